/*
 * Runs InfoActivity against two FakeDevices, one on the target port for the version query and one
 * on the upgrade port for the firmware. The first test answers the 9#1 query and checks the
 * versions shown. It then uploads the asset upgrade/upgrade.pyc and replies with the success
 * result. The second test leaves in the middle of an upgrade and checks that the upgrade device
 * saw no client.
 */
package com.jalvero.target.target;

import static com.jalvero.target.network.FakeDevice.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvero.target.R;
import com.jalvero.target.network.ConfigData;
import com.jalvero.target.network.FakeDevice;
import com.jalvero.target.network.TcpUpgrade;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void showsTheDeviceVersionsAndUploadsTheFirmware() throws Exception {
        try (FakeDevice device = new FakeDevice(ConfigData.TARGET_PORT);
             FakeDevice upgrade = new FakeDevice(ConfigData.UPGRADE_PORT)) {
            ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
            InfoActivity activity = controller.get();
            View upgradeButton = activity.findViewById(R.id.btn_upgrade);
            // The upgrade button stays hidden until a version reply has been parsed.
            assertEquals(View.GONE, upgradeButton.getVisibility());

            waitUntil(true, () -> device.received().contains("9#1"));
            // A garbled 9x line comes first. Only the well-formed reply is shown, with the module
            // versions taken from its RX and TX fields.
            device.send("9x#v0\r\n9#v1.0.0#M_RX_V_1_0_2_B#M_TX_V_1_0_3_B\r\n");
            waitUntil(true, () -> upgradeButton.getVisibility() == View.VISIBLE);
            assertEquals("APP: v1.0.0\n智能靶机: v1.0.0\n接收模块：v1.0.2\n射击模块：v1.0.3",
                    ((TextView) activity.findViewById(R.id.tv_all_version)).getText().toString());

            // The main looper runs in short steps while the file goes out, as the app's would.
            upgradeButton.performClick();
            TextView result = activity.findViewById(R.id.tv_upgrade_info);
            // The upload ends with END: and 32 lowercase hex digits after the file bytes.
            waitUntil(true, () -> upgrade.received().matches("(?s).*END:[0-9a-f]{32}"));
            waitUntil(true, () -> result.getText().toString().equals("传输完成"));

            byte[] firmware;
            try (InputStream in = activity.getAssets().open("upgrade/upgrade.pyc")) {
                firmware = in.readAllBytes();
            }
            // Rules out a nearly empty asset, which would leave the byte comparison below proving
            // little.
            assertTrue(firmware.length > 128);
            String sent = upgrade.received();
            // Everything before the last END: must be the asset byte for byte.
            assertArrayEquals(firmware, sent.substring(0, sent.lastIndexOf("END:")).getBytes(StandardCharsets.ISO_8859_1));

            upgrade.send(TcpUpgrade.UPGRADE_RESULT_SUCCESS);
            waitUntil(true, () -> result.getText().toString().equals("传输成功"));
            assertEquals(Color.GREEN, result.getCurrentTextColor());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void leavingDuringTheUpgradeStopsIt() throws Exception {
        try (FakeDevice device = new FakeDevice(ConfigData.TARGET_PORT);
             FakeDevice upgrade = new FakeDevice(ConfigData.UPGRADE_PORT)) {
            ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
            // Starts the upload directly, then destroys the activity before the main looper has
            // run. After 5 s of looper time and 0.5 s of real time, the upgrade device must still
            // have seen no client.
            controller.get().upgradeFirmware();
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(500);
            assertEquals(0, upgrade.clients());
        }
    }
}
