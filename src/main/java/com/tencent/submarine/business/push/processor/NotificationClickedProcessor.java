/*
 * Wraps one notification click result and, when doReport is called, sends it to PushReporter as
 * either a click or a deletion, then logs the notification title. A null result does nothing.
 */
package com.tencent.submarine.business.push.processor;

import com.tencent.qqlive.modules.vb.push.export.VBPushClickedResult;
import com.tencent.qqlive.modules.vb.push.export.VBPushNotificationAction;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.push.PushReporter;

/**
 * 处理从tpns推送点击后的数据
 *
 */

public class NotificationClickedProcessor {
    private final static String TAG = "NotificationClickedProcessor";
    private VBPushClickedResult mPushClickedResult;

    public NotificationClickedProcessor(VBPushClickedResult pushClickedResult) {
        mPushClickedResult = pushClickedResult;
    }

    public void doReport() {

        if (mPushClickedResult == null) {
            return;
        }
        // The action type is compared with the clicked and delete enum values. Any other type is
        // neither reported nor logged.
        if (mPushClickedResult.getActionType() == VBPushNotificationAction.clicked.getType()) {

            PushReporter.reportPushNotificationClicked(mPushClickedResult);

            QQLiveLog.i(TAG, "onNotificationClicked:" + mPushClickedResult.getTitle());
        } else if (mPushClickedResult.getActionType() == VBPushNotificationAction.delete.getType()) {
            PushReporter.reportPushNotificationDeleted(mPushClickedResult);
            QQLiveLog.i(TAG, "onNotificationDeleted:" + mPushClickedResult.getTitle());
        }
    }

}
