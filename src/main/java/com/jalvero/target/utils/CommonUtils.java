/*
 * Static helpers with no shared state. The one chain is isTargetWifi, which takes the connected
 * network's name from getWifiSsid and prefix-matches it against the target_wifi string array;
 * getWifiSsid reads that name through ConnectivityManager on API 27 and through WifiManager
 * elsewhere, with quotes stripped. The rest convert or check single values: bytes to chars, dotted
 * IPv4 text, whitespace removal, one-decimal rounding and timestamp formatting.
 */
package com.jalvero.target.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.jalvero.target.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * 获取应用版本名
     *
     * @param context 上下文
     * @return 应用版本名称
     */
    public static String getAppVerName(Context context) {
        // Stays empty when the package lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 判断是否连上WiFi
     *
     * @param context 上下文
     * @return 是否连上
     */
    public static boolean isWifiConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetInfo.isConnected();
    }

    /**
     * 判断是否是打靶Wi-Fi
     *
     * @param context 上下文
     * @return 是否是打靶
     */
    public static boolean isTargetWifi(Context context) {
        String wifi_ssid = getWifiSsid(context);
        Log.d("WIFI", "wifi ssid : " + wifi_ssid);
        String[] targetWifi = context.getResources().getStringArray(R.array.target_wifi);
        boolean isTargetWifi = false;
        for (String aTargetWifi : targetWifi) {
            // This is a prefix match, so an entry "abc" also accepts "abc_2"; the first hit ends
            // the loop.
            if (wifi_ssid.startsWith(aTargetWifi)) {
                isTargetWifi = true;
                break;
            }
        }
        return isTargetWifi;
    }

    /**
     * 获取WiFi名称(ssid)
     *
     * @param context 上下文
     * @return ssid
     */
    @SuppressLint("ObsoleteSdkInt")
    public static String getWifiSsid(Context context) {
        // On API 27 the name comes from the active network's extra info; with no connected network
        // or no extra info, the fixed text "unknown ssid" is returned.
        if (Build.VERSION.SDK_INT == 27) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                return networkInfo.getExtraInfo().replace("\"", "");
            }
            return "unknown ssid";
        } else {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (Build.VERSION.SDK_INT < 19) {
                return wifiInfo.getSSID();
            } else {
                // Removes the double quotes the platform wraps around a readable SSID; below API
                // 19 the name is returned as given.
                return wifiInfo.getSSID().replace("\"", "");
            }
        }
    }

    /**
     * ascii码转字符串
     *
     * @param value ascii码数组
     * @return 字符串
     */
    public static String asciiToString(byte[] value) {
        // Each byte becomes one char of the same code. A negative byte gives a char in the range
        // 0xFF80 to 0xFFFF, not 0x80 to 0xFF. No bytes give an empty string.
        if (value.length == 0) return "";
        StringBuilder sbu = new StringBuilder();
        StringBuilder chars = new StringBuilder();
        // Round trip through text: each byte is written as a signed decimal and a comma, then
        // split apart and parsed again, so bytes 72, 105 become "72,105," and then "Hi".
        for (byte aValue : value) {
            chars.append(aValue).append(",");
        }
        String[] chars_array = chars.toString().split(",");
        for (String aChars_array : chars_array) {
            sbu.append((char) Integer.parseInt(aChars_array));
        }
        return sbu.toString();
    }

    /**
     * IP 地址校验
     *
     * @param ip 待校验的IP字符串
     * @return 校验结果
     */
    public static boolean isIP(String ip) {
        if (ip.length() < 7 || ip.length() > 15) {
            return false;
        }
        // The first part must be 1 to 255 with no leading zero, the other three 0 to 255. find()
        // matches anywhere, so "1.2.3.4.5" passes here and is then rejected by the four-part check
        // below.
        String pattern = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        //正则表达式查找
        Pattern pat = Pattern.compile(pattern);
        Matcher mat = pat.matcher(ip);
        boolean matched = mat.find();

        //如果正则表达式校验通过，再逐段检查数值范围
        if (matched) {
            String[] ips = ip.split("\\.");
            if (ips.length == 4) {
                try {
                    for (String s : ips) {
                        if (Integer.parseInt(s) < 0 || Integer.parseInt(s) > 255) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * 过滤不规范字符
     *
     * @param str 过滤前字符串
     * @return 过滤后字符串
     */
    public static String filtering(String str) {
        // The pattern matches runs of whitespace, plus empty spots that replacing with nothing
        // leaves unchanged, so all spaces, tabs and line breaks are removed: "a b\n" becomes "ab".
        Pattern pat = Pattern.compile("\\s*|\t|\r|\n");
        Matcher mat = pat.matcher(str);
        return mat.replaceAll("");
    }

    //保留一位小数
    public static float formatBigDecimal(float value) {
        // The BigDecimal is built from the float's exact binary value and then rounded half up at
        // one decimal, so 2.25f becomes 2.3.
        BigDecimal bg = new BigDecimal(value);
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    //时间戳转为时间字符串
    @SuppressLint("SimpleDateFormat")
    public static String stampToDate(long s) {
        // Takes milliseconds since the epoch and formats them in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(s));
    }
}
