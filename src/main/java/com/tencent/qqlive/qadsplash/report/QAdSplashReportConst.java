/*
 * Holds the string keys and fixed values used to build dp3 monitoring items and the batch envelope
 * that wraps them.
 */
package com.tencent.qqlive.qadsplash.report;

public class QAdSplashReportConst {

    /**
     * JSON field names. The envelope built at flush time uses body, bid, adtype, pf, data, appuser
     * and configversion, while the loadData overloads write item fields such as errorcode, callid,
     * oid and displayid.
     */
    public interface Dp3Key {
        String KEY_BODY = "body";
        String KEY_BID = "bid";
        String KEY_ADTYPE = "adtype";
        String KEY_PF = "pf";
        String KEY_DATA = "data";
        String KEY_APPUSER = "appuser";
        String KEY_LOADDURATION = "loadduration";
        String KEY_CALLFROM = "callfrom";
        String KEY_CALLTYPE = "calltype";
        String KEY_ERRORCODE = "errorcode";
        String KEY_CALLID = "callid";
        String KEY_IP = "ip";
        String KEY_OID = "oid";
        String KEY_SOID = "soid";
        String KEY_CID = "cid";
        String KEY_ISFIRST = "isfirst";
        String KEY_ISCPM = "iscpm";
        String KEY_REQUESTID = "requestid";
        String KEY_PLAYROUND = "playround";
        String KEY_LOSSCODE = "losscode";
        String KEY_DURATION = "duration";
        String KEY_NETWORKTYPE = "networktype";
        String KEY_CHANNEL = "channel";
        String KEY_DISPLAYID = "displayid";
        String KEY_UOID = "uoid";
        String KEY_CLICKX = "clickx";
        String KEY_CLICKY = "clicky";
        String KEY_CLICKTIME = "clicktime";
        String KEY_SKIPTIME = "skiptime";
        String KEY_APPTYPE = "apptype";
        String KEY_STAYDURATION = "stayduration";
        String KEY_ERRORTYPE = "errortype";
        String KEY_CONFIGVERSION = "configversion";
    }

    /**
     * Fixed values. BID, AD_TYPE and PF fill the envelope of every batch, CALL_FROM and CALL_TYPE
     * (both 0) are stamped on every item, and the three display-id strings name the image, video
     * and H5 modes.
     */
    public interface Dp3Value{
        String BID = "10041007";
        String AD_TYPE = "splash";
        String PF = "aphone";
        String IMAGE_DISPLAY_ID = "0";
        String VIDEO_DISPLAY_ID = "1";
        String H5_DISPLAY_ID = "2";
        int CALL_FROM = 0;
        int CALL_TYPE = 0;
    }
}
