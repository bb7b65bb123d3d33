/*
 * Sends a mini-game payload to a fixed backend endpoint, one request at a time, and passes the
 * decrypted reply to a callback. sendPbRequest encrypts the bytes with RsaUtil into form params
 * next to a time-based sig, adds a Cookie header built from the current login type and account
 * data, and posts through HttpRequestManager. The response handler reopens the ready gate and
 * parses the body as JSON into MiniGameResponse. Only a zero response code leads to decrypting the
 * payload and calling MiniGameRequestCallback; every failure path just logs. The test or release
 * URL is chosen from IApp each time a request is sent.
 */
package com.tencent.submarine.business.minigame.model;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.utils.RsaUtil;
import com.tencent.submarine.basic.component.utils.GsonSafe;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.network.http.HttpRequestManager;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.account.wrapper.InnerAccount;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MiniGameRequestModel {

    private static final String TAG = "MiniGameRequestModel";
    private static final String MINI_GAME_DOMAIN_TEST = "https://game-test.example/";
    private static final String MINI_GAME_DOMAIN_RELEASE = "https://game.example/";
    /**
     * Both domains share this path; getMiniGameServerUrl picks the full URL.
     */
    private static final String MINI_GAME_PATH = "qqminigame/send_data";
    private static final String MINI_GAME_URL_TEST = MINI_GAME_DOMAIN_TEST + MINI_GAME_PATH;
    private static final String MINI_GAME_URL_RELEASE = MINI_GAME_DOMAIN_RELEASE + MINI_GAME_PATH;

    private static final String KEY_REQUEST_PARAMS_SIG = "sig";
    private static final String KEY_REQUEST_PARAMS_DATA = "request_data";
    private static final String KEY_REQUEST_HEADER_COOKIE = "Cookie";
    private static final String KEY_REQUEST_COOKIE_LOGIN = "main_login";
    private static final String KEY_REQUEST_COOKIE_APPID = "appid";
    private static final String KEY_REQUEST_COOKIE_OPENID = "openid";
    private static final String KEY_REQUEST_COOKIE_TOKEN = "access_token";
    private static final String KEY_REQUEST_COOKIE_SESSION = "vusession";
    private static final String KEY_REQUEST_COOKIE_USERID = "vuserid";
    /**
     * May be null; responses are then parsed but never delivered.
     */
    private final MiniGameRequestCallback requestCallback;

    /**
     * Returned instead of a request id when nothing is sent.
     */
    private static final int REQUEST_INIT_VALUE = -1;

    @NonNull
    private final AtomicBoolean mIsReady = new AtomicBoolean(true);

    public MiniGameRequestModel(MiniGameRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public long sendPbRequest(byte[] data) {
        // Null data, or a request still in flight, returns -1 without sending; an empty array is
        // not rejected here.
        if (data == null || !mIsReady.get()) {
            QQLiveLog.i(TAG, "sendPbRequest fail, data is empty or is not ready" + mIsReady.get());
            return REQUEST_INIT_VALUE;
        }

        // Cleared before the post so the gate is closed while the request is pending.
        mIsReady.set(false);
        return HttpRequestManager.getInstance().sendPostRequest(
                getMiniGameServerUrl(),
                generateParams(data),
                generateHeader(),
                (requestId, code, message, responseData) -> {
                    // Reopened first so every outcome below, failures included, allows the next
                    // request.
                    mIsReady.set(true);
                    // Transport errors and empty bodies stop here without telling requestCallback.
                    if (code != 0 || Utils.isEmpty(responseData)) {
                        QQLiveLog.i(TAG, "sendRequest onFail:" + code);
                        return;
                    }

                    MiniGameResponse miniGameResponse = parseResponseData(responseData);
                    if (miniGameResponse == null || requestCallback == null) {
                        QQLiveLog.i(TAG, "sendRequest onFail ,miniGameResponse is null or callback is null");
                        return;
                    }

                    // Only code 0 reaches the callback, so its errCode is always 0; the payload is
                    // decrypted by RsaUtil.decryptBase64 first.
                    if (miniGameResponse.getCode() == 0) {
                        QQLiveLog.i(TAG, "sendRequest onSuccess");
                        requestCallback.onCallback(miniGameResponse.getCode(), miniGameResponse.getErrMessage(),
                                RsaUtil.decryptBase64(miniGameResponse.getResponseData()));
                    } else {
                        // Non-zero codes are only logged, with getMsg; getErrMessage is used only
                        // on success.
                        QQLiveLog.i(TAG, "sendRequest onFail , code = " + miniGameResponse.getCode()
                                + " , msg = " + miniGameResponse.getMsg());
                    }
                }
        );
    }

    private String generateSig() {
        // The sig is the current epoch time in milliseconds as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    private Map<String, String> generateHeader() {
        Map<String, String> headerMap = new HashMap<>(1);
        headerMap.put(KEY_REQUEST_HEADER_COOKIE, generateCookie());
        return headerMap;
    }

    private HashMap<String, String> generateParams(byte[] data) {
        HashMap<String, String> dataMap = new HashMap<>(2);
        dataMap.put(KEY_REQUEST_PARAMS_SIG, generateSig());
        // The payload is sent RSA-encrypted as Base64 text.
        dataMap.put(KEY_REQUEST_PARAMS_DATA, RsaUtil.encryptBase64(data));
        QQLiveLog.i(TAG, "sig==>" + dataMap.get(KEY_REQUEST_PARAMS_SIG));
        return dataMap;
    }

    private String generateCookie() {
        IBusinessConfig iBusinessConfig = ProxyContainer.get(IBusinessConfig.class);
        String appId = "";
        LoginType loginType = LoginServer.get().getLoginType();
        if (iBusinessConfig != null) {
            // Without IBusinessConfig the appid stays empty; any login type other than WX is
            // treated as QQ for every field below.
            appId = loginType == LoginType.WX ? iBusinessConfig.getWXAppId() : iBusinessConfig.getQQAppId();
        }
        String mainLogin = loginType == LoginType.WX ? "wx" : "qq";
        String openId = loginType == LoginType.WX ? AccountManager.getInstance().getWXOpenId()
                : AccountManager.getInstance().getQQOpenId();
        String accessToken = loginType == LoginType.WX ? AccountManager.getInstance().getWXAccessToken()
                : AccountManager.getInstance().getQQAccessToken();
        String session = "";
        InnerAccount innerAccount = AccountManager.getInstance().getInnerAccount();
        if (innerAccount != null) {
            session = innerAccount.getValue();
        }
        // Each field ends with ';' and null values become empty, except getUserId, which is added
        // without a null check, so a null reference would appear as the text null.
        return KEY_REQUEST_COOKIE_LOGIN + "=" + mainLogin + ";"
                + KEY_REQUEST_COOKIE_APPID + "=" + appId + ";"
                + KEY_REQUEST_COOKIE_OPENID + "=" + (openId == null ? "" : openId) + ";"
                + KEY_REQUEST_COOKIE_TOKEN + "=" + (accessToken == null ? "" : accessToken) + ";"
                + KEY_REQUEST_COOKIE_SESSION + "=" + (session == null ? "" : session) + ";"
                + KEY_REQUEST_COOKIE_USERID + "=" + AccountManager.getInstance().getUserId() + ";";

    }

    private String getMiniGameServerUrl() {
        IApp iApp = ProxyContainer.get(IApp.class);
        if (iApp == null) {
            // A missing IApp falls back to the release URL.
            return MINI_GAME_URL_RELEASE;
        } else {
            return iApp.isTestEnv() ? MINI_GAME_URL_TEST : MINI_GAME_URL_RELEASE;
        }
    }

    private MiniGameResponse parseResponseData(byte[] responseData) {
        // Null or empty bodies yield null; otherwise the bytes are decoded as UTF-8 and handed to
        // GsonSafe.
        if (responseData == null || responseData.length == 0) {
            return null;
        }
        String data = new String(responseData, StandardCharsets.UTF_8);
        if (!Utils.isEmpty(data)) {
            return GsonSafe.fromJson(data, MiniGameResponse.class);
        }
        QQLiveLog.i(TAG, "parseResponseData fail");
        return null;
    }

    public interface MiniGameRequestCallback {
        /**
         * Called only on success, with the decrypted payload bytes.
         */
        void onCallback(int errCode, String errMsg, byte[] responseData);
    }
}
