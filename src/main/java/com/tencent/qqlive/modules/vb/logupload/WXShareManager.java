/*
 * Shares a local file into a chat session through the IWXAPI SDK and checks whether the installed
 * app's supported API level reaches a fixed threshold. Both methods reuse one API object that is
 * created and registered on first use.
 */
package com.tencent.qqlive.modules.vb.logupload;

import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享管理
 */
class WXShareManager {
    // 事务
    protected static final String TRANSACTION_NAME = "Tencent_Video";
    /**
     * Minimum value of getWXAppSupportAPI() that isWeixinInstalled accepts.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
    private static final String TAG = "WXShareManager";
    private static final String TRANSACTION_TYPE_FILE = "file";

    private IWXAPI mWXApi;

    /**
     * Lazy and unsynchronized; the first call creates the API with WXShareConfig's context and app
     * id and registers that id.
     */
    private IWXAPI getWXAPI() {
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(WXShareConfig.getAppContext(), WXShareConfig.WX_APP_ID);
            mWXApi.registerApp(WXShareConfig.WX_APP_ID);
        }
        return mWXApi;
    }

    // 分享文件到微信会话
    protected void shareFile(final String filePath, final String title) {
        WXFileObject file = new WXFileObject();     //设置文件大小的最大值
        // Raises the file object's length limit to the largest int value.
        file.setContentLengthLimit(Integer.MAX_VALUE);
        if (filePath != null) {
            file.filePath = filePath;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp keeps each request's transaction tag distinct.
        req.transaction = TRANSACTION_NAME + "_" + TRANSACTION_TYPE_FILE + "_" + System.currentTimeMillis();

        // 填充发送消息内容
        final WXMediaMessage msg = new WXMediaMessage(file);
        msg.title = title;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        // The send result is only logged; callers receive nothing back.
        boolean ret = getWXAPI().sendReq(req);
        Log.i(TAG, "shareFile ret:" + ret + "  title:" + msg.title);
    }


    // 判断微信是否可用
    protected boolean isWeixinInstalled() {
        try {
            return getWXAPI().getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
        } catch (Throwable e) {
            return false;
        }
    }
}
