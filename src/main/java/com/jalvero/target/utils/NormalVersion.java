/*
 * Parses "major.minor.patch" text into three ints and uses them to tell whether the built-in
 * target version from TcpUpgrade is newer than a version a device reports.
 */
package com.jalvero.target.utils;

import com.jalvero.target.network.TcpUpgrade;

public class NormalVersion {
    public int max;
    public int mid;
    public int min;

    public static NormalVersion changeToNormalVersion(String version){
        NormalVersion normalVersion = new NormalVersion();
        try {
            String[] sArray = version.split("\\.");
            // Text without exactly three parts gives 0.0.0. A non-number stops parsing, so "1.x.3"
            // keeps only max and gives 1.0.0.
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
     * A device version that cannot be parsed counts as 0.0.0 here.
     */
    public static boolean haveNewTargetVersion(String targetVersion){
        NormalVersion normal_built_in = changeToNormalVersion(TcpUpgrade.TARGET_BUILT_IN_VERSION);
        NormalVersion normal_target = changeToNormalVersion(targetVersion);
        // A later part decides only when the earlier parts are equal.
        if (normal_built_in.max != normal_target.max){
            return normal_built_in.max > normal_target.max;
        }
        if (normal_built_in.mid != normal_target.mid){
            return normal_built_in.mid > normal_target.mid;
        }
        // For example, built-in 2.1.0 against "2.0.9" returns true at mid, and equal versions
        // return false.
        if (normal_built_in.min > normal_target.min){
            return true;
        }
        return false;
    }
}
