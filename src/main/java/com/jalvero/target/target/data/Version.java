/*
 * Holds the app and module version strings and formats them for display. isInited needs all four
 * to be non-empty. clearVersion empties only the target and module fields, so app survives.
 * toString always shows the app line and adds the others only when they are present.
 */
package com.jalvero.target.target.data;

import androidx.annotation.NonNull;

public class Version {
    public String app = "";
    public String target = "";
    public String rx = "";
    public String tx = "";

    public boolean isInited() {
        return !(app == null || app.isEmpty())
                && !(target == null || target.isEmpty())
                && !(rx == null || rx.isEmpty())
                && !(tx == null || tx.isEmpty());
    }

    public void clearVersion() {
        target = "";
        rx = "";
        tx = "";
    }

    @NonNull
    @Override
    public String toString() {
        String appVersion = "APP: v" + app;
        String targetVersion = "智能靶机: " + target;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(appVersion);
        if (!target.isEmpty()) {
            stringBuilder.append("\n").append(targetVersion);
        }
        // A value of "0" is treated as no module and left out.
        if (!rx.isEmpty() && !rx.equals("0")) {
            String rxVersion = extractVersion(rx);
            if (!rxVersion.isEmpty()) {
                stringBuilder.append("\n接收模块：v").append(rxVersion);
            }
        }
        if (!tx.isEmpty() && !tx.equals("0")) {
            String txVersion = extractVersion(tx);
            if (!txVersion.isEmpty()) {
                stringBuilder.append("\n射击模块：v").append(txVersion);
            }
        }
        return stringBuilder.toString();
    }

    private String extractVersion(String module) {
        String[] splitArray = module.split("_");
        // A module string must split on '_' into exactly seven parts, with parts 3 to 5 being
        // integers. For example "a_b_c_1_2_3_d" gives "1.2.3"; anything else gives "" and the line
        // is omitted.
        if (splitArray.length != 7) {
            return "";
        }

        try {
            int major = Integer.valueOf(splitArray[3]);
            int minor = Integer.valueOf(splitArray[4]);
            int revision = Integer.valueOf(splitArray[5]);
            return major + "." + minor + "." + revision;
        } catch (NumberFormatException e) {
            return "";
        }

    }
}
