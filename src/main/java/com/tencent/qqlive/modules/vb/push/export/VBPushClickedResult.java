package com.tencent.qqlive.modules.vb.push.export;

/**
 * A push notification the user acted on: the shown notification's fields plus the action
 * (a VBPushNotificationAction type: tapped or removed).
 */
public class VBPushClickedResult extends VBPushShownResult {
    private int actionType;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
