/*
 * Lets subclasses hand load results and empty-order reports to a single callback supplied at
 * construction, always posting delivery to the UI thread so the callback never runs on the
 * caller's thread. When the callback is null, both reports are logged and dropped.
 */
package com.tencent.qqlive.mediaad.model;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * Base model for live corner ads; delivers load results and empty reports to the listener on the UI thread.
 */
public abstract class BaseQAdLiveCornerModel {
    private static final String TAG = "BaseQAdLiveCornerModel";
    private OnModelLoadFinishCallback mListener;

    public BaseQAdLiveCornerModel(OnModelLoadFinishCallback listener) {
        mListener = listener;
    }

    public abstract int doRequest(QAdRequestInfo requestInfo);

    protected void onLoadFinish(final int errCode, final int msgId, final Object data) {
        QAdLog.i(TAG, "onLoadFinish, errCode:" + errCode);
        // Delivery is posted, so the listener runs later on the UI thread, not before this method
        // returns.
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            // Reading the field once keeps the null check and the call on the same reference.
            OnModelLoadFinishCallback listener = mListener;
            if (listener != null) {
                listener.onLoadFinish(errCode, msgId, data);
            }
        });
    }

    protected void onEmptyReport(final AdOrderItem orderItem) {
        QAdLog.i(TAG, "onEmptyReport");
        QAdThreadManager.INSTANCE.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike onLoadFinish, the field is read twice here.
                if (mListener != null) {
                    mListener.onEmptyReport(orderItem);
                }
            }
        });
    }

    public interface OnModelLoadFinishCallback {

        void onLoadFinish(int errCode, int msgId, Object data);

        void onEmptyReport(AdOrderItem orderItem);
    }

}
