// Push SDK stand-in (replacement of the push SDK's receiver base): the app's receiver, declared in the manifest for
// ACTION, gets the stand-in's broadcasts (registration, pass-through message, notification shown / clicked /
// removed) and this base turns each into the matching callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.android.tpush.standin.PUSH_EVENT";
    static final String KIND = "kind";
    static final String KIND_REGISTER = "register";
    static final String KIND_UNREGISTER = "unregister";
    static final String KIND_TEXT = "text";
    static final String KIND_SHOWN = "shown";
    static final String KIND_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(KIND);
        if (kind == null) {
            return;
        }
        long msgId = intent.getLongExtra("msgId", 0);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String custom = intent.getStringExtra("customContent");
        int channel = intent.getIntExtra("pushChannel", 0);
        String activity = intent.getStringExtra("activity");
        int notificationActionType = intent.getIntExtra("notificationActionType", 1);
        switch (kind) {
            case KIND_REGISTER:
                onRegisterResult(context, intent.getIntExtra("errorCode", 0),
                        new XGPushRegisterResult(intent.getStringExtra("token")));
                break;
            case KIND_UNREGISTER:
                onUnregisterResult(context, intent.getIntExtra("errorCode", 0));
                break;
            case KIND_TEXT:
                onTextMessage(context, new XGPushTextMessage(msgId, title, content, custom, channel));
                break;
            case KIND_SHOWN:
                onNotificationShowedResult(context, new XGPushShowedResult(msgId, title, content, custom, channel,
                        notificationActionType, activity));
                break;
            case KIND_CLICKED:
                XGPushManager.cancelNotification(context, msgId);
                onNotificationClickedResult(context, new XGPushClickedResult(msgId, title, content, custom, channel,
                        intent.getLongExtra("actionType", NotificationAction.clicked.getType()),
                        notificationActionType, activity));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    /**
     * Never called in this stub, since onReceive has no case for tags, accounts or attributes; the
     * real SDK reports those operations through these callbacks.
     */
    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public void onQueryTagsResult(Context context, int errorCode, String data, String operateName) {
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
