/*
 * Runs one QQ share per launch: after the base activity has set the share type, content type and
 * content, onCreate builds a Tencent SDK handle and routes by target and content kind. Only
 * QQFriend goes to a friend routine; every other target goes to a Qzone routine. Each routine
 * packs web, image or mini program fields into a Bundle and hands it to the SDK together with
 * mUIListener. The SDK's result comes back through onActivityResult, which passes it to
 * mUIListener. Each listener callback finishes the activity and then reports the outcome to the
 * VBShareQQManager singleton. Touch and configuration events are also passed to EventCollector.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.share.export.VBShareContentDateType;
import com.tencent.qqlive.modules.vb.share.export.VBShareError;
import com.tencent.qqlive.modules.vb.share.export.VBShareImageData;
import com.tencent.qqlive.modules.vb.share.export.VBShareQQMiniProgramData;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.qqlive.modules.vb.share.export.VBShareWebData;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class VBShareQQActivity extends VBShareBaseActivity {

    /**
     * Set only in onCreate. Every share routine calls it, so none may run before onCreate has
     * assigned it.
     */
    private Tencent mShareApi;

    /**
     * Receives the outcome of whichever SDK share call was made. Each callback calls finish()
     * first and then reports to VBShareQQManager with the inherited share type and content.
     */
    IUiListener mUIListener = new IUiListener() {
        @Override
        public void onComplete(final Object response) {
            logi("onComplete()");
            finish();
            VBShareQQManager.getInstance().onSuccess(mShareType, mShareContent);
        }

        @Override
        public void onError(final UiError e) {
            logi("onError()");
            finish();
            // When the SDK passes no error object, a default VBShareError is reported. Otherwise
            // the code is copied and the description joins errorDetail and then errorMessage with
            // no separator, so "x" and "y" give "xy".
            VBShareError vbShareError = new VBShareError();
            if (e != null) {
                vbShareError.setErrCode(e.errorCode);
                vbShareError.setDesc(e.errorDetail + e.errorMessage);
            }
            VBShareQQManager.getInstance().onFail(mShareType, mShareContent, vbShareError);
        }

        @Override
        public void onCancel() {
            logi("onCancel()");
            finish();
            VBShareQQManager.getInstance().onCancel(mShareType, mShareContent);
        }

        // A warning is reported as a failure: the warning code becomes the error code and no
        // description is set.
        public void onWarning(final int errCode) {
            logi("onWarning()，errCode:" + errCode);
            finish();
            VBShareError vbShareError = new VBShareError();
            vbShareError.setErrCode(errCode);
            VBShareQQManager.getInstance().onFail(mShareType, mShareContent, vbShareError);
        }
    };

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 处理异常创建场景
        if (isIllegalState()) {
            return;
        }
        // Built from the app id and file provider authority held by VBShareInitTask. A null handle
        // finishes the activity, reports a failure with a default error, and attempts no share.
        mShareApi = Tencent.createInstance(VBShareInitTask.sQQAppId, this, VBShareInitTask.sFileProviderAuthority);
        if (mShareApi == null) {
            loge("onCreate(), create Tencent instance failed");
            finish();
            VBShareQQManager.getInstance().onFail(mShareType, mShareContent, new VBShareError());
            return;
        }
        logi("onCreate(), shareType:" + mShareType.name() + " shareContentType:" + mShareContentType.name());
        // Any share type other than QQFriend, not only a Qzone type, takes the Qzone path.
        if (mShareType == VBShareType.QQFriend) {
            shareToQQFriend();
        }else {
            shareToQZone();
        }
    }

    //分享到QQ好友的统一出口
    void shareToQQFriend() {
        // Any content type other than Web or Image is read as mini program data.
        if (mShareContentType == VBShareContentDateType.Web) {
            shareToQQFriend(mShareContent.getWebData());
        }else if (mShareContentType == VBShareContentDateType.Image) {
            shareToQQFriend(mShareContent.getImageData());
        } else {
            shareToQQFriend(mShareContent.getQQMiniProgramData());
        }
    }

    /**
     * Sends a link card under request type 1, using the title, the subtitle as summary, the image
     * URL and the target URL.
     */
    void shareToQQFriend(VBShareWebData vbShareWebData) {
        String title = vbShareWebData.getTitle();
        String targetUrl = vbShareWebData.getTargetUrl();
        String summary = vbShareWebData.getSubTitle();
        String imageUrl = vbShareWebData.getImageUrl();
        logi("shareToQQFriend() web, title:" + title + "，subTitle:" + summary + "，imageUrl:" + imageUrl + " ,targetUrl:" + targetUrl);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("summary", summary);
        bundle.putString("imageUrl", imageUrl);
        mShareApi.shareToQQ(this, bundle, mUIListener);
    }

    /**
     * Sends a local file by path under request type 5. An empty path is only logged and is still
     * passed on; the file-exists check only feeds the log.
     */
    void shareToQQFriend(VBShareImageData vbShareImageData) {
        String imagePath = vbShareImageData.getLocalImage();
        if (TextUtils.isEmpty(imagePath)) {
            loge("shareToQQFriend() image, image path is empty");
        } else {
            logi("shareToQQFriend() image, image path:" + imagePath + ", file exists:" + new File(imagePath).exists());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("appName", VBShareInitTask.sAppName);
        bundle.putString("imageLocalUrl", imagePath);
        mShareApi.shareToQQ(this, bundle, mUIListener);
    }


    /**
     * The app name from VBShareInitTask fills "title" and the content title fills "summary". The
     * int program type is sent as its decimal string, so 2 becomes "2".
     */
    void shareToQQFriend(VBShareQQMiniProgramData vbShareMiniProgramData) {
        Bundle bundle = new Bundle();
        String appName = VBShareInitTask.sAppName;
        String title = vbShareMiniProgramData.getTitle();
        String targetUrl = vbShareMiniProgramData.getTargetUrl();
        String imageUrl = vbShareMiniProgramData.getImageUrl();
        String programAppId = vbShareMiniProgramData.getProgramAppId();
        int programType = vbShareMiniProgramData.getProgramType();
        String programPath = vbShareMiniProgramData.getProgramPath();
        logi("shareToQQFriend() miniprogram, appName:" + appName
                + ",title:" + title
                + " ,targetUrl:" + targetUrl
                + " ,imageUrl:" + imageUrl
                + " ,programAppId:" + programAppId
                + " ,programType:" + programType
                + " ,programPath" + programPath

        );

        bundle.putInt("req_type", 7);
        bundle.putString("title", appName);
        bundle.putString("summary", title);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("imageUrl", imageUrl);
        // 小程序新增
        bundle.putString("mini_program_appid", programAppId);
        bundle.putString("mini_program_type", programType+"");
        bundle.putString("mini_program_path", programPath);
        mShareApi.shareToQQ(this, bundle, mUIListener);
    }

    //分享到QQ空间的统一出口
    void shareToQZone() {
        // As with friends, any content type other than Web or Image is read as mini program data.
        if (mShareContentType == VBShareContentDateType.Web) {
            shareToQZone(mShareContent.getWebData());
        }else if (mShareContentType == VBShareContentDateType.Image) {
            shareToQZone(mShareContent.getImageData());
        } else {
            shareToQZone(mShareContent.getQQMiniProgramData());
        }
    }

    /**
     * The Qzone web bundle takes images as a string list, so the single URL is wrapped in one. An
     * empty URL gives an empty list rather than leaving the key out.
     */
    void shareToQZone(VBShareWebData vbShareWebData) {
        String title = vbShareWebData.getTitle();
        String subTitle = vbShareWebData.getSubTitle();
        String imageUrl = vbShareWebData.getImageUrl();
        String targetUrl = vbShareWebData.getTargetUrl();
        logi("shareToQZone() web, title:" + title + "，subTitle:" + subTitle + "，imageUrl:" + imageUrl + " ,targetUrl:" + targetUrl);

        //分享类型
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", subTitle);
        ArrayList<String> imageList = new ArrayList<>();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageList.add(imageUrl);
        }
        bundle.putStringArrayList("imageUrl", imageList);
        bundle.putString("targetUrl", targetUrl);
        mShareApi.shareToQzone(this, bundle, mUIListener);
    }

    /**
     * Uses publishToQzone rather than shareToQzone, with request type 3. The caller's list is
     * passed as it is; when the list is null the imageUrl key is left out.
     */
    void shareToQZone(VBShareImageData vbShareImageData) {
        ArrayList<String> localImageList = vbShareImageData.getLocalImageList();
        if (localImageList == null) {
            loge("shareToQZone() image , image list is null");
        } else {
            for (String imagePath : localImageList) {
                logi("shareToQZone() image , image path: " + imagePath);
            }
        }
        //分享类型
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        if (localImageList != null) {
            params.putStringArrayList("imageUrl", localImageList);
        }
        mShareApi.publishToQzone(this, params, mUIListener);
    }

    /**
     * Unlike the friend variant, the summary comes from getSummary and the images from the local
     * image list. That list is put in even when it is null.
     */
    void shareToQZone(VBShareQQMiniProgramData vbShareMiniProgramData) {
        String title = vbShareMiniProgramData.getTitle();
        String subTitle = vbShareMiniProgramData.getSummary();
        String targetUrl = vbShareMiniProgramData.getTargetUrl();
        ArrayList<String> localImageList = vbShareMiniProgramData.getLocalImageList();
        String programAppId = vbShareMiniProgramData.getProgramAppId();
        int programType = vbShareMiniProgramData.getProgramType();
        String programPath = vbShareMiniProgramData.getProgramPath();
        logi("shareToQZone() miniProgram , title: " + title
                + ", subTitle:" + subTitle
                + " ,targetUrl:" + targetUrl
                + " ,programAppId:" + programAppId
                + " ,programType:" + programType
                + " ,programPath:" + programPath

        );
        if (localImageList == null) {
            loge("shareToQZone() miniProgram , image list is null");
        } else {
            for (String imagePath : localImageList) {
                logi("shareToQZone() miniProgram , share image path: " + imagePath);
            }
        }
        //分享类型
        Bundle params = new Bundle();
        params.putInt("req_type", 7);
        params.putString("title", title);
        params.putString("summary", subTitle);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", localImageList);
        params.putString("mini_program_appid", programAppId);
        params.putString("mini_program_type", programType+"");
        params.putString("mini_program_path", programPath);
        mShareApi.shareToQzone(this, params, mUIListener);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        logi("onActivityResult()");
        Tencent.onActivityResultData(requestCode, resultCode, data, mUIListener);
    }

    private void logi(String logContent) {
        VBShareLog.i("NXShare_QQ_Activity", logContent);
    }

    private void loge(String logContent) {
        VBShareLog.e("NXShare_QQ_Activity", logContent);
    }

    @Override
    protected void notifyShareError(final VBShareError error) {
        super.notifyShareError(error);
        VBShareQQManager.getInstance().onFail(mShareType, mShareContent, error);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the touch before dispatch with a false result, then again afterwards with the
        // real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean res = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, res, false);
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tells EventCollector about the new configuration after the framework has applied it.
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
