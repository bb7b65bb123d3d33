/*
 * Callbacks that report how one share ended; each gets the channel and the content that was
 * shared.
 */
package com.tencent.qqlive.modules.vb.share.export;

/**
 * 分享结果
 */
public interface IVBShareListener {
    void onSuccess(VBShareType type, VBShareContent shareData);

    void onFail(VBShareType type, VBShareContent shareData, VBShareError error);

    void onCancel(VBShareType type, VBShareContent shareData);
}
