/*
 * Callback relay for the platform share managers. It holds the caller's share listener only
 * through a weak reference and passes success, failure and cancel results on to it. Each relay
 * returns true only when a live listener received the call. It returns false when no reference was
 * set or the listener has already been garbage collected. Log lines carry whatever tag mLogTag
 * holds.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareError;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;

import java.lang.ref.WeakReference;

/**
 * 分享服务对外接口集合, 相关三方分享应该继承此接口集合
 */
class VBShareBaseManager{

    // 回调活动监听器
    WeakReference<IVBShareListener> mCallbackWeakReference;
    /**
     * Tag passed with every message from logi.
     */
    String mLogTag;


    boolean onSuccess(VBShareType type, VBShareContent shareData) {
        // A null type is logged as an empty string, but the listener still receives the null type.
        String shareType = type == null ? "" : type.name();
        if (mCallbackWeakReference == null) {
            logi("onSuccess(), type:" + shareType + ", weakreference listener is null");
            return false;
        }
        // The weak reference does not keep the listener alive, so get() returns null once it has
        // been collected, and the result is then only logged.
        IVBShareListener shareListener = mCallbackWeakReference.get();
        if (shareListener == null) {
            logi("onSuccess(), type:" + shareType + ", weakreference listener is released");
            return false;
        } else {
            logi("onSuccess(), type:" + shareType + ", callback shareListener");
            shareListener.onSuccess(type, shareData);
            return true;
        }
    }

    boolean onFail(VBShareType type, VBShareContent shareData, VBShareError error) {
        String shareType = type == null ? "" : type.name();
        if (mCallbackWeakReference == null) {
            logi("onFail(), type:" + shareType + ", weakreference listener is null");
            return false;
        }
        IVBShareListener shareListener = mCallbackWeakReference.get();
        if (shareListener == null) {
            logi("onFail(), type:" + shareType + ", weakreference listener is released");
            return false;
        } else {
            logi("onFail(), type:" + shareType + ", callback shareListener");
            // The error object is handed over as received, so a null error reaches the listener as
            // null.
            shareListener.onFail(type, shareData, error);
            return true;
        }
    }

    boolean onCancel(VBShareType type, VBShareContent shareData) {
        String shareType = type == null ? "" : type.name();
        if (mCallbackWeakReference == null) {
            logi("onCancel(), type:" + shareType + ", weakreference listener is null");
            return false;
        }
        IVBShareListener shareListener = mCallbackWeakReference.get();
        if (shareListener == null) {
            logi("onCancel(), type:" + shareType + ", weakreference listener is released");
            return false;
        } else {
            logi("onCancel(), type:" + shareType + ", callback shareListener");
            shareListener.onCancel(type, shareData);
            return true;
        }
    }

    private void logi(String msg) {
        VBShareLog.i(mLogTag, msg);
    }
}
