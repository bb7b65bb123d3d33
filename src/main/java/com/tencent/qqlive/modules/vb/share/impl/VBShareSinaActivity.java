/*
 * Runs one Weibo share per launch. onCreate installs the Weibo SDK using the app key, redirect URL
 * and scope from VBShareInitTask, then registers a share handler. It reads the compressed
 * thumbnail bytes that VBShareSinaManager put in the intent, then builds a WeiboMultiMessage for
 * web or image content. The SDK reply returns through onActivityResult to mListener, whose
 * callbacks finish the activity and report to VBShareSinaManager. Failures found locally set
 * mErrorDesc and then call onWbShareFail directly, so they follow the same reporting path.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.share.export.VBShareContentDateType;
import com.tencent.qqlive.modules.vb.share.export.VBShareError;
import com.tencent.qqlive.modules.vb.share.export.VBShareImageData;
import com.tencent.qqlive.modules.vb.share.export.VBShareWebData;

import java.util.UUID;

public class VBShareSinaActivity extends VBShareBaseActivity {

    /**
     * Intent extra key shared with VBShareSinaManager, which writes the compressed thumbnail bytes
     * under it.
     */
    static final String SHARE_IMAGE_BYTE = "SHARE_IMAGE_BYTE";
    private WbShareHandler mWBApi;
    /**
     * Read in onCreate before any share routine runs. It is null when the manager had no bitmap to
     * convert.
     */
    byte[] mThumbBitmapBytes;
    /**
     * Set just before a locally detected failure, so that onWbShareFail puts it into the reported
     * error.
     */
    private String mErrorDesc;
    private WbShareCallback mListener = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            logi("onWbShareSuccess()");
            finish();
            VBShareSinaManager.getInstance().onSuccess(mShareType, mShareContent);
        }

        @Override
        public void onWbShareCancel() {
            logi("onWbShareCancel()");
            finish();
            VBShareSinaManager.getInstance().onCancel(mShareType, mShareContent);
        }

        @Override
        public void onWbShareFail() {
            logi("onWbShareFail()");
            finish();
            VBShareError vbShareError = new VBShareError();
            // Every failure uses code -1000, whether it came from the SDK or from a local check.
            vbShareError.setErrCode(-1000);
            vbShareError.setDesc(mErrorDesc);
            VBShareSinaManager.getInstance().onFail(mShareType, mShareContent, vbShareError);
        }
    };

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 处理异常创建场景
        if (isIllegalState()) {
            return;
        }
        String appKey = VBShareInitTask.sSinaAppKey;
        String redirectUrl = VBShareInitTask.sSinaRedirectUrl;
        String scope = VBShareInitTask.sSinaAppScope;
        logi("onCreate() appKey:" + appKey + ",redirectUrl:" + redirectUrl + ",scope:" + scope);
        //初始化微博的分享sdk
        WbSdk.install(this, new AuthInfo(this, appKey, redirectUrl, scope));
        mWBApi = new WbShareHandler(this);
        mWBApi.registerApp();
        Intent intent = getIntent();
        if (intent != null) {
            mThumbBitmapBytes = intent.getByteArrayExtra(SHARE_IMAGE_BYTE);
        }
        shareToSina();
    }

    //分享到微博的统一出口
    void shareToSina() {
        // Any content type other than Web is treated as image content.
        if (mShareContentType == VBShareContentDateType.Web) {
            shareToSina(mShareContent.getWebData());
        } else {
            shareToSina(mShareContent.getImageData());
        }
    }

    void shareToSina(VBShareWebData vbShareWebData) {

        String title = vbShareWebData.getTitle();
        boolean isVideoStyle = vbShareWebData.isVideoStyle();
        // A random UUID with its dashes removed: 36 characters become 32 hex digits, used as the
        // web object's identify.
        String identify = UUID.randomUUID().toString().replace("-", "");
        String appName = VBShareInitTask.sAppName;
        String pageTitle = vbShareWebData.getSubTitle();
        String pageDescription = vbShareWebData.getDescription();
        // A web share needs a cover. Without thumbnail bytes the fail callback runs directly,
        // which finishes the activity and reports the stored description.
        if (mThumbBitmapBytes == null) {
            mErrorDesc = "请添加封面图片参数";
            mListener.onWbShareFail();
            return;
        }
        String targetUrl = vbShareWebData.getTargetUrl();
        byte[] thumbBitmapBytes = mThumbBitmapBytes;
        logi("shareToSina() web ,title:" + title
                + ",isVideoStyle:" + isVideoStyle
                + " ,identify:" + identify
                + " ,appName:" + appName
                + " ,subTitle:" + pageTitle
                + " ,description:" + pageDescription
                + " ,targetUrl:" + targetUrl
                + " ,thumbBytesSize:" + (thumbBitmapBytes != null ? thumbBitmapBytes.length : 0)
        );

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // A text object is attached only when the title is non-empty.
        if (!TextUtils.isEmpty(title)) {
            TextObject weiboTextObj = new TextObject();
            String textContent;
            // Video style appends "@" and the app name, so title "A" with app name "B" gives
            // "A@B". An empty app name leaves the title alone.
            if (isVideoStyle) {
                textContent = title + (TextUtils.isEmpty(appName) ? "" : "@" + appName);
            } else {
                textContent = title;
            }
            weiboTextObj.text = textContent;
            weiboMessage.textObject = weiboTextObj;
        }

        WebpageObject weiboWebpageObj = new WebpageObject();
        weiboWebpageObj.identify = identify;
        weiboWebpageObj.title = pageTitle;
        weiboWebpageObj.description = pageDescription;
        weiboWebpageObj.thumbData = mThumbBitmapBytes;
        weiboWebpageObj.actionUrl = targetUrl;
        weiboMessage.mediaObject = weiboWebpageObj;
        mWBApi.shareMessage(weiboMessage, false);
    }

    void shareToSina(VBShareImageData vbShareImageData) {
        String title = vbShareImageData.getTitle();
        // The bitmap decoded from the intent bytes is used in preference to the local path.
        Bitmap bitmap = VBShareAssistant.bytes2Bimap(mThumbBitmapBytes);
        String imagePath = vbShareImageData.getLocalImage();
        logi("shareToSina() image , title:" + title + " ,isBitmap:" + (bitmap == null) + " ,localImagePath:" + imagePath);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(title)) {
            TextObject weiboTextObj = new TextObject();
            weiboTextObj.text = title;
            weiboMessage.textObject = weiboTextObj;
        }

        ImageObject imageObject = new ImageObject();
        //设置缩略图。 注意：最终压缩过的缩略图大小不得超过 32K。
        if (bitmap != null) {
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
            mWBApi.shareMessage(weiboMessage, false);
            return;
        }
        // Used only when no bitmap could be decoded from the bytes.
        if (!TextUtils.isEmpty(imagePath)) {
            imageObject.imagePath = imagePath;
            weiboMessage.imageObject = imageObject;
            mWBApi.shareMessage(weiboMessage, false);
            return;
        }
        // With neither a bitmap nor a path, the share ends through the fail callback with this
        // description.
        mErrorDesc = "请添加分享图片参数";
        loge("shareToSina() image , thumbBitMap is null, localImagePath is null");
        mListener.onWbShareFail();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logi("onActivityResult()");
        // Lets the share handler read the SDK reply and call the matching mListener callback.
        mWBApi.doResultIntent(data, mListener);
    }

    private void logi(String logContent) {
        VBShareLog.i("NXShare_Sina_Activity", logContent);
    }

    private void loge(String logContent) {
        VBShareLog.e("NXShare_Sina_Activity", logContent);
    }

    @Override
    protected void notifyShareError(final VBShareError vbShareError) {
        super.notifyShareError(vbShareError);
        // Besides the base handling, the error is also sent to VBShareSinaManager for the caller.
        VBShareSinaManager.getInstance().onFail(mShareType, mShareContent, vbShareError);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean res = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, res, false);
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

}
