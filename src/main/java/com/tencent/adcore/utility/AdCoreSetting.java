/*
 * Holds process-wide static settings: the host app kind (default VIDEO), the SDK and extra version
 * strings, and a channel id that stays -1 because nothing in this class assigns it.
 */
package com.tencent.adcore.utility;

public class AdCoreSetting {

    public enum APP {
        VIDEO,
        MUSIC,
        NEWS,
        SPORTS,
        TV,
        WECHAT,
        WUTUOBANG,
        SUKAN,
        QQCOMIC,
        OTHER
    }

    public static APP app = APP.VIDEO;

    public static String sdkVersion = "AdCore_Default_SDKVERSION";
    public static String extraVersion = "";
    public static final APP getApp() {
        return app;
    }

    private static int channelId = -1;
    public static int getChannelId() {
        return channelId;
    }

}
