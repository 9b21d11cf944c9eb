/*
 * Checks that ConfigOperator saves config items so that FileUtils reads them back, one item per
 * SSID.
 */
package com.jalvero.target.target.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalvero.target.target.data.ConfigItem;
import com.jalvero.target.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigOperatorTest {

    @Test
    public void configsAreSavedByWifiNameAndReplacedInPlace() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigOperator.initConfigData(context);
        ConfigOperator.checkConfig(context, new ConfigItem("Target_1", "1", "192.168.10.2"));
        ConfigOperator.checkConfig(context, new ConfigItem("Target_2", "2", "192.168.10.3"));
        // A second item for Target_1 replaces the first at index 0 instead of being appended,
        // which gives number 5 and IP 192.168.10.4.
        ConfigOperator.checkConfig(context, new ConfigItem("Target_1", "5", "192.168.10.4"));

        // Calling initConfigData again keeps the saved items, since all three are read back
        // afterwards.
        ConfigOperator.initConfigData(context);
        ConfigOperator.checkConfig(context, new ConfigItem("Target_3", "3", "192.168.10.5"));
        ConfigItem[] items = FileUtils.getConfigItems(context);
        assertEquals(3, items.length);
        // itemString joins SSID, number and IP with # and ends with a newline.
        assertEquals("Target_1#5#192.168.10.4\n", items[0].itemString());
        assertEquals("Target_2#2#192.168.10.3\n", items[1].itemString());
        assertEquals("Target_3", items[2].getSsid());

        assertEquals("192.168.10.3", FileUtils.getConfigItem(context, "Target_2").getIp());
        // An unknown or null SSID gives null.
        assertNull(FileUtils.getConfigItem(context, "Other"));
        assertNull(FileUtils.getConfigItem(context, null));
    }
}
