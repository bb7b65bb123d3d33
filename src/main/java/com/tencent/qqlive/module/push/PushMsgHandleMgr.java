package com.tencent.qqlive.module.push;

import android.content.Context;
import android.text.TextUtils;

/**
 * Handles a received push message. The module itself handles messages for another app (an item
 * in JSON with cmd 2): they are shown only if that app is installed. The host's items (from its
 * MsgReceiver) and the other-app items are shown as notifications when push and notifications are
 * allowed; each step is reported (PushReport).
 */
class PushMsgHandleMgr {
    private static final String TAG = "PushMsgHandleMgr";

    /**
     * Returns true when the module handled the content itself; false leaves it to the host.
     */
    static boolean handleMsg(Context context, String content, long transId) {
        PushMsgItem item = PushMsgItem.fromJSON(content);
        if (item == null || item.cmd != PushMsgItem.CMD_OTHER) {
            return false;
        }
        item.transId = transId;
        if (TextUtils.isEmpty(item.packageName)) {
            PushReport.reportOtherAppMsgError(context, item, "packageName is empty");
            return true;
        }
        if (!PushUtils.isAppInstall(context, item.packageName)) {
            PushReport.reportOtherAppNotInstall(context, item);
            return true;
        }
        handleMsg(context, item, content);
        return true;
    }

    static void handleMsg(Context context, PushMsgItem item, String content) {
        PushLog.i(TAG, "handleMsg transId:" + item.transId + " content:" + content);
        PushReport.reportMsgReceive(context, item);
        if (!PushConfig.isAllowPush()) {
            PushReport.reportNotAllowPush(context, item);
            return;
        }
        PushUtils.Result result = PushUtils.isAllowNotification(context);
        if (result.retCode == 0 || !NotificationUtils.isNotificationChannelAllow(context)) {
            PushReport.reportNotificationUnable(context, item, result);
            return;
        }
        PushReport.reportSendNotification(context, item);
        NotificationUtils.showNotification(context, item, NotificationUtils.getNotifyId());
        PushReport.reportNotificationShow(context, item);
    }
}
