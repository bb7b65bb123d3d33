package com.tencent.qqlive.modules.vb.push.export;

/**
 * What the user did with a push notification, by the push SDK's action type codes.
 */
public enum VBPushNotificationAction {
    clicked(0),
    delete(2);

    private final int type;

    VBPushNotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
