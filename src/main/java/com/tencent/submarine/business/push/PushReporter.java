/*
 * Builds string parameter maps for push events: registration result, tunnel message arrival, and
 * notifications being clicked, deleted or shown. Each method fills a new local HashMap. It keys
 * the event name under "eid" and sets "isorigin" to "1". The notification methods return early on
 * a null argument and convert numeric fields with String.valueOf.
 */
package com.tencent.submarine.business.push;

import com.tencent.qqlive.modules.vb.push.export.VBPushClickedResult;
import com.tencent.qqlive.modules.vb.push.export.VBPushShownResult;
import com.tencent.qqlive.modules.vb.push.export.VBTunnelData;

import java.util.HashMap;
import java.util.Map;

public class PushReporter {
    private static final String REPORT_EVENT_PUSH_ID = "Event_VBPush";

    private static final String REPORT_EVENT_ID_REGISTER_RESULT = "push_register_result";
    private static final String REPORT_EVENT_ID_TUNNELMSG_ARRIVED = "push_tunnelmsg_arrived";
    private static final String REPORT_EVENT_ID_NOTIFICATION_CLICKED = "push_notification_clicked";
    private static final String REPORT_EVENT_ID_NOTIFICATION_DELETED = "push_notification_deleted";
    private static final String REPORT_EVENT_ID_NOTIFICATION_SHOWN = "push_notification_shown";

    private static final String REPORT_PARAM_MSG_ID = "push_msg_id";
    private static final String REPORT_PARAM_MSG_CHANNEL = "push_msg_channel";
    private static final String REPORT_PARAM_MSG_ACTION_TYPE = "push_msg_action_type";
    private static final String REPORT_PARAM_REGISTER_SUCCESS = "push_register_success";
    private static final String REPORT_PARAM_REGISTER_TOKEN = "push_register_token";
    private static final String REPORT_PARAM_REGISTER_ERRCODE = "push_register_error_code";
    private static final String REPORT_EID = "eid";
    private static final String REPORT_PARAM_ISORIGIN_TPNS = "isorigin";

    /**
     * The success flag becomes "1" or "0". The error code is added only on failure. For example,
     * isSuc false with errcode 5 gives push_register_success "0" and push_register_error_code "5".
     * The token is stored as given, and a HashMap accepts null.
     */
    public static void reportPushRegisterResult(boolean isSuc, String token, int errcode) {
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put(REPORT_PARAM_REGISTER_SUCCESS, isSuc ? "1" : "0");
        reportParams.put(REPORT_PARAM_REGISTER_TOKEN, token);
        if (!isSuc) {
            reportParams.put(REPORT_PARAM_REGISTER_ERRCODE, String.valueOf(errcode));
        }
        reportParams.put(REPORT_EID, REPORT_EVENT_ID_REGISTER_RESULT);
        reportParams.put(REPORT_PARAM_ISORIGIN_TPNS, "1");
    }

    /**
     * Records the message id, the push channel and the notification action type, with the clicked
     * event name.
     */
    public static void reportPushNotificationClicked(VBPushClickedResult clickResult) {

        if (clickResult == null) {
            return;
        }

        Map<String, String> reportParams = new HashMap<>();
        reportParams.put(REPORT_PARAM_MSG_ID, String.valueOf(clickResult.getMsgId()));
        reportParams.put(REPORT_PARAM_MSG_CHANNEL, String.valueOf(clickResult.getPushChannel()));
        reportParams.put(REPORT_PARAM_MSG_ACTION_TYPE, String.valueOf(clickResult.getNotificationActionType()));
        reportParams.put(REPORT_EID, REPORT_EVENT_ID_NOTIFICATION_CLICKED);
        reportParams.put(REPORT_PARAM_ISORIGIN_TPNS, "1");

    }

    /**
     * Uses the same clicked-result type and keys as the click report, with only the event name
     * changed to deleted.
     */
    public static void reportPushNotificationDeleted(VBPushClickedResult clickResult) {
        if (clickResult == null) {
            return;
        }
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put(REPORT_PARAM_MSG_ID, String.valueOf(clickResult.getMsgId()));
        reportParams.put(REPORT_PARAM_MSG_CHANNEL, String.valueOf(clickResult.getPushChannel()));
        reportParams.put(REPORT_PARAM_MSG_ACTION_TYPE, String.valueOf(clickResult.getNotificationActionType()));
        reportParams.put(REPORT_EID, REPORT_EVENT_ID_NOTIFICATION_DELETED);
        reportParams.put(REPORT_PARAM_ISORIGIN_TPNS, "1");

    }

    /**
     * Uses the same keys as the click report, read from the shown result.
     */
    public static void reportPushNotificationShown(VBPushShownResult pushShownResult) {
        if (pushShownResult == null) {
            return;
        }

        Map<String, String> reportParams = new HashMap<>();
        reportParams.put(REPORT_PARAM_MSG_ID, String.valueOf(pushShownResult.getMsgId()));
        reportParams.put(REPORT_PARAM_MSG_CHANNEL, String.valueOf(pushShownResult.getPushChannel()));
        reportParams.put(REPORT_PARAM_MSG_ACTION_TYPE, String.valueOf(pushShownResult.getNotificationActionType()));
        reportParams.put(REPORT_EID, REPORT_EVENT_ID_NOTIFICATION_SHOWN);
        reportParams.put(REPORT_PARAM_ISORIGIN_TPNS, "1");

    }

    /**
     * Unlike the notification reports, the message id is stored as returned without conversion.
     * The tunnel message type goes under the action-type key.
     */
    public static void reportPushTunnelMsgArrived(VBTunnelData<?> data) {
        if (data == null) {
            return;
        }
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put(REPORT_PARAM_MSG_ID, data.getMsgId());
        reportParams.put(REPORT_PARAM_MSG_ACTION_TYPE, String.valueOf(data.getMsgType()));
        reportParams.put(REPORT_PARAM_MSG_CHANNEL, String.valueOf(data.getPushChannel()));
        reportParams.put(REPORT_EID, REPORT_EVENT_ID_TUNNELMSG_ARRIVED);
        reportParams.put(REPORT_PARAM_ISORIGIN_TPNS, "1");

    }


}
