/*
 * Callback for push notification events, given a Context and a result object when a notification
 * is clicked or shown.
 */
package com.tencent.qqlive.modules.vb.push.export;

import android.content.Context;

public interface IVBPushNotificationListener {

    void onNotificationClicked(Context context, VBPushClickedResult vbPushClickedResult);

    void onNotificationShown(Context context, VBPushShownResult vbPushShownResult);
}
