/*
 * Keeps the configuration entries in a static list shared by all callers. initConfigData reloads
 * the list from FileUtils. checkConfig inserts or replaces an entry by SSID, then writes the whole
 * list back.
 */
package com.jalvero.target.target.controller;

import android.content.Context;

import com.jalvero.target.target.data.ConfigItem;
import com.jalvero.target.utils.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ConfigOperator {

    private static ArrayList<ConfigItem> mConfigList = new ArrayList<>();

    // 读取配置
    public static void initConfigData(Context context) {
        // Clearing first makes a reload replace the entries in memory rather than add to them.
        mConfigList.clear();
        ConfigItem[] tempItems;
        tempItems = FileUtils.getConfigItems(context);
        if (tempItems != null) {
            mConfigList.addAll(Arrays.asList(tempItems));
        }
    }

    // 保存配置
    private static void saveConfigData(Context context) {
        if (mConfigList.size() > 0) {
            FileUtils.writeConfigFile(context, mConfigList);
        }
    }

    // 检查配置
    public static void checkConfig(Context context, ConfigItem item) {
        boolean conflict = false;
        int index = -1;
        // The loop does not stop at a match, so with duplicate SSIDs index ends on the last one.
        for (int i = 0; i < mConfigList.size(); i++) {
            if (mConfigList.get(i).getSsid().equals(item.getSsid())) {
                conflict = true;
                index = i;
            }
        }

        if (!conflict) {
            mConfigList.add(item);
        } else {
            // Removing and re-adding at the same index keeps the entry's position in the saved
            // order.
            mConfigList.remove(index);
            mConfigList.add(index, item);
        }
        saveConfigData(context);
    }
}
