/*
 * Turns push lifecycle events into an event id plus a string map and hands both to the report
 * listener held by PushConfig. Those events are receipt, rejection, notification requested, shown,
 * clicked, deleted, closed, and errors. Most methods start from getCommonParam, which copies a
 * PushMsgItem's report and routing fields, then add at most one event-specific key. The
 * parse-error and launch-app events build their maps from other inputs. When no listener is
 * configured, an event only produces a debug log line.
 */
package com.tencent.qqlive.module.push;

import android.content.Context;

import java.util.HashMap;

public class PushReport {


    private static final String TAG = "QQLive_PushReport";

    /**
     * Event ids passed as the first argument to the listener; each report method below uses
     * exactly one of them.
     */
    public final static String EVENT_ID_PUSH_MSG_RECEIVE = "push_msg_receive_app";
    public final static String EVENT_APP_NOT_ALLOW_PUSH = "app_not_allow_push";
    public final static String EVENT_ID_PUSH_APP_NOT_INSTALL = "push_app_not_install";
    public final static String EVENT_ID_PUSH_MSG_ERROR_PACKAGE = "push_msg_error_package";
    public final static String EVENT_ID_PUSH_MSG_ERROR_PARSE = "push_msg_error_parse";
    public final static String EVENT_ID_PUSH_REQUEST_NOTIFICATION_SHOW = "push_msg_request_notification_show";
    public final static String EVENT_ID_PUSH_NOTIFICATION_SHOW = "push_msg_notification_show";
    public final static String EVENT_ID_PUSH_NOTIFICATION_SHOW_REMOTEVIEW = "push_msg_notification_show_remoteview";
    public final static String EVENT_ID_PUSH_NOTIFICATION_UNABLE = "push_msg_notification_unable";
    public final static String EVENT_ID_PUSH_NOTIFICATION_CLICK = "push_msg_notification_click";
    public final static String EVENT_ID_PUSH_NOTIFICATION_DELETE = "push_msg_notification_delete";
    public final static String EVENT_ID_PUSH_NOTIFICATION_CLOSE = "push_msg_notification_close";
    public final static String EVENT_ID_PUSH_NOTIFICATION_FLUSH = "push_msg_notification_flush";
    public final static String EVENT_ID_PUSH_NOTIFICATION_CLICK_ERROR = "push_msg_click_open_error";
    public final static String EVENT_ID_PUSH_NOTIFICATION_CLICK_LAUNCH_APP = "push_msg_click_launch_app";


    /**
     * Map keys shared by getCommonParam and reportClickLaunchApp, so a listener reads the message
     * id, report key and report params under the same names for every event that carries them. The
     * two launch keys appear only in the launch-app event.
     */
    public final static String PACKAGE = "p_package";
    public final static String MSG_ID = "p_msgId";
    public final static String UI_TYPE = "p_uiType";
    public final static String REPORT_KEY = "p_reportKey";
    public final static String REPORT_PARAMS = "p_reportParams";
    public final static String SCHEME_URL = "p_schemeUrl";
    public final static String CMD = "p_cmd";
    public final static String LAUNCH_FROM_FLAG = "p_launch_from_flag";
    public final static String LAUNCH_FROM_PKG = "p_launch_from_pkg";


    /**
     * Only this event also writes an info log line before reporting.
     */
    static void reportNotificationShowRemoteview(Context context, PushMsgItem item) {
        HashMap<String, String> params = getCommonParam(item);
        PushLog.i(TAG, "reportNotificationShowRemoteview ");
        report(context, EVENT_ID_PUSH_NOTIFICATION_SHOW_REMOTEVIEW, params);
    }


    static void reportMsgReceive(Context context, PushMsgItem item) {
        HashMap<String, String> params = getCommonParam(item);
        report(context, EVENT_ID_PUSH_MSG_RECEIVE, params);
    }

    static void reportNotAllowPush(Context context, PushMsgItem item) {
        HashMap<String, String> params = getCommonParam(item);
        report(context, EVENT_APP_NOT_ALLOW_PUSH, params);
    }

    static void reportOtherAppNotInstall(Context context, PushMsgItem item) {
        HashMap<String, String> params = getCommonParam(item);
        report(context, EVENT_ID_PUSH_APP_NOT_INSTALL, params);
    }

    /**
     * The free-text reason goes under "des", the same key reportMsgParseError uses;
     * reportClickOpenError uses "desc" instead.
     */
    static void reportOtherAppMsgError(Context context, PushMsgItem item, String des) {
        HashMap<String, String> params = getCommonParam(item);
        params.put("des", des);
        report(context, EVENT_ID_PUSH_MSG_ERROR_PACKAGE, params);
    }

    /**
     * Parsing failed before any PushMsgItem existed, so the map holds only the "des" text and none
     * of the common keys.
     */
    static void reportMsgParseError(Context context, String toString) {
        HashMap<String, String> params = new HashMap<>();
        params.put("des", toString);
        report(context, EVENT_ID_PUSH_MSG_ERROR_PARSE, params);
    }

    static void reportSendNotification(Context context, PushMsgItem item) {
        HashMap<String, String> params = getCommonParam(item);
        report(context, EVENT_ID_PUSH_REQUEST_NOTIFICATION_SHOW, params);
    }

    static void reportNotificationShow(Context context, PushMsgItem item) {
        HashMap<String, String> params = getCommonParam(item);
        report(context, EVENT_ID_PUSH_NOTIFICATION_SHOW, params);
    }

    /**
     * Adds res.retCode as a string under notification_code, e.g. 3 becomes "3"; res must be
     * non-null or this throws a NullPointerException.
     */
    static void reportNotificationUnable(Context context, PushMsgItem item, PushUtils.Result res) {
        HashMap<String, String> params = getCommonParam(item);
        params.put("notification_code", String.valueOf(res.retCode));
        report(context, EVENT_ID_PUSH_NOTIFICATION_UNABLE, params);
    }

    static void reportPushNotificationClick(Context context, PushMsgItem item) {
        HashMap<String, String> params = getCommonParam(item);
        report(context, EVENT_ID_PUSH_NOTIFICATION_CLICK, params);
    }

    /**
     * reasonCode is stored as its decimal string alongside the common keys.
     */
    static void reportPushNotificationDelete(Context context, PushMsgItem item, int reasonCode) {
        HashMap<String, String> params = getCommonParam(item);
        params.put("reasonCode", String.valueOf(reasonCode));
        report(context, EVENT_ID_PUSH_NOTIFICATION_DELETE, params);
    }

    static void reportPushNotificationClose(Context context, PushMsgItem item) {
        HashMap<String, String> params = getCommonParam(item);
        report(context, EVENT_ID_PUSH_NOTIFICATION_CLOSE, params);
    }

    static void reportPushNotificationFlush(Context context, PushMsgItem item) {
        HashMap<String, String> params = getCommonParam(item);
        report(context, EVENT_ID_PUSH_NOTIFICATION_FLUSH, params);
    }

    static void reportClickOpenError(Context context, PushMsgItem item, String desc) {
        HashMap<String, String> params = getCommonParam(item);
        params.put("desc", desc);
        report(context, EVENT_ID_PUSH_NOTIFICATION_CLICK_ERROR, params);
    }

    /**
     * Built from PushTransInfo instead of a PushMsgItem, so only the message id and the two report
     * fields are sent. The flag is CMD_OTHER (2) plus the launching package when another app
     * launched, and otherwise CMD_SELF (1) with no package key.
     */
    static void reportClickLaunchApp(Context context, PushTransInfo info) {
        HashMap<String, String> params = new HashMap<>();
        params.put(MSG_ID, String.valueOf(info.msgId));
        params.put(REPORT_KEY, info.reportKey);
        params.put(REPORT_PARAMS, info.reportParams);
        if (info.isOtherAppLaunch) {
            params.put(LAUNCH_FROM_FLAG, String.valueOf(PushMsgItem.CMD_OTHER));
            params.put(LAUNCH_FROM_PKG, String.valueOf(info.otherAppPkgName));
        } else {
            params.put(LAUNCH_FROM_FLAG, String.valueOf(PushMsgItem.CMD_SELF));
        }
        report(context, EVENT_ID_PUSH_NOTIFICATION_CLICK_LAUNCH_APP, params);
    }

    /**
     * item must be non-null. Numeric fields are turned into strings, e.g. msgId 42 becomes "42",
     * while null string fields are put into the map as null values.
     */
    private static HashMap<String, String> getCommonParam(PushMsgItem item) {
        HashMap<String, String> params = new HashMap<>();
        params.put(REPORT_KEY, item.reportKey);
        params.put(REPORT_PARAMS, item.reportParams);
        params.put(MSG_ID, String.valueOf(item.msgId));
        params.put(UI_TYPE, String.valueOf(item.uiType));
        params.put(PACKAGE, item.packageName);
        params.put(CMD, String.valueOf(item.cmd));
        params.put(SCHEME_URL, item.schemeUrl);
        return params;
    }


    /**
     * The listener is looked up on every call, so one set in PushConfig later applies from the
     * next event on.
     */
    private static void report(Context context, String eventId, HashMap<String, String> params) {
        PushLog.d("PushReport", "eventId:" + eventId);
        PushReportListener pushReportListener = PushConfig.getPushReportListener();
        if (pushReportListener != null) {
            pushReportListener.report(eventId, params);
        }
    }


}
