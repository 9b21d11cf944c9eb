/*
 * Checks the home screen from launch. The launcher intent must reach HomeActivity, and the Wi-Fi
 * icon must follow network-state broadcasts. The race button must start TargetActivity, and the
 * title must start nothing. wifiState is public so that other tests, such as JudgeActivityTest,
 * fake a Wi-Fi link the same way.
 */
package com.jalvero.target.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;

import com.jalvero.target.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** A Wi-Fi network-state broadcast, as Android sends it. */
    public static Intent wifiState(NetworkInfo.DetailedState state) {
        // Wi-Fi type, subtype 0 and available. The coarse state is CONNECTED only for a CONNECTED
        // detailed state and DISCONNECTED for every other one.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void launcherOpensHomeWhoseWifiIconAndRaceButtonWork() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<String> launchers = new ArrayList<>();
        // Collects every activity in this package that answers the launcher intent, so the check
        // still holds if more than one does.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launch, 0)) {
            launchers.add(info.activityInfo.name);
        }
        assertTrue(launchers.contains(HomeActivity.class.getName()));
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        ImageView wifi = home.findViewById(R.id.iv_wifi);
        context.sendBroadcast(wifiState(NetworkInfo.DetailedState.CONNECTED));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, wifi.getDrawable().getLevel());
        context.sendBroadcast(wifiState(NetworkInfo.DetailedState.DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, wifi.getDrawable().getLevel());

        home.findViewById(R.id.btn_entry_race).performClick();
        assertEquals(TargetActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tv_home_title).performClick();
        // getNextStartedActivity removes each intent it returns, so the race button's start is
        // already gone and null shows that the title started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
