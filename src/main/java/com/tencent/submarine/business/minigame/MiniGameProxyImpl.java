/*
 * Supplies the mini-game SDK with host-app data and behaviour: the login type, app ids and account
 * and payment credentials are all read live from LoginServer, AccountManager and the
 * IBusinessConfig proxy, so the answers change as the user logs in or out. Network requests go
 * through sendData, which keeps each pending callback in a static list shared by every instance
 * until its reply arrives. Images come from the network or from disk. Closing a game may first
 * show a retain dialog at most once per local calendar day, tracked by a date string in the
 * default config. Many other hooks simply return false or null, or do nothing.
 */
package com.tencent.submarine.business.minigame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.qqlive.utils.UtilsConfig;
import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.model.AppState;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.ui.MoreItem;
import com.tencent.qqmini.sdk.launcher.ui.MoreItemList;
import com.tencent.qqmini.sdk.launcher.ui.OnMoreItemSelectedListener;
import com.tencent.qqmini.sdk.ui.OnAppCloseAction;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.submarine.basic.basicapi.utils.BitmapUtil;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.adapter.userinfo.QQUserAccount;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.minigame.model.MiniGameRequestModel;
import com.tencent.submarine.business.minigame.utils.ShortCutMoreItemSelectedListener;
import com.tencent.submarine.business.minigame.widget.AsyncDrawable;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.configurator.ConfigHelper;

import java.io.Closeable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 小游戏MiniAppProxy接口实现类
 */
@ProxyService(proxy = MiniAppProxy.class)
public class MiniGameProxyImpl extends MiniAppProxy {

    private static final String TAG = "MiniGameProxyImpl";

    private static final String PLATFORM_QUA = "Submarine";
    private static final String PLATFORM_ID = "1024";
    private static final String APP_NAME = "SPDD";
    private static final String APP_AMS_ID = "YOUR_AMS_APP_ID";
    /**
     * Config key whose value is the yyyyMMdd string of the last day the retain dialog was shown;
     * needShowDialog reads it and updateShowDialogDate writes it.
     */
    private static final String KEY_DATE_LAST_SHOW_TIME = "mini_game_dialog_last_show_date";
    /**
     * Dialog sizes are in dp and are turned into pixels with dip2px inside onAppClose.
     */
    private static final float DIALOG_WIDTH = 250;
    private static final float DIALOG_HEIGHT = 350;

    /**
     * Pending request callbacks, static and so shared across instances; Vector's methods are
     * synchronized, so adds from sendData and removals from reply callbacks on other threads don't
     * corrupt the list.
     */
    private static final Vector<MiniGameRequestModel.MiniGameRequestCallback> sCallbackList = new Vector<>();

    @Override
    public int getLoginType() {
        // Gives 1 for WeChat, 2 for QQ and 0 in every other case: no LoginServer, logged out, a
        // null login type or any other type. getAppId relies on code 1 meaning WeChat.
        if (LoginServer.get() != null && LoginServer.get().isLogin()) {
            LoginType loginType = LoginServer.get().getLoginType();
            if (loginType == null) {
                return 0;
            }
            switch (loginType) {
                case WX:
                    QQLiveLog.i(TAG, "login by wx");
                    return 1;
                case QQ:
                    QQLiveLog.i(TAG, "login by qq");
                    return 2;
                default:
                    QQLiveLog.i(TAG, "login by other");
                    return 0;
            }
        } else {
            QQLiveLog.i(TAG, "not login");
        }
        return 0;
    }

    @Override
    public String getAppId() {
        IBusinessConfig businessConfig = ProxyContainer.get(IBusinessConfig.class);
        int type = getLoginType();
        // Only a WeChat login (code 1) selects the WeChat app id; QQ, other and logged-out users
        // all get the QQ app id, and without a registered IBusinessConfig the result is "".
        if (businessConfig != null) {
            if (type == 1) {
                return businessConfig.getWXAppId();
            } else {
                return businessConfig.getQQAppId();
            }
        }
        return "";
    }

    @Override
    public String getPlatformId() {
        return PLATFORM_ID;
    }

    @Override
    public String getPlatformQUA() {
        // Appends the app version to the fixed prefix, so a version of 1.2.3 yields
        // Submarine1.2.3.
        String qua = PLATFORM_QUA + Utils.getVersion();
        QQLiveLog.i(TAG, "getPlatformQUA qua = " + qua);
        return qua;
    }

    @Override
    public String getAppName() {
        return APP_NAME;
    }

    @Override
    public String getAmsAppId() {
        return APP_AMS_ID;
    }

    @Override
    public String getAccount() {
        return AccountManager.getInstance().getUserId();
    }

    @Override
    public String getNickName() {
        return AccountManager.getInstance().getUserNameEncode();
    }

    @Override
    public Map<String, String> getGameUserInfo() {
        return null;
    }

    @Override
    public int getPayMode() {
        return 2;
    }

    @Override
    public String getPayOpenId() {
        // A missing LoginServer is treated like a WeChat login and yields the WeChat open id. A QQ
        // login gives the QQ open id, and any other login type falls back to the stored QQ
        // account's uin, or "" when there is no QQ account.
        if (LoginServer.get() == null || LoginServer.get().getLoginType() == LoginType.WX) {
            return AccountManager.getInstance().getWXOpenId();
        }

        if (LoginServer.get().getLoginType() == LoginType.QQ) {
            return AccountManager.getInstance().getQQOpenId();
        }

        QQUserAccount account = AccountManager.getInstance().getQQAccount();
        if (account == null) {
            return "";
        }
        return account.getUin();
    }

    @Override
    public String getPayOpenKey() {
        // Mirrors the WeChat branch of getPayOpenId: no LoginServer, or a WeChat login, returns
        // the WeChat access token.
        if (LoginServer.get() == null || LoginServer.get().getLoginType() == LoginType.WX) {
            return AccountManager.getInstance().getWXAccessToken();
        }

        QQUserAccount account = AccountManager.getInstance().getQQAccount();
        if (account == null) {
            return "";
        }

        // For every non-WeChat login the QQ account decides: a non-empty uin selects the sKey,
        // otherwise the access token is used; a null key in either branch becomes "", so this part
        // never returns null.
        if (!Utils.isEmpty(account.getUin())) {
            String key = account.getsKey();
            if (key == null) {
                key = "";
            }

            return key;
        } else {
            String key = account.getAccessToken();
            if (key == null) {
                key = "";
            }

            return key;
        }
    }

    @Override
    public String getPayAccessToken() {
        // Uses getPayOpenKey's selection, so the pay access token and the open key are the same
        // string.
        return getPayOpenKey();
    }

    @Override
    public String getA2() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return Utils.getVersion();
    }

    @Override
    public boolean isDebugVersion() {
        return Config.isDebug();
    }

    @Override
    public String getSoPath() {
        return null;
    }

    @Override
    public boolean verifyFile(int i, String s) {
        return false;
    }

    @Override
    public byte[] getLoginSig() {
        return new byte[]{};
    }

    @Override
    public String getImei() {
        IBusinessConfig businessConfig = ProxyContainer.get(IBusinessConfig.class);
        if (businessConfig != null) {
            // Reports the Qimei36 value from IBusinessConfig as the device id; a missing config or
            // a null value gives "".
            return businessConfig.getQimei36() == null ? "" : businessConfig.getQimei36();
        }
        return "";
    }

    @Override
    public boolean isABI64() {
        return false;
    }

    @Override
    public int getTbsVersion() {
        Context context = UtilsConfig.getAppContext();
        // Without an application context QbSdk can't be queried, so 0 is reported.
        if (context == null) {
            QQLiveLog.i(TAG, "getTbsVersion context is null");
            return 0;
        }
        int tbsVersion = QbSdk.getTbsVersion(context);
        QQLiveLog.i(TAG, "getTbsVersion tbsVersion = " + tbsVersion);
        return tbsVersion;
    }

    @Override
    public void notifyMiniAppInfo(int i, MiniAppInfo miniAppInfo) {
    }

    @Override
    public void sendData(byte[] pbReq, MiniAppProxy.SenderListener senderListener) {
        // A null request is dropped without calling senderListener, so the SDK gets no reply for
        // it.
        if (pbReq == null) {
            return;
        }

        // 回调执行时需要从列表中移除自身
        final MiniGameRequestModel.MiniGameRequestCallback[] callbackHolder =
                new MiniGameRequestModel.MiniGameRequestCallback[1];
        // The one-element holder lets the lambda refer to itself: a lambda can't name its own
        // variable inside its initializer, so the holder is filled right after creation and read
        // when the reply comes in.
        final MiniGameRequestModel.MiniGameRequestCallback callback = (int errCode, String errMsg, byte[] responseData) -> {
            sCallbackList.removeElement(callbackHolder[0]);
            QQLiveLog.i(TAG, "get ResponseData, errCode = " + errCode + " , errMsg = " + errMsg);
            if (senderListener != null) {
                // A null response body or message is replaced by an empty array or "" before it
                // reaches the SDK listener; errCode is passed through unchanged.
                senderListener.onReply(
                        errCode,
                        responseData == null ? new byte[]{} : responseData,
                        errMsg == null ? "" : errMsg
                );
            } else {
                QQLiveLog.i(TAG, "senderListener is null");
            }
        };
        callbackHolder[0] = callback;
        // Adding before the send matters: if the reply came back before the add, removeElement
        // would find nothing and the later add would leave a stale entry. If no reply ever
        // arrives, the entry stays in the list.
        sCallbackList.add(callback);
        boolean isSuccess = new MiniGameRequestModel(callback).sendPbRequest(pbReq);
        // The boolean from sendPbRequest is only logged; a false result does not call
        // senderListener here.
        QQLiveLog.i(TAG, "sendPbRequest:" + isSuccess);
    }

    @Override
    public void log(int level, String tag, String msg, Throwable tr) {
        // 3 按 info 输出，5 按 error 输出，其余按 debug 输出
        switch (level) {
            case 3:
                // In each level, the overload that takes the throwable is used only when tr is
                // non-null.
                if (tr == null) {
                    QQLiveLog.i(tag, msg);
                } else {
                    QQLiveLog.i(tag, tr, msg);
                }
                break;
            case 5:
                if (tr == null) {
                    QQLiveLog.e(tag, msg);
                } else {
                    QQLiveLog.e(tag, tr, msg);
                }
                break;
            default:
                if (tr == null) {
                    QQLiveLog.d(tag, msg);
                } else {
                    QQLiveLog.d(tag, tr, msg);
                }
                break;
        }
    }

    @Override
    public boolean getLocation(Context context, String source, boolean isGCJ02, AsyncResult callback) {
        return false;
    }

    @Override
    public boolean chooseLocation(Context context, AsyncResult callback) {
        return false;
    }

    @Override
    public boolean openLocation(Context context, double latitude, double longitude, int scale, String name, String address) {
        return false;
    }

    @Override
    public void setDrawableCallback(Drawable drawable, MiniAppProxy.IDrawableLoadedCallBack callBack) {
    }

    @Override
    public Drawable getDrawable(Context context, String source, int width, int height, Drawable defaultDrawable) {
        // An empty source returns defaultDrawable directly, and that value may itself be null.
        if (Utils.isEmpty(source)) {
            QQLiveLog.i(TAG, "getDrawable source is empty");
            return defaultDrawable;
        }

        QQLiveLog.i(TAG, "getDrawable source = " + source);
        if (defaultDrawable == null) {
            QQLiveLog.i(TAG, "getDrawable defaultDrawable is null");
        }

        // 网络图片
        if (AppUtils.isHttpUrl(source)) {
            // Http sources return an AsyncDrawable right after loadImage is started with the
            // requested size, and defaultDrawable is handed to it.
            QQLiveLog.i(TAG, "getDrawable isHttpUrl");
            AsyncDrawable asyncDrawable = new AsyncDrawable();
            asyncDrawable.loadImage(source, width, height, defaultDrawable);
            return asyncDrawable;
        } else {
            // 本地图片
            QQLiveLog.i(TAG,"getDrawable isLocalUrl");
            // Any other source is treated as a file path and decoded to fit width by height; a
            // failed decode (null bitmap) falls through to defaultDrawable.
            Bitmap bitmap = BitmapUtil.decodeBitmapFromFile(source, width, height);
            if (bitmap != null) {
                return new BitmapDrawable(Utils.getResources(), bitmap);
            }
        }
        return defaultDrawable;
    }

    @Override
    public boolean needLogin(Context context, MiniAppInfo miniAppInfo, int i, AsyncResult asyncResult) {
        return false;
    }

    @Override
    public void muteAudioFocus(Context context, boolean mute) {
    }

    @Override
    public boolean openImagePreview(Context context, int index, List<String> urls) {
        return false;
    }

    @Override
    public boolean startBrowserActivity(Context context, Intent intent) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException;
        // otherwise the browser page is launched and true reports the intent as handled.
        MiniGameBrowserFragment.launch((Activity) context, intent);
        return true;
    }

    @Override
    public boolean openChoosePhotoActivity(Context context, int size, MiniAppProxy.IChoosePhotoListner listner) {
        return false;
    }

    @Override
    public boolean openSchema(Context context, String schema, ResultReceiver callback) {
        return false;
    }

    @Override
    public boolean downloadApp(Context context, MiniAppInfo miniAppInfo, String packageName, String appName, String url, String md5) {
        return false;
    }

    @Override
    public ArrayList<MoreItem> getMoreItems(MoreItemList.Builder builder) {
        // A null builder yields null instead of a list.
        if (builder == null) {
            QQLiveLog.i(TAG, "getMoreItems builder is null");
            return null;
        }

        int iconRestart = com.tencent.qqmini.sdk.R.drawable.mini_sdk_restart_miniapp;
        int iconAbout = com.tencent.qqmini.sdk.R.drawable.mini_sdk_about;
        int iconComplaint = com.tencent.qqmini.sdk.R.drawable.mini_sdk_browser_report;

        // Entries are added in the order restart, about, complaint; the labels are the displayed
        // text, and the icons come from the SDK's own resources.
        builder.addRestart("重启小程序", iconRestart)
                .addAbout("关于", iconAbout)
                .addComplaint("举报", iconComplaint);
        return builder.build();
    }

    @Override
    public OnMoreItemSelectedListener getMoreItemSelectedListener() {
        return new ShortCutMoreItemSelectedListener();
    }

    @Override
    public boolean onCapsuleButtonMoreClick(IMiniAppContext miniAppContext) {
        return false;
    }

    @Override
    public boolean onCapsuleButtonCloseClick(IMiniAppContext miniAppContext) {
        return false;
    }

    @Override
    public void onAppStateChange(Context context, MiniAppInfo miniAppInfo, @AppState int state) {
        // Only logs the transition: states 0 to 3 are logged by the names in the messages, and any
        // other value is logged as its number.
        if (miniAppInfo == null) {
            QQLiveLog.i(TAG, "onAppStateChange info is null");
            return;
        }
        switch (state) {
            case 0:
                QQLiveLog.i(TAG, "onAppStateChange name = " + miniAppInfo.name + ", appId = " + miniAppInfo.appId + ", onAppStateChange = AppState.STATE_START");
                break;
            case 1:
                QQLiveLog.i(TAG, "onAppStateChange name = " + miniAppInfo.name + ", appId = " + miniAppInfo.appId + ", onAppStateChange = AppState.STATE_SHOW");
                break;
            case 2:
                QQLiveLog.i(TAG, "onAppStateChange name = " + miniAppInfo.name + ", appId = " + miniAppInfo.appId + ", onAppStateChange = AppState.STATE_HIDE");
                break;
            case 3:
                QQLiveLog.i(TAG, "onAppStateChange name = " + miniAppInfo.name + ", appId = " + miniAppInfo.appId + ", onAppStateChange = AppState.STATE_STOP");
                break;
            default:
                QQLiveLog.i(TAG, "onAppStateChange name = " + miniAppInfo.name + ", appId = " + miniAppInfo.appId + ", onAppStateChange = " + state + " default");
                break;
        }
    }

    @Override
    public OnAppCloseAction onAppClose(MiniAppInfo miniAppInfo, Closeable closeable) {
        QQLiveLog.i(TAG, "onAppClose");
        // A null info is only logged; the dialog decision below does not depend on it.
        if (miniAppInfo == null) {
            QQLiveLog.i(TAG, "onAppClose info is null");
        }

        // 挽留弹窗
        // 判断当天第一次弹窗
        if (!needShowDialog()) {
            // Once the dialog has been shown today, no close action is returned for this close.
            return null;
        }

        // The pixel sizes are computed once here and captured by both the content view and the
        // action.
        final int dialogWidth = AppUIUtils.dip2px(DIALOG_WIDTH);
        final int dialogHeight = AppUIUtils.dip2px(DIALOG_HEIGHT);

        OnAppCloseAction action = new OnAppCloseAction() {
            @Override
            public View getContentView(Context context, Dialog dialog) {
                // The view is inflated on each call. The subtitle is cleared, and the root is
                // given dialogWidth with wrapping height; new params are created when the root has
                // none, as happens when inflating with a null parent.
                View dialogView = View.inflate(context, R.layout.dialog_minigame_retain, null);
                TextView titleView = dialogView.findViewById(R.id.mini_game_dialog_title);
                titleView.setText(Utils.getString(R.string.mini_game_retain_title));
                TextView subTitleView = dialogView.findViewById(R.id.mini_game_dialog_subtitle);
                subTitleView.setText("");

                ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = dialogWidth;
                    layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                dialogView.setLayoutParams(layoutParams);

                return dialogView;
            }
        };

        action.setWidth(dialogWidth);
        action.setHeight(dialogHeight);
        // 设置关闭按钮
        action.setNegativeButton(
                Utils.getString(R.string.mini_game_continue_close),
                Utils.getColor(R.color.color_negative),
                (dialog, which) -> {
                    // Close path: dismiss the dialog first, then close the Closeable passed to
                    // onAppClose; a failure while closing is only logged.
                    QQLiveLog.i(TAG, "onAppClose onClick NegativeButton");
                    dialog.dismiss();

                    try {
                        closeable.close();
                    } catch (Exception e) {
                        QQLiveLog.e(TAG , e);
                    }
                },
                null,
                null);

        // 设置继续玩按钮
        action.setPositiveButton(
                Utils.getString(R.string.mini_game_continue_play),
                Utils.getColor(R.color.color_positive),
                (dialog, which) -> {
                    // Continue-play only dismisses the dialog and leaves the Closeable unclosed.
                    QQLiveLog.i(TAG, "onAppClose onClick PositiveButton");
                    dialog.dismiss();
                },
                null,
                null);

        // 弹窗设置
        action.setAppCloseAction(
                dialog -> {
                    // The day check runs again at show time, and the date is written before show,
                    // so any later close on the same day finds today's date stored and onAppClose
                    // returns null.
                    if (needShowDialog()) {
                        updateShowDialogDate();
                        dialog.show();
                    }
                },
                null,
                0);
        return action;
    }

    @Override
    public boolean enterQRCode(Context context, boolean isNeedResult, AsyncResult asyncResult) {
        return false;
    }

    @Override
    public boolean addShortcut(Context context, MiniAppInfo miniAppInfo, AsyncResult asyncResult) {
        return false;
    }

    private boolean needShowDialog() {
        // Compares the stored string with today's; with the "" default, the first call ever
        // returns true.
        String date = ConfigHelper.getInstance().getDefaultConfig().getString(KEY_DATE_LAST_SHOW_TIME, "");
        String today = getToday();
        return !today.equals(date);
    }

    private void updateShowDialogDate() {
        // Stores today's string under KEY_DATE_LAST_SHOW_TIME, which needShowDialog reads back.
        String today = getToday();
        QQLiveLog.i(TAG, "updateShowDialogDate today = " + today);
        ConfigHelper.getInstance().getDefaultConfig().put(KEY_DATE_LAST_SHOW_TIME, today);
    }

    private String getToday() {
        Date date = new Date();
        // A new formatter per call uses the default time zone, so the day rolls over at local
        // midnight; two eight-digit results compare equal only within one local day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(date);
    }

    public Vector<MiniGameRequestModel.MiniGameRequestCallback> getCallbackList() {
        // Returns the static list itself, not a copy, so callers see and can change the same
        // pending callbacks that sendData manages.
        return sCallbackList;
    }
}
