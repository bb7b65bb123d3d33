/*
 * Holds the one report callback that receives VBPushReporter's events. Only a weak reference is
 * kept, so this static field does not keep the receiver alive.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import com.tencent.qqlive.modules.vb.push.export.IVBReportDataCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 数据上报
 */
class VBPushReportHelper {

    private static final String TAG = "VBPushReportHelper";

    private static WeakReference<IVBReportDataCallback> ivbReportDataCallback;

    static void setIvbReportDataCallback(IVBReportDataCallback ivbReportDataCallback) {
        VBPushReportHelper.ivbReportDataCallback = new WeakReference<IVBReportDataCallback>(ivbReportDataCallback);
    }

    static void report(String eventId, Map<String, Object> params) {
        // The event is dropped with a log in both cases: no callback was ever set, or the referent
        // was null (as after unregister()) or has been collected.
        if (ivbReportDataCallback == null || ivbReportDataCallback.get() == null) {
            VBPushLog.e(TAG, ivbReportDataCallback == null ? "ivbReportDataCallback == null" : "ivbReportDataCallback.get() is null");
            return;
        }

        ivbReportDataCallback.get().onReceived(eventId, params);
    }
}
