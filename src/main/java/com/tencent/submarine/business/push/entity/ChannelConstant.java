/*
 * Holds push channel credentials as compile-time string constants, an id or key paired with a key
 * or secret for each vendor channel. As static final Strings they are inlined into classes that
 * read them, so changing one requires rebuilding those readers.
 */
package com.tencent.submarine.business.push.entity;

/**
 * Channel constants
 */
public class ChannelConstant {

    public static final String OPPO_APPKEY = "YOUR_OPPO_APP_KEY";

    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * Huawei
     */
    public static final String HUAWEI_APPIID = "YOUR_HUAWEI_APP_ID";

    public static final String HUAWEI_APP_SECRET = "YOUR_HUAWEI_APP_SECRET";

    public static final String MEIZU_APPIID = "YOUR_MEIZU_APP_ID";

    public static final String MEIZU_APPKEY = "YOUR_MEIZU_APP_KEY";

    public static final String XIAOMI_APPIID = "YOUR_XIAOMI_APP_ID";

    public static final String XIAOMI_APPKEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * VIVO
     */
    public static final String VIVO_APPIID = "YOUR_VIVO_APP_ID";

    public static final String VIVO_APPKEY = "YOUR_VIVO_APP_KEY";
}
