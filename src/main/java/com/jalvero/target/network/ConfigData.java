package com.jalvero.target.network;

public class ConfigData {

    /**
     * The device's address; the system property target.server points it elsewhere.
     */
    public static final String TCP_SERVER = System.getProperty("target.server", "192.168.10.1");
    public static final int TARGET_PORT = 10513;
    public static final int JUDGE_PORT = 10514;
    public static final int UPGRADE_PORT = 10515;

    /**
     * Packs are fields joined by '#'. JUDGE_PACK ends with '#' so the number can be appended.
     */
    public static final String HEART_PACK = "4#1"; //心跳包指令
    public static final String JUDGE_PACK = "2#255#"; //判出指令
    public static final String VERSION_PACK = "9#1";//获取设备版本号指令

}
