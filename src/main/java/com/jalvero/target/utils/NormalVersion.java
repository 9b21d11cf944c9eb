package com.jalvero.target.utils;

import com.jalvero.target.network.TcpUpgrade;

public class NormalVersion {
    public int max;
    public int mid;
    public int min;

    /**
     * Input without exactly three dot-separated parts leaves all fields 0. A non-numeric part
     * stops parsing there, so "1.x.3" gives 1.0.0.
     */
    public static NormalVersion changeToNormalVersion(String version){
        NormalVersion normalVersion = new NormalVersion();
        try {
            String[] sArray = version.split("\\.");
            if (sArray.length == 3) {
                normalVersion.max = Integer.parseInt(sArray[0]);
                normalVersion.mid = Integer.parseInt(sArray[1]);
                normalVersion.min = Integer.parseInt(sArray[2]);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return normalVersion;
    }

    /**
     * A latest string that cannot be parsed counts as 0.0.0 here.
     */
    public static boolean haveNewTargetVersion(String String_latest){
        NormalVersion normal_old = changeToNormalVersion(TcpUpgrade.TARGET_BUILT_IN_VERSION);
        NormalVersion normal_new = changeToNormalVersion(String_latest);
        // A later part decides only when the earlier parts are equal.
        if (normal_old.max != normal_new.max){
            return normal_old.max > normal_new.max;
        }
        if (normal_old.mid != normal_new.mid){
            return normal_old.mid > normal_new.mid;
        }
        if (normal_old.min > normal_new.min){
            return true;
        }
        return false;
    }
}
