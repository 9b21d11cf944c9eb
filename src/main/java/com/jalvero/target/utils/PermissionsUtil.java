/*
 * Runtime permission helpers for an activity, plus a first-launch flag kept in SharedPreferences.
 * checkAndRequestPermissions reads every permission the manifest asks for and drops a fixed ignore
 * list and those already granted. It asks for the rest in one system dialog with request code 1,
 * so the activity's onRequestPermissionsResult receives the answer. isAppFirstRun is separate and
 * flips the stored flag on its first call.
 */
package com.jalvero.target.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";
    private static final int REQUEST_STATUS_CODE = 1;
    private static final int REQUEST_PERMISSION_SETTING = 2;
    /**
     * These are special or system permissions that are not granted through the runtime request
     * dialog, so asking for them would have no effect.
     */
    private static String[] PERMISSIONS_IGNORE = new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.READ_LOGS, Manifest.permission.WRITE_SETTINGS, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};

    public static void checkAndRequestPermissions(Activity activity) {
        // Before Android 6.0, all manifest permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        String[] normalPermissions = null;
        List<String> deniedUnGrantPermissionList = new ArrayList<String>();
        try {
            PackageInfo info = activity.getPackageManager().
                    getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            normalPermissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (normalPermissions != null && normalPermissions.length > 0) {
            List<String> permissionIgnoreList = null;
            if (PERMISSIONS_IGNORE != null)
                permissionIgnoreList = Arrays.asList(PERMISSIONS_IGNORE);
            for (String permission : normalPermissions) {
                if (permissionIgnoreList != null && permissionIgnoreList.contains(permission))
                    continue;
                // Normal-level permissions such as INTERNET are already granted, so only undecided
                // or refused dangerous ones are collected here.
                if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED)
                    deniedUnGrantPermissionList.add(permission);
            }
        }

        String[] deniedPermissions = deniedUnGrantPermissionList.toArray(new String[deniedUnGrantPermissionList.size()]);
        if (deniedPermissions.length > 0) {
            // only the first denied permission is checked for rationale
            String deniedPermission = deniedUnGrantPermissionList.get(0);
            // The rationale result only decides whether to log; the request below goes out in both
            // cases.
            if (!showRationaleUI(activity, deniedPermission))
                Log.i(TAG, "Denied permission: " + deniedPermission);
            requestPermissions(activity, deniedPermissions);
        }
    }

    public static boolean showRationaleUI(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_STATUS_CODE);
    }

    /**
     * 判断app是否是第一次运行
     */
    public static boolean isAppFirstRun(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing key defaults to true, so the first call on a fresh install returns true and
        // every later call returns false; commit writes synchronously before returning.
        if (sharedPreferences.getBoolean("first_run", true)) {
            editor.putBoolean("first_run", false);
            editor.commit();
            return true;
        } else {
            editor.putBoolean("first_run", false);
            editor.commit();
            return false;
        }

    }
}
