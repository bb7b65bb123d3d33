// Push SDK stand-in: a notification that the SDK has shown.
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushTextMessage {
    private final int notificationActionType;
    private final String activity;

    public XGPushShowedResult(long msgId, String title, String content, String customContent, int pushChannel,
            int notificationActionType, String activity) {
        super(msgId, title, content, customContent, pushChannel);
        this.notificationActionType = notificationActionType;
        this.activity = activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }
}
