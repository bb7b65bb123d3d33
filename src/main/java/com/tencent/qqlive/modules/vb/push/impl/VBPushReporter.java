/*
 * Builds flat maps for push events and hands each to VBPushReportHelper under the single event id
 * REPORT_EVENT_PUSH_ID. Events are told apart only by the eid entry, which every map carries.
 * Notification and tunnel reports return without reporting when given null. Register results are
 * always built.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import com.tencent.qqlive.modules.vb.push.export.VBPushClickedResult;
import com.tencent.qqlive.modules.vb.push.export.VBPushShownResult;
import com.tencent.qqlive.modules.vb.push.export.VBTunnelData;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送事件上报
 */
class VBPushReporter {
    /**
     * Outer event id shared by every report. The specific event is carried in the eid field.
     */
    private static final String REPORT_EVENT_PUSH_ID = "Event_VBPush";
    private static final String REPORT_EVENT_ID_REGISTER_RESULT = "push_register_result";
    private static final String REPORT_EVENT_ID_NOTIFICATION_CLICKED = "push_notification_clicked";
    private static final String REPORT_EVENT_ID_NOTIFICATION_SHOWN = "push_notification_shown";
    private static final String REPORT_EVENT_ID_NOTIFICATION_DELETED = "push_notification_deleted";
    private static final String REPORT_EVENT_ID_TUNNELMSG_ARRIVED = "push_tunnelmsg_arrived";

    /**
     * Key that carries one of the REPORT_EVENT_ID_* values inside each map.
     */
    private static final String REPORT_EID = "eid";

    //上报字段
    private static final String REPORT_PARAM_REGISTER_SUCCESS = "push_register_success";
    /**
     * Receives the token string from register, or "" on failure.
     */
    private static final String REPORT_PARAM_REGISTER_TOKEN = "push_register_token";
    private static final String REPORT_PARAM_REGISTER_ERRCODE = "push_register_error_code";

    private static final String REPORT_PARAM_MSG_ID = "push_msg_id";
    private static final String REPORT_PARAM_MSG_ACTION_TYPE = "push_msg_action_type";
    private static final String REPORT_PARAM_MSG_CHANNEL = "push_msg_channel";

    /**
     * Every value is stored as a string. Example: success=false, token "" and errCode 10 give
     * {push_register_success:"0", push_register_token:"", push_register_error_code:"10",
     * eid:"push_register_result"}. With success=true, the error-code key is absent.
     */
    public static void reportPushRegisterResult(boolean success, String token, int errCode) {
        Map<String, Object> map = new HashMap<>();
        map.put(REPORT_PARAM_REGISTER_SUCCESS, success ? "1" : "0");
        map.put(REPORT_PARAM_REGISTER_TOKEN, token);
        if(!success){
            //只有失败的情况才会上报
            map.put(REPORT_PARAM_REGISTER_ERRCODE ,String.valueOf(errCode));
        }
        map.put(REPORT_EID, REPORT_EVENT_ID_REGISTER_RESULT);
        VBPushReportHelper.report(REPORT_EVENT_PUSH_ID, map);
    }

    /**
     * Click, delete and show reports put the same three fields and differ only in eid. The delete
     * report reuses the click result type.
     */
    public static void reportPushNotificationClicked(VBPushClickedResult vbPushClickedResult) {
        if (vbPushClickedResult == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // String.valueOf turns each getter result into text, so a null reference is stored as
        // "null" rather than as a missing key.
        map.put(REPORT_PARAM_MSG_ID, String.valueOf(vbPushClickedResult.getMsgId()));
        map.put(REPORT_PARAM_MSG_CHANNEL, String.valueOf(vbPushClickedResult.getPushChannel()));
        map.put(REPORT_PARAM_MSG_ACTION_TYPE, String.valueOf(vbPushClickedResult.getNotificationActionType()));
        map.put(REPORT_EID, REPORT_EVENT_ID_NOTIFICATION_CLICKED);
        VBPushReportHelper.report(REPORT_EVENT_PUSH_ID, map);
    }

    public static void reportPushNotificationDeleted(VBPushClickedResult vbPushClickedResult) {
        if (vbPushClickedResult == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put(REPORT_PARAM_MSG_ID, String.valueOf(vbPushClickedResult.getMsgId()));
        map.put(REPORT_PARAM_MSG_CHANNEL, String.valueOf(vbPushClickedResult.getPushChannel()));
        map.put(REPORT_PARAM_MSG_ACTION_TYPE, String.valueOf(vbPushClickedResult.getNotificationActionType()));
        map.put(REPORT_EID, REPORT_EVENT_ID_NOTIFICATION_DELETED);
        VBPushReportHelper.report(REPORT_EVENT_PUSH_ID, map);
    }

    public static void reportPushNotificationShown(VBPushShownResult vbPushShownResult) {
        if (vbPushShownResult == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put(REPORT_PARAM_MSG_ID, String.valueOf(vbPushShownResult.getMsgId()));
        map.put(REPORT_PARAM_MSG_CHANNEL, String.valueOf(vbPushShownResult.getPushChannel()));
        map.put(REPORT_PARAM_MSG_ACTION_TYPE, String.valueOf(vbPushShownResult.getNotificationActionType()));
        map.put(REPORT_EID, REPORT_EVENT_ID_NOTIFICATION_SHOWN);
        VBPushReportHelper.report(REPORT_EVENT_PUSH_ID, map);
    }

    public static void reportPushTunnelMsgArrived(VBTunnelData vbTunnelData) {
        if (vbTunnelData == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // Here the tunnel message type fills the action-type key, and msgId is put as returned,
        // without String.valueOf.
        map.put(REPORT_PARAM_MSG_ID, vbTunnelData.getMsgId());
        map.put(REPORT_PARAM_MSG_ACTION_TYPE, String.valueOf(vbTunnelData.getMsgType()));
        map.put(REPORT_PARAM_MSG_CHANNEL, String.valueOf(vbTunnelData.getPushChannel()));
        map.put(REPORT_EID, REPORT_EVENT_ID_TUNNELMSG_ARRIVED);
        VBPushReportHelper.report(REPORT_EVENT_PUSH_ID, map);
    }

}
