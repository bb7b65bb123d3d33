/*
 * Sends share content to WeChat through the WeChat Open SDK and turns WeChat's asynchronous reply
 * into success, failure or cancel callbacks. shareWithType stores the content, type and scene in
 * fields, and shareToWeChat then picks a builder by the content's data type. Each builder checks
 * its input and fills either a WXMediaMessage or, for top stories, a business-view request
 * carrying a JSON payload, then sends it through the lazily created IWXAPI. Later, handleWXIntent
 * passes WeChat's reply intent to the SDK, which calls onResp. handleResponse matches the reply by
 * transaction prefix or business type and reports the outcome against the stored mType and
 * mContent, and mType is cleared once a reply is handled.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareContentDateType;
import com.tencent.qqlive.modules.vb.share.export.VBShareError;
import com.tencent.qqlive.modules.vb.share.export.VBShareFileData;
import com.tencent.qqlive.modules.vb.share.export.VBShareImageData;
import com.tencent.qqlive.modules.vb.share.export.VBShareTextData;
import com.tencent.qqlive.modules.vb.share.export.VBShareTopStoriesData;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.qqlive.modules.vb.share.export.VBShareWeChatMiniProgramData;
import com.tencent.qqlive.modules.vb.share.export.VBShareWebData;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the SDK's IWXAPIEventHandler so that replies reach onReq and onResp, and
 * reports every outcome through onSuccess, onFail and onCancel.
 */
class VBShareWeChatManager extends VBShareBaseManager implements IWXAPIEventHandler,IVBShareManager {

    /**
     * Prefix of every transaction id made by buildTransaction, for example "VBShareService"
     * followed by the current milliseconds. isValidTransaction accepts only replies whose
     * transaction starts with this prefix.
     */
    private static final String TRANSACTION_NAME = "VBShareService";
    /**
     * Business type set on top stories requests. isWeChatTopStoriesResponse compares replies
     * against it, so those replies are recognised by this value instead of by the transaction
     * prefix.
     */
    private static final String TRANSACTION_NAME_TOPSTORIES = "nativeShareToHaokan";
    /**
     * Package that is granted read access to FileProvider URIs in getFilePath.
     */
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Byte limit handed to convertBitmapToBytes for web and file thumbnails: 32 * 1024 = 32768
     * bytes.
     */
    private static final int THUMB_LENGTH_LIMIT = 32 * 1024;
    /**
     * Larger thumbnail limit used only for mini program shares: 128 * 1024 = 131072 bytes.
     */
    private static final int MINI_PROGRAM_THUMB_LIMIT = 128 * 1024;
    /**
     * Minimum getWXAppSupportAPI value for isInstalled to report true, compared with >=.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Support-level threshold for FileProvider paths. It only takes effect together with the
     * Android API level check in isSupportFileProvider.
     */
    private static final int FILE_PROVIDER_SUPPORT_VERSION = 654314752;
    /**
     * Support-level threshold used by isSupportTopStories.
     */
    private static final int GLOOK_SUPPORT_VERSION = 620954112;
    /**
     * API level compared against Build.VERSION.SDK_INT to detect scoped storage.
     */
    private static final int ANDROID_R_VERSION = 30;
    /**
     * Created on first use by getWeChatApi and reused afterwards, so registerApp runs once per
     * manager.
     */
    private IWXAPI mWeChatApi;
    /**
     * Content of the current share. It is read by every failure path and again by handleResponse
     * when the reply arrives.
     */
    private VBShareContent mContent;
    /**
     * Type of the current share. A null value means no reply is awaited: handleWXIntent ignores
     * intents then, and onResp sets it back to null after handling a reply.
     */
    private VBShareType mType;
    /**
     * Scene for SendMessageToWX requests. It is set only for the friend and moments types; for any
     * other type it keeps whatever value it last held.
     */
    private int mScene;

    /**
     * Activity that delivered the reply intent. It is held weakly so the manager does not keep it
     * alive, and onResp finishes it.
     */
    private WeakReference<Activity> mActivityReference;

    public VBShareWeChatManager() {
        // Tag used by logi and loge on every log line.
        mLogTag = "NXShare_WeChat_Manager";
    }

    @Override
    public boolean isInstalled() {
        // Any Throwable from creating the API or querying the support level gives false instead of
        // propagating.
        try {
            return getWeChatApi().getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isSupportTopStories() {
        // Same pattern as isInstalled, but checked against the top stories threshold.
        try {
            return getWeChatApi().getWXAppSupportAPI() >= GLOOK_SUPPORT_VERSION;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isSupportShareType(VBShareType type) {
        // Every type needs the app installed, and only WeChatTopStories needs the additional
        // support level.
        if (!isInstalled()) {
            return false;
        }
        if (type == VBShareType.WeChatTopStories) {
            return isSupportTopStories();
        }
        return true;
    }

    @Override
    public void shareWithType(Activity activity, VBShareType type, VBShareContent content, IVBShareListener listener) {
        // A null listener leaves the previously stored callback reference in place.
        if (listener != null) {
            mCallbackWeakReference = new WeakReference<>(listener);
        }
        // This failure is reported before the fields are updated, so onFail receives the new type
        // and content as arguments rather than from the fields.
        if (!isInstalled()) {
            loge("WeChat not installed");
            VBShareError error = new VBShareError();
            error.setDesc("未安装微信");
            error.setErrCode(-1001);
            onFail(type, content, error);
            return;
        }
        // These fields must be set before shareToWeChat, because the builders and the later reply
        // both read them.
        mContent = content;
        mType = type;
        if (type == VBShareType.WeChatFriend) {
            mScene = SendMessageToWX.Req.WXSceneSession;
        }
        if (type == VBShareType.WeChatMoments) {
            mScene = SendMessageToWX.Req.WXSceneTimeline;
        }
        shareToWeChat();
    }

    void shareToWeChat() {
        // Any data type other than the five listed here falls through to the top stories builder.
        VBShareContentDateType dataType = mContent.getType();
        if (dataType == VBShareContentDateType.Web) {
            shareToWeChat(mContent.getWebData());
        } else if (dataType == VBShareContentDateType.Text) {
            shareToWeChat(mContent.getTextData());
        } else if (dataType == VBShareContentDateType.File) {
            shareToWeChat(mContent.getFileData());
        } else if (dataType == VBShareContentDateType.Image){
            shareToWeChat(mContent.getImageData());
        } else if (dataType == VBShareContentDateType.WeChatMiniProgram) {
            shareToWeChat(mContent.getWeChatMiniProgramData());
        } else {
            shareToWeChat(mContent.getTopStoriesData());
        }
    }

    /**
     * Needs a thumbnail and a target URL. isVideo chooses a WXVideoObject with videoUrl, otherwise
     * a WXWebpageObject with webpageUrl, and the thumbnail is compressed to at most 32 KB.
     */
    void shareToWeChat(final VBShareWebData webData) {
        final String title = webData.getTitle();
        final String description = webData.getDescription();
        final String targetUrl = webData.getTargetUrl();
        final boolean isVideo = webData.isVideoStyle();
        final Bitmap thumb = webData.getThumbBitmap();
        final int drawableResId = webData.getThumbDrawableResId();
        logi("shareToWeChat() web, title:" + title + " ,description:" + description
                + ",isVideoStyle:" + isVideo + " ,thumbDrawableResId:" + drawableResId
                + " , isThumbBitmap null:" + (thumb == null));
        // checkBitmapEmpty has already reported the failure when it returns true, so this only
        // stops.
        if (checkBitmapEmpty(thumb, drawableResId)) {
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            loge("target url is empty");
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("请设置跳转链接");
            onFail(mType, mContent, error);
            return;
        }
        WXMediaMessage mediaMessage;
        if (isVideo) {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = targetUrl;
            mediaMessage = new WXMediaMessage(videoObject);
        } else {
            WXWebpageObject webObject = new WXWebpageObject();
            webObject.webpageUrl = targetUrl;
            mediaMessage = new WXMediaMessage(webObject);
        }
        mediaMessage.title = title;
        mediaMessage.description = description;
        // getThumbBytes prefers the bitmap and uses the resource id only when the bitmap is null.
        mediaMessage.thumbData = getThumbBytes(thumb, drawableResId, THUMB_LENGTH_LIMIT);

        sendRequest(mediaMessage);
    }

    void shareToWeChat(VBShareTextData textData) {
        // A null data object and empty content both fail with -1000. Otherwise the text goes into
        // both the text object and the message description.
        if (textData == null) {
            loge("TextData is null");
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("文本分享数据为空");
            onFail(mType, mContent, error);
            return;
        }
        String content = textData.getContent();
        if (TextUtils.isEmpty(content)) {
            loge("content is null");
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("文本分享内容为空");
            onFail(mType, mContent, error);
            return;
        }
        WXTextObject textObject = new WXTextObject(content);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = content;
        sendRequest(mediaMessage);
    }

    /**
     * Requires either non-empty bytes or a non-empty path. When both are present the bytes win;
     * for example, 10 bytes plus a path sends the bytes and ignores the path.
     */
    void shareToWeChat(VBShareFileData fileData) {
        if (fileData == null) {
            loge("FileData is null");
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("文件分享数据为空");
            onFail(mType, mContent, error);
            return;
        }
        byte[] content = fileData.getFileBytes();
        String filePath = fileData.getFilePath();
        if ((content != null && content.length > 0) || !TextUtils.isEmpty(filePath)) {
            Bitmap thumb = fileData.getThumbBitmap();
            int thumbDrawableId = fileData.getThumbDrawableResId();
            // The thumbnail is checked only after the content check has passed, so a share with no
            // content reports the content error instead.
            if (checkBitmapEmpty(thumb, thumbDrawableId)) {
                return;
            }
            WXFileObject fileObject = new WXFileObject();
            // Raises the file object's content length limit to the largest int, so large bytes or
            // files are not limited by this object's default.
            fileObject.setContentLengthLimit(Integer.MAX_VALUE);
            if (content != null && content.length > 0) {
                fileObject.fileData = content;
            } else if (filePath != null) {
                // The path goes through getFilePath, so on Android 11+ with a client that supports
                // it, an existing file is sent as a content URI.
                fileObject.filePath = getFilePath(filePath);
            }
            WXMediaMessage mediaMessage = new WXMediaMessage(fileObject);
            mediaMessage.title = fileData.getTitle();
            mediaMessage.thumbData = getThumbBytes(thumb, thumbDrawableId, THUMB_LENGTH_LIMIT);
            sendRequest(mediaMessage);
        } else {
            loge("filePath is empty;fileData is null");
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("文件内容为空");
            onFail(mType, mContent, error);
        }

    }

    /**
     * Returns true after reporting -1000 when neither thumbnail source is usable. Resource ids of
     * 0 or below count as absent, so a null bitmap with id 0 fails while a positive id passes.
     */
    boolean checkBitmapEmpty(Bitmap bitmap, int drawableResId) {
        if (bitmap == null && drawableResId <= 0) {
            loge("wechat share bitmap is null and drawableResId is -1");
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("请设置分享封面参数");
            onFail(mType, mContent, error);
            return true;
        }
        return false;
    }

    void shareToWeChat(final VBShareImageData imageData) {
        // The local path is converted first, so it may already be a FileProvider URI string when
        // it reaches setImagePath.
        String path = getFilePath(imageData.getLocalImage());
        Bitmap bitmap = imageData.getImageBitMap();
        loge("shareToWeChat() image, image local path:" + path + ", is thumbBitmap is null:" + (bitmap == null));
        if (bitmap == null && TextUtils.isEmpty(path)) {
            loge("wechat share bitmap is null and localImagePath is empty");
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("请设置分享图片参数");
            onFail(mType, mContent, error);
            return;
        }
        WXImageObject imgObj = null;
        // A bitmap takes priority over the path; the path is used only when the bitmap is null.
        if (bitmap != null) {
            imgObj = new WXImageObject(bitmap);
        } else if (!TextUtils.isEmpty(path)) {
            imgObj = new WXImageObject();
            imgObj.setImagePath(path);
        }
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imgObj;
        sendRequest(mediaMessage);
    }

    /**
     * The program app id goes into userName and targetUrl into webpageUrl. The thumbnail may be up
     * to 128 KB here instead of 32 KB.
     */
    void shareToWeChat(VBShareWeChatMiniProgramData miniProgramData) {
        final String title = miniProgramData.getTitle();
        final String description = miniProgramData.getDescription();
        final String targetUrl = miniProgramData.getTargetUrl();
        final String userName = miniProgramData.getProgramAppId();
        final String path = miniProgramData.getProgramPath();
        final int miniprogramType = miniProgramData.getProgramType();
        final Bitmap thumb = miniProgramData.getThumbBitmap();
        final int drawableResId = miniProgramData.getThumbDrawableResId();
        loge("shareToWeChat() miniprogram, title:" + title + " ,description:" + description
                + " ,targetUrl:" + targetUrl + " ,programAppId:" + userName + " ,programPath:"
                + path + " ,programType:" + miniprogramType + " ,thumbDrawableResId:" + drawableResId
                + " ,isBitMap:" + (thumb == null));
        // Only a null bitmap together with resource id 0 is rejected here.
        if (thumb == null && drawableResId == 0) {
            loge("wechat share bitmap is null and localImagePath is empty");
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("请设置分享图片参数");
            onFail(mType, mContent, error);
            return;
        }
        WXMiniProgramObject imgObj = new WXMiniProgramObject();
        imgObj.webpageUrl = targetUrl;
        imgObj.userName = userName;
        imgObj.path = path;
        imgObj.miniprogramType = miniprogramType;
        WXMediaMessage mediaMessage = new WXMediaMessage(imgObj);
        mediaMessage.title = title;
        mediaMessage.description = description;
        mediaMessage.thumbData = getThumbBytes(thumb, drawableResId, MINI_PROGRAM_THUMB_LIMIT);
        sendRequest(mediaMessage);
    }

    /**
     * Builds the JSON first, then checks the client's support level, then sends an
     * open-business-view request. Each step reports its own failure: -1000 for a JSON error or an
     * old client, -1003 when sendReq returns false. A true result reports nothing here; the
     * outcome arrives later through handleResponse.
     */
    void shareToWeChat(VBShareTopStoriesData topStoriesData) {
        String jsonString;
        try {
            JSONObject jsonObject = createTopStoriesJSONObject(topStoriesData);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            loge("topstories json build fail", e);
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("看一看分享JSON参数拼接错误");
            onFail(mType, mContent, error);
            return;
        }
        // This threshold is separate from isSupportTopStories, so a caller that skips
        // isSupportShareType still gets a failure here on an older client.
        int weChatApiSupportInt = getWeChatApi().getWXAppSupportAPI();
        // 微信看一看所需的最低SDK版本
        if (weChatApiSupportInt < 620889344) {
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("当前微信版本不支持分享至看一看，请更新微信版本");
            onFail(mType, mContent, error);
            return;
        }

        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = TRANSACTION_NAME_TOPSTORIES;
        req.extInfo = jsonString;
        boolean res = getWeChatApi().sendReq(req);
        logi("share top story result:" + res);
        if (!res) {
            VBShareError error = new VBShareError();
            error.setDesc("微信分享失败");
            error.setErrCode(-1003);
            onFail(mType, mContent, error);
        }
    }

    /**
     * Produces
     * {"source":{id,title,url,thumbUrl,description,videoLength,mediaName,mediaHeadUrl,aspectRatio,passParam},"type":1,"appVersion":...}.
     * org.json drops a key when put is given a null value, and throws JSONException for a NaN or
     * infinite aspectRatio, which the caller reports as a build error.
     */
    private JSONObject createTopStoriesJSONObject(VBShareTopStoriesData topStoriesData) throws JSONException {
        String id = topStoriesData.getId();
        String title = topStoriesData.getTitle();
        String url = topStoriesData.getTargetUrl();
        // The thumbnail value goes through getFilePath, so an existing local file may become a
        // FileProvider URI string.
        String thumbUrl = getFilePath(topStoriesData.getThumbUrl());
        String description = topStoriesData.getDescription();
        int videoLength = topStoriesData.getVideoLength();
        String mediaName = topStoriesData.getPublisherName();
        String mediaHeadUrl = topStoriesData.getPublisherHeadUrl();
        float aspectRatio = topStoriesData.getAspectRatio();
        String passParam = topStoriesData.getPassParam();
        String appVersion = VBShareAssistant.getVersionName(VBShareInitTask.sContext);


        logi("shareToWeChat(), id:" + id + ",title:" + title + ",url:" + url + ",thumbUrl:" + thumbUrl
                + ",description:" + description + ",videoLength:" + videoLength + ",publisherName:" + mediaName
                + ",publisherHeadUrl:" + mediaHeadUrl + ",aspectRatio:" + aspectRatio
                + ",passParam:" + passParam + "versionName:" + appVersion);
        JSONObject jsonObject = new JSONObject();
        JSONObject source = new JSONObject();
        source.put("id", id);
        source.put("title", title);
        source.put("url", url);
        source.put("thumbUrl", thumbUrl);
        source.put("description", description);
        source.put("videoLength", videoLength);
        source.put("mediaName", mediaName);
        source.put("mediaHeadUrl", mediaHeadUrl);
        source.put("aspectRatio", aspectRatio);
        source.put("passParam", passParam);
        jsonObject.put("source", source);
        jsonObject.put("type", 1);
        jsonObject.put("appVersion", appVersion);
        return jsonObject;
    }

    /**
     * Stamps a fresh transaction so the reply can be matched by its prefix, and uses the scene
     * stored by shareWithType. A false return from sendReq is reported as -1000; a true return
     * waits for onResp.
     */
    private void sendRequest(WXMediaMessage mediaMessage) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction();
        req.message = mediaMessage;
        req.scene = mScene;
        boolean res = getWeChatApi().sendReq(req);
        logi("share result:" + res);
        if (!res) {
            VBShareError error = new VBShareError();
            error.setErrCode(-1000);
            error.setDesc("请检查分享参数");
            onFail(mType, mContent, error);
        }
    }
    
    public void handleWXIntent(Activity activity, Intent intent) {
        // With no share pending, reply intents are dropped without reporting anything.
        if (mType == null) {
            logi("type is empty, return");
            return;
        }
        // Stored before handleIntent because onResp reads it to finish the activity.
        mActivityReference = new WeakReference<>(activity);
        getWeChatApi().handleIntent(intent, this);
    }

    /**
     * Top stories replies skip the transaction and message-type checks; all other replies must
     * pass both. ERR_OK maps to success, ERR_SENT_FAILED to failure carrying the SDK's code, and
     * ERR_USER_CANCEL to cancel. Any other code returns false, which leaves mType set and the
     * activity open.
     */
    boolean handleResponse(BaseResp baseResp) {
        if (!isWeChatTopStoriesResponse(baseResp)) {
            if (!isValidTransaction(baseResp)) {
                return false;
            }
            if (!isSendMsgType(baseResp)) {
                return false;
            }
        }
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            onSuccess(mType, mContent);
            return true;
        } else if (BaseResp.ErrCode.ERR_SENT_FAILED == baseResp.errCode) {
            VBShareError error = new VBShareError();
            error.setErrCode(baseResp.errCode);
            onFail(mType, mContent, error);
            return true;
        } else if (BaseResp.ErrCode.ERR_USER_CANCEL == baseResp.errCode) {
            onCancel(mType, mContent);
            return true;
        }
        return false;
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged; nothing else is done with them.
        logi("onReq()");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        logi("onResp()");
        // Only a reply that handleResponse consumed clears the pending type and closes the
        // activity.
        if (!handleResponse(baseResp)) {
            logi("handleResponse() is false");
            return;
        }
        mType = null;
        Activity activity = null;
        if (mActivityReference != null) {
            activity = mActivityReference.get();
        }
        if (activity == null) {
            logi("activity weakreference listener is released");
            return;
        }
        try {
            // isDestroyed exists only from API 17, so older devices check isFinishing alone before
            // finishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!(activity.isFinishing() || activity.isDestroyed())) {
                    logi("activity finish()");
                    activity.finish();
                }
            } else {
                if (!activity.isFinishing()) {
                    logi("activity finish()");
                    activity.finish();
                }
            }

        } catch(Throwable e) {
            // Errors while finishing are logged and not rethrown, so the reply handling still
            // completes.
            loge(e.getMessage(), e);

        }

    }

    IWXAPI getWeChatApi() {
        // Uses the context and app id from VBShareInitTask, which must be set before the first
        // call.
        if (mWeChatApi == null) {
            mWeChatApi = WXAPIFactory.createWXAPI(VBShareInitTask.sContext, VBShareInitTask.sWeChatAppId);
            mWeChatApi.registerApp(VBShareInitTask.sWeChatAppId);
        }
        return mWeChatApi;
    }
    
    static boolean isSendMsgType(BaseResp baseResp) {
        // Only replies to SendMessageToWX requests count; a null reply is rejected.
        if (baseResp == null) {
            return false;
        }
        return (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) ;
    }

    static String buildTransaction() {
        // Appends the current milliseconds to the prefix, so ids differ between calls made in
        // different milliseconds.
        return TRANSACTION_NAME + System.currentTimeMillis();
    }

    static boolean isValidTransaction(BaseResp baseResp) {
        // Null replies, empty transactions and transactions without the prefix are all rejected.
        if (baseResp == null) {
            return false;
        }
        String transaction = baseResp.transaction;
        if (TextUtils.isEmpty(baseResp.transaction)) {
            return false;
        }
        return transaction.startsWith(TRANSACTION_NAME);
    }



    static boolean isWeChatTopStoriesResponse(BaseResp resp) {
        // A reply must be a business-view response of the open business view type whose
        // businessType equals the top stories name.
        if (!(resp instanceof WXOpenBusinessView.Resp)) {
            return false;
        }
        WXOpenBusinessView.Resp topStoriesResp = (WXOpenBusinessView.Resp) resp;
        // 26: open business view response type
        if (topStoriesResp.getType() != ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            return false;
        }
        return TextUtils.equals(topStoriesResp.businessType, TRANSACTION_NAME_TOPSTORIES);
    }


    /**
     * Picks the thumbnail source in order: the bitmap, then a non-zero resource id, then the
     * default icon from VBShareInitTask. Each is compressed to maxSize bytes.
     */
    byte[] getThumbBytes(Bitmap bitmap, int drawableId, int maxSize) {
        byte[] thumb = null;
        if (bitmap != null) {
            thumb = VBShareAssistant.convertBitmapToBytes(bitmap, maxSize);
        } else if (drawableId != 0) {
            thumb = VBShareAssistant.convertBitmapToBytes(
                    BitmapFactory.decodeResource(VBShareInitTask.sContext.getResources(), drawableId),
                    maxSize);
        } else {
            int defaultIconDrawableId = VBShareInitTask.mDefaultIconDrawableResId;
            thumb = VBShareAssistant.convertBitmapToBytes(
                    BitmapFactory.decodeResource(VBShareInitTask.sContext.getResources(), defaultIconDrawableId),
                    maxSize);
        }
        return thumb;
    }

    /**
     * 获取文件分享路径，当微信支持FileProvider且系统SDK_INT >= 30时，使用FileProvider来获取路径
     * @param path 文件本地路径
     * @return 返回FileProvider uri路径或者本地路径
     */
    String getFilePath(String path) {
        // An empty or null path gives "", and a value recognised as a URI is returned unchanged.
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        if (VBShareAssistant.isUri(path)) {
            return path;
        }
        String realPath = path;
        // A file path is converted only when FileProvider is supported and the file exists. For
        // example, an existing local file on Android 11 with a supporting client becomes a content
        // URI with read access granted to WeChat; otherwise the plain path is returned.
        if (isSupportFileProvider()) {
            File file = new File(path);
            if (file.exists()) {
                Context context = VBShareInitTask.sContext;
                Uri uri = FileProvider.getUriForFile(context,
                    VBShareInitTask.sFileProviderAuthority, file);
                context.grantUriPermission(WX_PACKAGE_NAME,uri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
                realPath = uri.toString();
            }
        }
        return realPath;
    }
    
    boolean isSupportFileProvider() {
        // Both conditions are needed: the client's support level must be at least the FileProvider
        // threshold, and the device must run API 30 or higher.
        boolean isSupportFileProvider = (getWeChatApi().getWXAppSupportAPI()
            >=FILE_PROVIDER_SUPPORT_VERSION);
        boolean isSdcardScopeStrage = Build.VERSION.SDK_INT >= ANDROID_R_VERSION;
        return isSupportFileProvider && isSdcardScopeStrage;
    }

    /**
     * Logging helpers that write under mLogTag through VBShareLog.
     */
    private void logi(String msg) {
        VBShareLog.i(mLogTag, msg);
    }

    private void loge(String msg) {
        VBShareLog.e(mLogTag, msg);
    }

    private void loge(String msg, Throwable throwable) {
        VBShareLog.e(mLogTag, msg, throwable);
    }
}
