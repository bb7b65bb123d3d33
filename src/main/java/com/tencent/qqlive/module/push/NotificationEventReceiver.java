/*
 * Handles click, close, delete and flush events on push notifications, delivered as broadcasts
 * with a single action. The static helpers first register one process-wide receiver. They then
 * either build PendingIntents for a notification's click, close and delete actions or send flush
 * and delete broadcasts directly, each carrying the notification id, event name and message item
 * as extras. onReceive drops an event identical to the previous one, cancels the notification,
 * reports the event and, for CMD_SELF messages, updates the single saved push record. hasRegister,
 * receiver and lastReceiveEvent are static state shared across all these calls.
 */
package com.tencent.qqlive.module.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.UUID;

public class NotificationEventReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.qqlive.module.push.notification.event";
    private static final String EVENT = "event";
    private static final String EVENT_CLICK = "click";
    private static final String EVENT_DELETE = "delete";
    private static final String EVENT_CLOSE = "close";
    private static final String EVENT_FLUSH = "flush";
    private static final String MSG_ITEM = "msg_item";
    private static final String TAG = "NotificationEventReceiver";
    private static final String NOTIFY_ID = "notify_id";
    private static final String REASON_CODE = "reason_code";
    /**
     * Guard so registerReceiver installs the receiver at most once; it is reset only by a
     * successful unregister or a failed register.
     */
    private static boolean hasRegister = false;
    private static NotificationEventReceiver receiver;
    /**
     * Key of the last handled event. Only the immediately previous event is remembered, so a
     * sequence A, B, A processes all three.
     */
    private static String lastReceiveEvent;

    /**
     * Every builder and sender below calls this first, so the receiver exists in this process
     * before their broadcasts fire.
     */
    static void registerReceiver(Context context) {
        if (!hasRegister) {
            receiver = new NotificationEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION);
            try {
                // Any exception from this unregister attempt is ignored.
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            try {
                // On API 33 and above the receiver is registered not exported, and before that it
                // asks for the app's own signature permission, so it takes only broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.getApplicationContext().registerReceiver(receiver, filter,
                            context.getPackageName() + ".push.permission.MESSAGE", null);
                }
                hasRegister = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Leaving the flag false makes the next call retry registration.
                hasRegister = false;
            }
        }
    }

    /**
     * Does nothing unless an earlier registration succeeded; if unregistering throws, hasRegister
     * stays true.
     */
    static void unregisterReceiver(Context context) {
        if (hasRegister && receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
                hasRegister = false;
            } catch (Exception e) {
            }

        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && ACTION.equals(intent.getAction())) {
                String event = intent.getStringExtra(EVENT);
                // A missing id defaults to 0, which is then passed to cancelNotification.
                int notifyId = intent.getIntExtra(NOTIFY_ID, 0);
                PushMsgItem msgItem = intent.getParcelableExtra(MSG_ITEM);
                //NOTE:过滤与上一次相同的通知事件
                String newEvent = makeEventKey(event, notifyId, msgItem);
                if (newEvent.equals(lastReceiveEvent)){
                    return;
                }
                lastReceiveEvent = newEvent;

                PushLog.i(TAG, "onReceive event:" + event + " notifyId:" + notifyId + " msgItem:" + (msgItem != null ? msgItem.transId : "null"));
                // The notification is cancelled for every event, including an unrecognised event
                // name, before dispatch.
                NotificationUtils.cancelNotification(context, notifyId);
                if (EVENT_CLICK.equals(event)) {
                    PushReport.reportPushNotificationClick(context, msgItem);
                    PushUtils.openPushMsgByService(context, msgItem);
                    checkClearSavePushData(context, msgItem);
                } else if (EVENT_DELETE.equals(event)) {
                    int reasonCode = intent.getIntExtra(REASON_CODE, 0);
                    // Delete is the only branch that skips its work when msgItem is null; the
                    // other branches pass a null item on to their calls.
                    if (msgItem != null) {
                        PushReport.reportPushNotificationDelete(context, msgItem, reasonCode);
                        checkSavePushData(context, msgItem);
                    }

                } else if (EVENT_CLOSE.equals(event)) {
                    PushReport.reportPushNotificationClose(context, msgItem);
                    checkClearSavePushData(context, msgItem);
                } else if (EVENT_FLUSH.equals(event)) {
                    PushReport.reportPushNotificationFlush(context, msgItem);
                    checkSavePushData(context, msgItem);
                }
            }
        } catch (Exception e) {
           PushLog.e(TAG, e);
        }
    }

    /**
     * For CMD_SELF messages this toggles the single stored record. If it already holds the same
     * msgId it is cleared; otherwise this message replaces whatever was stored.
     */
    private static void checkSavePushData(Context context, PushMsgItem msgItem) {
        if (msgItem != null && msgItem.cmd == PushMsgItem.CMD_SELF) {
            PushMsgItem currMsgItem = PushMsgItem.fromJSON(PushUtils.restorePushData(context));
            if (currMsgItem != null && msgItem.msgId == currMsgItem.msgId){
                //已保存同一条推送, 清空之前保存的数据
                PushUtils.savePushData(context, null);
            }else {
                //保存数据
                PushUtils.savePushData(context,  msgItem.toJSON());
            }
        }
    }

    /**
     * Clears the stored record only if it holds this message's msgId; a different stored message
     * is left alone.
     */
    private static void checkClearSavePushData(Context context, PushMsgItem msgItem) {
        if (msgItem != null && msgItem.cmd == PushMsgItem.CMD_SELF) {
            PushMsgItem currMsgItem = PushMsgItem.fromJSON(PushUtils.restorePushData(context));
            if (currMsgItem != null && msgItem.msgId == currMsgItem.msgId){
                //清除数据
                PushUtils.savePushData(context, null);
            }
        }
    }

    /**
     * With a null item the key is only event and notifyId, e.g. "event=close&notifyId=3".
     */
    private static String makeEventKey(String event, int notifyId, PushMsgItem msgItem){
        String key = "event="+event+"&notifyId="+notifyId;
        if (msgItem != null){
            key += "&transId=" + msgItem.transId;
        }
        return key;
    }

    static PendingIntent getClickPendingIntent(Context context, int notifyId, PushMsgItem msgItem) {
        registerReceiver(context);
        Intent intent = new Intent(ACTION);
        // Restricting the intent to this package keeps delivery inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(NOTIFY_ID, notifyId);
        intent.putExtra(EVENT, EVENT_CLICK);
        intent.putExtra(MSG_ITEM, msgItem);
        // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT cannot
        // overwrite the extras of another notification's pending intent with the same action.
        return PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same construction as the click intent, carrying EVENT_CLOSE.
     */
    static PendingIntent getClosePendingIntent(Context context, int notifyId, PushMsgItem msgItem) {
        registerReceiver(context);
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(NOTIFY_ID, notifyId);
        intent.putExtra(EVENT, EVENT_CLOSE);
        intent.putExtra(MSG_ITEM, msgItem);
        return PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same construction as the click intent, carrying EVENT_DELETE but no reason code, so
     * onReceive reads 0.
     */
    static PendingIntent getDeletePendingIntent(Context context, int notifyId, PushMsgItem msgItem) {
        registerReceiver(context);
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(NOTIFY_ID, notifyId);
        intent.putExtra(EVENT, EVENT_DELETE);
        intent.putExtra(MSG_ITEM, msgItem);
        return PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sends the flush event at once instead of returning a PendingIntent; onReceive then reports
     * it and may save the message.
     */
    static void sendNotificationFlushEvent(Context context, int notifyId, PushMsgItem msgItem) {
        registerReceiver(context);
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(NOTIFY_ID, notifyId);
        intent.putExtra(EVENT, EVENT_FLUSH);
        intent.putExtra(MSG_ITEM, msgItem);
        context.sendBroadcast(intent);
    }

    static void sendNotificationDeleteEvent(Context context, int notifyId, PushMsgItem msgItem, int reasonCode) {
        registerReceiver(context);
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(NOTIFY_ID, notifyId);
        intent.putExtra(EVENT, EVENT_DELETE);
        intent.putExtra(MSG_ITEM, msgItem);
        // The reason code is read back in onReceive only for delete events, defaulting to 0.
        intent.putExtra(REASON_CODE, reasonCode);
        context.sendBroadcast(intent);
    }
}
