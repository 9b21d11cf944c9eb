/*
 * Holds one Wi-Fi configuration entry (SSID, number and IP) and converts it to and from a
 * '#'-separated line. getItem accepts exactly three fields and returns null otherwise. itemString
 * writes the fields in the same order and ends with a newline.
 */
package com.jalvero.target.target.data;

public class ConfigItem {

    // wifi名字
    private String ssid;
    // 编号
    private String number;
    // 地址
    private String ip;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public ConfigItem(String ssid, String number, String ip) {
        this.ssid = ssid;
        this.number = number;
        this.ip = ip;
    }

    // 从字符串解析配置
    public static ConfigItem getItem(String configItemString) {
        // 格式：ssid#编号#地址
        String[] splitArray = configItemString.split("#");
        // split drops trailing empty strings, so a line with an empty IP such as "lab#2#" yields
        // two fields and returns null.
        if (splitArray.length == 3) {
            return new ConfigItem(splitArray[0], splitArray[1], splitArray[2]);
        } else {
            return null;
        }
    }

    // 转换为字符串
    public String itemString() {
        String line = ssid;
        line += "#";
        line += number;
        line += "#";
        line += ip;
        // If this result is passed straight back to getItem, the newline stays at the end of ip.
        line += "\n";
        return line;
    }
}
