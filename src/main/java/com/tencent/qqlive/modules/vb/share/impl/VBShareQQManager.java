/*
 * Singleton that starts QQ shares and reports their results through the base manager. Before each
 * share it checks that QQ is installed by asking a fresh Tencent SDK instance. If QQ is missing,
 * it fails at once with code -1001. Otherwise it clears bitmaps from the content and starts
 * VBShareQQActivity with the content type name, the content and the share type name as extras.
 * That activity later calls back into this singleton's onSuccess, onFail or onCancel.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareError;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

class VBShareQQManager extends VBShareBaseManager implements IVBShareManager {

    private VBShareQQManager() {
        mLogTag = "NXShare_QQ_Manager";
    }

    public static VBShareQQManager getInstance() {
        return VBQQShareManagerHolder.INSTANCE;
    }

    public boolean isSupportShareType(final VBShareType vbShareType) {
        // Ignores the requested type: every type counts as supported exactly when QQ is installed.
        return isInstalled();
    }

    @Override
    public boolean isInstalled() {
        // A new SDK instance is created on every check, using the context stored by
        // VBShareInitTask.
        Tencent shareApi = Tencent.createInstance(VBShareInitTask.sQQAppId, VBShareInitTask.sContext, VBShareInitTask.sFileProviderAuthority);
        boolean isInstalled = shareApi.isQQInstalled(VBShareInitTask.sContext);
        logi("isInstalled() : " + isInstalled);
        return isInstalled;
    }

    @Override
    public void shareWithType(final Activity activity, final VBShareType shareType, final VBShareContent shareContent,
                              final IVBShareListener callback) {
        // A null callback leaves any earlier stored reference in place. The weak reference lets
        // the listener be collected once the caller drops it.
        if (callback != null) {
            mCallbackWeakReference = new WeakReference<>(callback);
        }

        // Reports the failure without starting the activity, so the caller gets its result
        // straight away.
        if (!isInstalled()) {
            loge("QQ not installed");
            VBShareError vbShareError = new VBShareError();
            vbShareError.setDesc("未安装QQ");
            vbShareError.setErrCode(-1001);
            onFail(shareType, shareContent, vbShareError);
            return;
        }

        Intent intent = new Intent(activity, VBShareQQActivity.class);
        // Runs before startActivity parcels the content. It changes the caller's own object, so
        // the bitmaps are gone from it afterwards as well.
        removeBitmapFromContent(shareContent);
        intent.putExtra("SHARE_DATA_TYPE", shareContent.getType().name());
        intent.putExtra("SHARE_DATA", shareContent);
        intent.putExtra("SHARE_TYPE", shareType.name());
        activity.startActivity(intent);
    }


    // 防止Bitmap无法序列化
    private void removeBitmapFromContent(VBShareContent vbShareContent) {
        if (vbShareContent == null) {
            return;
        }
        if (vbShareContent.getImageData() != null) {
            vbShareContent.getImageData().mImageBitMap = null;
        }
        if (vbShareContent.getWebData() != null) {
            vbShareContent.getWebData().mThumbBitmap = null;
        }
    }

    private void logi(String logContent) {
        VBShareLog.i("NXShare_QQ_Manager", logContent);
    }

    private void loge(String logContent) {
        VBShareLog.e("NXShare_QQ_Manager", logContent);
    }

    /**
     * Holder idiom: the instance is created on first getInstance call, with thread safety from
     * class initialization.
     */
    private static class VBQQShareManagerHolder {
        private static final VBShareQQManager INSTANCE = new VBShareQQManager();
    }
}
