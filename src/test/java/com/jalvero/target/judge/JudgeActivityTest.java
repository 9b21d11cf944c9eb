/*
 * Runs JudgeActivity against a FakeDevice on the judge port. A Wi-Fi connected broadcast lets the
 * app open its link. The test then drives the number dialog and checks what reaches the device and
 * what the app shows. waitUntil with runMain set lets the main looper run while the app's threads
 * work.
 */
package com.jalvero.target.judge;

import static com.jalvero.target.network.FakeDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.jalvero.target.R;
import com.jalvero.target.network.ConfigData;
import com.jalvero.target.network.FakeDevice;
import com.jalvero.target.target.HomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JudgeActivityTest {

    @Test
    public void confirmedNumberIsSentAndTheReplyShown() throws Exception {
        try (FakeDevice device = new FakeDevice(ConfigData.JUDGE_PORT)) {
            ActivityController<JudgeActivity> controller = Robolectric.buildActivity(JudgeActivity.class).setup();
            JudgeActivity activity = controller.get();
            RuntimeEnvironment.getApplication().sendBroadcast(HomeActivityTest.wifiState(NetworkInfo.DetailedState.CONNECTED));
            // received() is the newest client's text from its first byte, so seeing 4#1# at its
            // start shows that the link is up and has sent its first pack.
            waitUntil(true, () -> device.received().startsWith("4#1#"));

            // The negative button only closes the dialog.
            activity.findViewById(R.id.btn_number_3).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_dialog_negative).performClick();
            assertFalse(dialog.isShowing());

            activity.findViewById(R.id.btn_number_7).performClick();
            // The same dialog instance from the first click shows again, now for number 7.
            assertTrue(dialog.isShowing());
            String info = ((TextView) dialog.findViewById(R.id.tv_judge_get_out_of_line)).getText().toString();
            assertEquals(activity.getString(R.string.judge_number_info, 7), info);
            dialog.findViewById(R.id.btn_dialog_positive).performClick();
            waitUntil(true, () -> device.received().contains("2#255#7"));
            // Only the confirmed number goes out; the number closed with the negative button never
            // does.
            assertFalse(device.received().contains("2#255#3"));

            // A garbled pack is passed over, and the reply after it still shows.
            device.send("2x#1\r\n2#1\r\n");
            waitUntil(true, () -> activity.getString(R.string.judge_number_successful).equals(ShadowToast.getTextOfLatestToast()));
            controller.pause().stop().destroy();
        }
    }
}
