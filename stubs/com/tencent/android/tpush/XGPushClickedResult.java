// Push SDK stand-in: a shown notification that the user tapped or removed (actionType: NotificationAction type).
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushTextMessage {
    private final long actionType;
    private final int notificationActionType;
    private final String activityName;

    public XGPushClickedResult(long msgId, String title, String content, String customContent, int pushChannel,
            long actionType, int notificationActionType, String activityName) {
        super(msgId, title, content, customContent, pushChannel);
        this.actionType = actionType;
        this.notificationActionType = notificationActionType;
        this.activityName = activityName;
    }

    public long getActionType() {
        return actionType;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivityName() {
        return activityName;
    }
}
