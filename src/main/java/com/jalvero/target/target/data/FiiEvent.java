package com.jalvero.target.target.data;

public class FiiEvent {

    /**
     * Every action and extra key is prefixed with the package, e.g.
     * "com.jalvero.target.FII_EVENT_PARSE_PACK".
     */
    private final static String PACK = "com.jalvero.target";

    // 更新信号状态
    public static final String FII_EVENT_UPDATE_SIGNAL = PACK + ".FII_EVENT_UPDATE_SIGNAL";
    // 更新状态随体数据
    public static final String EXTRA_DATA_FII_EVENT_UPDATE_SIGNAL = PACK + ".EXTRA_DATA_FII_EVENT_UPDATE_SIGNAL";

    // 解析数据包
    public static final String FII_EVENT_PARSE_PACK = PACK + ".FII_EVENT_PARSE_PACK";
    // 数据包随体数据
    public static final String EXTRA_DATA_FII_EVENT_PARSE_PACK = PACK + ".EXTRA_DATA_FII_EVENT_PARSE_PACK";

}
