/*
 * Singleton that starts Weibo shares and reports their results through the base manager. For each
 * share it stores the caller's listener weakly and checks whether Weibo is installed. It converts
 * any bitmap in the content into bytes, capped by THUMB_LENGTH_LIMIT, passed as a separate extra.
 * It then clears that bitmap and starts VBShareSinaActivity with the content type name, the
 * content and the share type name. The activity reads the bytes under SHARE_IMAGE_BYTE and calls
 * this singleton back with the outcome.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareContentDateType;
import com.tencent.qqlive.modules.vb.share.export.VBShareImageData;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.qqlive.modules.vb.share.export.VBShareWebData;

import java.lang.ref.WeakReference;

class VBShareSinaManager extends VBShareBaseManager implements IVBShareManager {

    // 微博缩略图最多32k
    private static final int THUMB_LENGTH_LIMIT = 32*1024;

    private VBShareSinaManager() {
        mLogTag = "NXShare_Sina_Manager";
    }

    public static VBShareSinaManager getInstance() {
        return VBSinaShareManagerHolder.INSTANCE;
    }

    @Override
    public boolean isInstalled() {
        boolean isInstalled = VBShareAssistant.isSinaMicroBlogInstall();
        logi("isInstalled():" + isInstalled);
        return isInstalled;
    }

    public boolean isSupportShareType(final VBShareType vbShareType) {
        // Ignores the requested type; every type is supported exactly when Weibo is installed.
        return isInstalled();
    }

    @Override
    public void shareWithType(final Activity activity, final VBShareType shareType, final VBShareContent shareContent,
                              final IVBShareListener callback) {
        // A null callback leaves any earlier stored reference in place.
        if (callback != null) {
            mCallbackWeakReference = new WeakReference<>(callback);
        }
        // Unlike the QQ manager, a missing app is only logged and the activity is still started.
        if (!isInstalled()) {
            loge("Sina Microblog not installed");
        }

        Intent intent = new Intent(activity, VBShareSinaActivity.class);
        // Must run before startActivity parcels the extras. It adds the bytes extra and clears the
        // bitmap on the caller's own content object.
        transBitmapToImageBytes(intent, shareContent);
        intent.putExtra("SHARE_DATA_TYPE", shareContent.getType().name());
        intent.putExtra("SHARE_DATA", shareContent);
        intent.putExtra("SHARE_TYPE", shareType.name());
        activity.startActivity(intent);
    }

    // 把图片二进制转化为数组传递
    private void transBitmapToImageBytes(Intent intent, VBShareContent vbShareContent) {
        if (intent == null || vbShareContent == null) {
            return;
        }
        // Only Image and Web content are handled here; other types get no bytes extra. With no
        // image data or no bitmap, no extra is added, and the activity falls back to the local
        // image path.
        if (vbShareContent.getType() == VBShareContentDateType.Image) {
            VBShareImageData imageData = vbShareContent.getImageData();
            if (imageData == null) {
                return;
            }
            Bitmap bitmap = imageData.mImageBitMap;
            if (bitmap == null) {
                return;
            }
            byte[] imageBytes = VBShareAssistant.convertBitmapToBytes(bitmap, THUMB_LENGTH_LIMIT);
            intent.putExtra(VBShareSinaActivity.SHARE_IMAGE_BYTE, imageBytes);
            // 防止Bitmap无法序列化
            vbShareContent.getImageData().mImageBitMap = null;
            return;
        }

        // Without a web thumbnail no extra is added, so the activity's web share fails with its
        // missing-cover description.
        if (vbShareContent.getType() == VBShareContentDateType.Web) {
            VBShareWebData webData = vbShareContent.getWebData();
            if (webData == null) {
                return;
            }
            Bitmap bitmap = webData.mThumbBitmap;
            if (bitmap == null) {
                return;
            }
            byte[] imageBytes = VBShareAssistant.convertBitmapToBytes(bitmap, THUMB_LENGTH_LIMIT);
            intent.putExtra(VBShareSinaActivity.SHARE_IMAGE_BYTE, imageBytes);
            // 防止Bitmap无法序列化
            vbShareContent.getWebData().mThumbBitmap = null;
        }
    }

    private void logi(String logContent) {
        VBShareLog.i("NXShare_Sina_Manager", logContent);
    }

    private void loge(String logContent) {
        VBShareLog.e("NXShare_Sina_Manager", logContent);
    }

    /**
     * Holder idiom: the instance is created on first getInstance call, with thread safety from
     * class initialization.
     */
    private static class VBSinaShareManagerHolder {
        private static final VBShareSinaManager INSTANCE = new VBShareSinaManager();
    }


}
