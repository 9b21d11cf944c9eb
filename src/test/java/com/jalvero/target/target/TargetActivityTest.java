/*
 * Runs TargetActivity under Robolectric, mostly against a FakeDevice on the target port, which the
 * activity links to after a CONNECTED wifi broadcast. The tests then send packs and check views,
 * log entries and the device's client count. Device tests destroy the activity before
 * try-with-resources closes the FakeDevice. The back-press and permission tests need no device.
 */
package com.jalvero.target.target;

import static com.jalvero.target.network.FakeDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvero.target.R;
import com.jalvero.target.network.ConfigData;
import com.jalvero.target.network.FakeDevice;
import com.jalvero.target.utils.PermissionsUtil;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TargetActivityTest {

    @Test
    public void devicePacksShowAsScores() throws Exception {
        try (FakeDevice device = new FakeDevice(ConfigData.TARGET_PORT)) {
            ActivityController<TargetActivity> controller = Robolectric.buildActivity(TargetActivity.class).setup();
            TargetActivity activity = controller.get();
            // The wait passes once the device has received a 4#1# pack with a yyyy-MM-dd HH:mm:ss
            // stamp, which shows the activity has linked.
            RuntimeEnvironment.getApplication().sendBroadcast(HomeActivityTest.wifiState(NetworkInfo.DetailedState.CONNECTED));
            waitUntil(true, () -> device.received().matches("4#1#\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));

            // Waiting for one more log entry after each pack makes sure 3#0#1 and 6#1#1 are
            // handled before the shot is sent. TargetControllerTest shows that a shot is dropped
            // until a 6 pack has come.
            device.send("3#0#1\r\n");
            waitUntil(true, () -> ShadowLog.getLogsForTag(TargetActivity.class.getName()).size() == 1);
            device.send("6#1#1\r\n");
            waitUntil(true, () -> ShadowLog.getLogsForTag(TargetActivity.class.getName()).size() == 2);
            device.send("5#01#0.5#0.5#9.8\r\n");
            TextView score = activity.findViewById(R.id.tv_score_1);
            // The 9.8 on target 01 fills the first score cell, and since it is the only score it
            // is also the total.
            waitUntil(true, () -> score.getText().toString().equals("9.8"));
            assertEquals("9.8", ((TextView) activity.findViewById(R.id.tv_total_scores)).getText().toString());
            ImageView signal = activity.findViewById(R.id.iv_signal);
            // signal_connected is expected once 3#0#1 has reported the link up.
            assertEquals(R.drawable.signal_connected, shadowOf(signal.getDrawable()).getCreatedFromResId());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void leavingDuringALinkRestartOpensNoNewLink() throws Exception {
        try (FakeDevice device = new FakeDevice(ConfigData.TARGET_PORT)) {
            ActivityController<TargetActivity> controller = Robolectric.buildActivity(TargetActivity.class).setup();
            RuntimeEnvironment.getApplication().sendBroadcast(HomeActivityTest.wifiState(NetworkInfo.DetailedState.CONNECTED));
            waitUntil(true, () -> device.clients() == 1);
            // The device's "configured" report restarts the link 3 s later.
            TargetMainFragment main = (TargetMainFragment) controller.get().getSupportFragmentManager()
                    .findFragmentByTag(TargetMainFragment.class.getName());
            // Calls the fragment's callback directly, as the device's configured report would.
            main.onTargetConfigSuccess();
            controller.pause().stop().destroy();
            // Idling the main looper 5 s after destroy runs anything posted for 3 s later, and the
            // real-time sleep gives any new connection time to reach the device, so a client count
            // still at 1 shows that none was opened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(500);
            assertEquals(1, device.clients());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        TargetActivity activity = Robolectric.buildActivity(TargetActivity.class).setup().get();
        // The first press only shows the exit_info toast; the second, made at once and so within
        // two seconds, finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_info), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunAsksForTheDeniedPermissionsOnce() {
        TargetActivity activity = Robolectric.buildActivity(TargetActivity.class).setup().get();
        // The first setup asks for permissions including ACCESS_FINE_LOCATION and clears the
        // first-run flag, so a second activity in the same application asks for none and its
        // shadow has no last request.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PermissionsUtil.isAppFirstRun(context));
        TargetActivity second = Robolectric.buildActivity(TargetActivity.class).setup().get();
        assertEquals(null, shadowOf(second).getLastRequestedPermission());
    }
}
