/*
 * Implements the share module's listener so that each outcome of a share (success, failure or
 * cancel) becomes one info log line under one tag. Nothing is retried, and the shared content is
 * never read.
 */
package com.tencent.submarine.business.share.wechat;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareError;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * The outcome of a share to WeChat: logged.
 */
public class WXShareListener implements IVBShareListener {
    private static final String TAG = "WXShareListener";

    @Override
    public void onSuccess(VBShareType type, VBShareContent shareData) {
        QQLiveLog.i(TAG, "share success: " + type);
    }

    @Override
    public void onFail(VBShareType type, VBShareContent shareData, VBShareError error) {
        // String concatenation turns a null error into the text "null" rather than throwing.
        QQLiveLog.i(TAG, "share failed: " + type + " " + error);
    }

    @Override
    public void onCancel(VBShareType type, VBShareContent shareData) {
        QQLiveLog.i(TAG, "share cancelled: " + type);
    }
}
