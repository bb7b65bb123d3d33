/*
 * Defines the numeric splash error and event codes, each paired with a readable message constant,
 * plus a small value object holding one code and message. The codes are grouped in ranges: the
 * 1050s cover preloading, the 1100s order index lookup, the 1150s order selection and real-time
 * CPM requests, the 1200s and 1250s missing or unplayable resources, the 1350s display and user
 * interaction, and 1450 to 1501 SDK calls and dropped splashes. MTAEventConverter maps most of
 * these codes to MTA event keys.
 */
package com.tencent.qqlive.qadsplash.report;

public class QAdSplashErrorCode {
    /**
     * Each int constant's value matches the digits in its name, and each matching _MSG string
     * describes it. Not every code is a failure: 1050 and 1054 report successful preloads.
     */
    public final static int EC1050 = 1050;
    public final static String EC1050_MSG = "splash pre load network success.";

    public final static int EC1051 = 1051;
    public final static String EC1051_MSG = "splash order index pre load network fialed.";

    public final static int EC1052 = 1052;
    public final static String EC1052_MSG = "splash order index write to disk error.";

    /**
     * No MTA key is registered for 1053, so an item carrying it is kept by QAdSplashConnection but
     * sends no MTA event; the same holds for 1102, 1104, 1201, 1251, 1254 and 1255.
     */
    public final static int EC1053 = 1053;
    public final static String EC1053_MSG = "splash is closed by configuration.";

    public final static int EC1054 = 1054;
    public final static String EC1054_MSG = "creative preload success.";

    public final static int EC1055 = 1055;
    public final static String EC1055_MSG = "splash image is invalid on preload.";

    public final static int EC1056 = 1056;
    public final static String EC1056_MSG = "splash video vid convert to video error when preload.";

    public final static int EC1057 = 1057;
    public final static String EC1057_MSG = "splash video is invalid on preload.";

    public final static int EC1058 = 1058;
    public final static String EC1058_MSG = "splash h5 is invalid on preload.";

    public final static int EC1100 = 1100;
    public final static String EC1100_MSG = "splash order index is invalid.";

    public final static int EC1101 = 1101;
    public final static String EC1101_MSG = "no splash order index found.";

    /**
     * Shares its message text with EC1156, but only EC1156 has an MTA key registered.
     */
    public final static int EC1102 = 1102;
    public final static String EC1102_MSG = "no order can be play because of frequency limit.";

    public final static int EC1103 = 1103;
    public final static String EC1103_MSG = "order not found by uoid in order map.";

    public final static int EC1104 = 1104;
    public final static String EC1104_MSG = "select order time out.";

    public final static int EC1150 = 1150;
    public final static String EC1150_MSG = "start select order.";

    public final static int EC1151 = 1151;
    public final static String EC1151_MSG = "cpm real time request success and order is not an empty order.";

    public final static int EC1152 = 1152;
    public final static String EC1152_MSG = "cpm real time request failed.";

    public final static int EC1153 = 1153;
    public final static String EC1153_MSG = "cpm real time request success but order is an empty order.";

    public final static int EC1154 = 1154;
    public final static String EC1154_MSG = "cpm real time request success but the response is not valid.";

    public final static int EC1155 = 1155;
    public final static String EC1155_MSG = "select order complete.";

    public final static int EC1156 = 1156;
    public final static String EC1156_MSG = "no order can be play because of frequency limit.";

    public final static int EC1200 = 1200;
    public final static String EC1200_MSG = "resource not found.";

    public final static int EC1201 = 1201;
    public final static String EC1201_MSG = "splash image is invalid after order selected.";

    public final static int EC1250 = 1250;
    public final static String EC1250_MSG = "splash video file not found.";

    public final static int EC1251 = 1251;
    public final static String EC1251_MSG = "splash video md5 error.";

    public final static int EC1252 = 1252;
    public final static String EC1252_MSG = "splash video cannot play, due to device's capacity is low.";

    public final static int EC1253 = 1253;
    public final static String EC1253_MSG = "splash H5 zip file not found.";

    public final static int EC1254 = 1254;
    public final static String EC1254_MSG = "splash H5 md5 error or index.html not found.";

    public final static int EC1255 = 1255;
    public final static String EC1255_MSG = "splash H5 cannot play, due to device's capacity is low.";

    public final static int EC1256 = 1256;
    public final static String EC1256_MSG = "splash H5 cannot play, due to view create error.";

    public final static int EC1257 = 1257;
    public final static String EC1257_MSG = "splash video play error, due to decode error.";

    /**
     * The codes in this block are display and interaction events rather than failures; 1356 to
     * 1359 cover the open-app dialog outcomes.
     */
    public final static int EC1350 = 1350;
    public final static String EC1350_MSG = "splash ad will play.";

    public final static int EC1351 = 1351;
    public final static String EC1351_MSG = "ad landing page opened.";

    public final static int EC1352 = 1352;
    public final static String EC1352_MSG = "splash skip button clicked by user.";

    public final static int EC1353 = 1353;
    public final static String EC1353_MSG = "splash finished without being clicked.";

    public final static int EC1354 = 1354;
    public final static String EC1354_MSG = "ad landing page closed.";

    public final static int EC1355 = 1355;
    public final static String EC1355_MSG = "third party report error.";

    public final static int EC1356 = 1356;
    public final static String EC1356_MSG = "open app dialog confirm clicked.";

    public final static int EC1357 = 1357;
    public final static String EC1357_MSG = "open app dialog cancel clicked.";

    public final static int EC1358 = 1358;
    public final static String EC1358_MSG = "open app failed, open H5.";

    public final static int EC1359 = 1359;
    public final static String EC1359_MSG = "open app dialog timeout.";

    public final static int EC1450 = 1450;
    public final static String EC1450_MSG = "splash sdk is called.";

    /**
     * Registered against ADSplashAppStopSplashReport, whose comment describes dropping the splash
     * when the app lifecycle is wrong; 1501 pairs with the start-strategy drop.
     */
    public final static int EC1500 = 1500;
    public final static String EC1500_MSG = "App loss.";

    public final static int EC1501 = 1501;
    public final static String EC1501_MSG = "Cold hot strategy loss.";

    /**
     * Only the constructor assigns these fields and there are no setters, so an instance keeps the
     * pair it was built with; the constructor does not check that the message belongs to the code.
     */
    private int code;
    private String msg;


    /**
     * For example, new QAdSplashErrorCode(EC1152, EC1152_MSG) yields getCode() 1152 and getMsg()
     * "cpm real time request failed."; a null msg is stored as is.
     */
    public QAdSplashErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

}
