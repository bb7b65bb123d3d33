/*
 * Handles requests that the backend answers with a verification challenge.
 * checkServiceVerification stores the pending request and its listener under a key made from cmd
 * and a request key, then opens a web page that carries the challenge data, the cmd and the
 * request key. When the page's reply reaches updateVerifyStatus with a key, the stored request is
 * removed and a SafeInfo is recorded for that cmd. The listener is then told of success, and
 * getSafeInfo hands that SafeInfo out once. All of this state lives in one instance that is
 * created when the class loads.
 */
package com.tencent.qqlive.commonbase.verify;

import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.commonbase.impl.ActionHelperImpl;
import com.tencent.qqlive.ona.protocol.jce.Action;
import com.tencent.qqlive.route.jce.ResponseHead;
import com.tencent.qqlive.route.jce.SafeInfo;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 命中安全策略处理
 * 
 * 3015030和3015031错误码：命中安全策略，验证信息对应safeInfo里的SafeResult字段
 * 命中后直接通过Html5Activity弹出验证webview，
 * 后续webview返回后，再根据SafeKey继续访问后台即可。
 * 逻辑可以抽象为：检查命中状态、拉取验证服务、设置验证结果、重发请求
 * 对于具体业务，可在回调方法中进行具体的处理逻辑
 */
public class ServiceVerificationManager {

    public static final String VERIFY_KEY = "verifyResult";

    /**
     * 验证型服务
     */
    public static final int SAFE_INFO_TYPE_VIP = 2;

    /**
     * 验证型服务
     */
    public static final int SAFE_INFO_TYPE_VIP_ENTRY = 3;

    private static final String VERIFY_URL = "https://verify.example/h5/shield-landing?floatLevel=1";

    /**
     * 验证服务回调接口
     */
    public interface ServiceVerificationListener {
        /**
         * 验证成功，重发请求
         */
        void onServiceVerifySuccess(Object requestData);
        
        /**
         * 验证失败，不重发请求
         */
        void onServiceVerifyFail(int errorCode, Object requestData);
    }
    
    /**
     * One stored request: its cmd, the caller's request object that is handed back on success, and
     * its listener. Its identity hash code serves as the request key.
     */
    private static class VerifyData {
        
        int cmd;
        Object requestData;
        /**
         * Held weakly so a stored entry does not keep the listener alive; if the listener has been
         * collected, success is not reported.
         */
        WeakReference<ServiceVerificationListener> verifyListenerReference;
        
        public VerifyData(int cmd, Object requestData, ServiceVerificationListener verificationListener) {
            this.cmd = cmd;
            this.requestData = requestData;
            verifyListenerReference = new WeakReference<>(verificationListener);
        }
        
        public ServiceVerificationListener getVerifyListener() {
            if (verifyListenerReference == null) {
                return null;
            }
            return verifyListenerReference.get();
        }
    }
    
    private static ServiceVerificationManager sInstance = new ServiceVerificationManager();

    public static ServiceVerificationManager getInstance() {
        return sInstance;
    }

    private static final String CHAT_APP_ID = "YOUR_CHAT_APP_ID";

    private static final String PUBLISH_APP_ID = "YOUR_PUBLISH_APP_ID";

    /**
     * 记录安全策略信息，以cmd为key
     */
    private SparseArray<SafeInfo> mSafeInfoArray = new SparseArray<SafeInfo>();

    /**
     * 待验证的请求数据，以cmd_requestKey为key
     */
    private HashMap<String, VerifyData> mVerifyDataHashMap = new HashMap<>();

    private ServiceVerificationManager() {

    }
    
    /**
     * Rebuilds the storage key as cmd + "_" + mapKey. An empty or null mapKey returns null without
     * a lookup.
     */
    private VerifyData getVerifyData(int cmd, String mapKey) {
        if (!TextUtils.isEmpty(mapKey)) {
            String key = cmd + "_" + mapKey;
            return mVerifyDataHashMap.get(key);
        }
        return null;
    }

    /**
     * Only the two listed error codes start verification, and only with non-null requestData and a
     * ResponseHead that carries safeInfo.SafeResult. Any other input does nothing.
     */
    public void checkServiceVerification(int errCode, int cmd,
                                         ServiceVerificationListener serviceVerificationListener, Object requestData, JceStruct rsp) {
        if (errCode == 3015030 || errCode == 3015031) {
            // 判断是否应答包
            if (requestData != null && isResponseHeadValid(rsp)) {
                VerifyData verifyData = new VerifyData(cmd, requestData, serviceVerificationListener);
                // The key joins cmd and this object's hash code; for example, cmd 123 and hash 456
                // give "123_456".
                mVerifyDataHashMap.put(cmd + "_" + verifyData.hashCode(), verifyData);
                String verifyUrl = new String(((ResponseHead) rsp).safeInfo.SafeResult);
                // The same hash code as in the key. It is sent to the page so the reply can pass
                // it back as requestKey ("456" in the example) to updateVerifyStatus.
                int requestKey = verifyData.hashCode();
                // The challenge text is encoded once as a query value. The whole verification URL
                // is then encoded again so it fits as the single url parameter of the
                // Html5Activity link.
                String url = "txvideo://video.example/Html5Activity?url="
                        + URLEncoder.encode(VERIFY_URL + "&verifyData=" + URLEncoder.encode(verifyUrl) +
                                "&cmd=" + cmd + "&requestKey=" + requestKey);
                Action action = new Action();
                action.url = url;
                ActionHelperImpl.onDoAction(action);
            }
        }
    }

    /**
     * True only for a ResponseHead whose safeInfo and SafeResult are both non-null, so the cast
     * and field reads in checkServiceVerification succeed.
     */
    private boolean isResponseHeadValid(JceStruct rsp) {
        if (!(rsp instanceof ResponseHead)) {
            return false;
        }
        
        SafeInfo safeInfo = ((ResponseHead) rsp).safeInfo;
        if (safeInfo == null || safeInfo.SafeResult == null) {
            return false;
        }
        return true;
    }

    /**
     * 获取该cmd的安全信息，并清空命中状态，1个cmd保留1个安全策略
     *
     * @param cmd        命令
     */
    public SafeInfo getSafeInfo(int cmd) {
        // 每次获取清空安全验证数据，只有在设置了才会有回包
        SafeInfo info = mSafeInfoArray.get(cmd);
        // Returns null when nothing was set for cmd. A second call after a hit also returns null.
        if (info != null) {
            mSafeInfoArray.remove(cmd);
        }
        return info;
    }

    /**
     * 获取回包上的安全验证策略Key，以key重发命令
     *
     * @param cmd cmd
     */
    public void updateVerifyStatus(int cmd, String requestKey, String safeKey) {
        // An empty safeKey, or a cmd/requestKey pair with no entry, leaves the map unchanged and
        // notifies no one.
        if (TextUtils.isEmpty(safeKey)) {
            return;
        }
        VerifyData verifyData = getVerifyData(cmd, requestKey);
        if (verifyData == null) {
            return;
        }
        // Removed before notifying, so a repeated reply with the same key finds nothing and is
        // ignored.
        mVerifyDataHashMap.remove(cmd + "_" + requestKey);
        SafeInfo info = new SafeInfo();
        info.type = SAFE_INFO_TYPE_VIP;
        info.SafeKey = safeKey;
        // Replaces any SafeInfo already held for this cmd.
        mSafeInfoArray.put(cmd, info);
        onServiceVerifySuccess(verifyData.getVerifyListener(), verifyData.requestData);
    }

    private void onServiceVerifyFail(ServiceVerificationListener verifyListener, int errCode, Object requestData) {
        if (verifyListener != null) {
            verifyListener.onServiceVerifyFail(errCode, requestData);
        }
    }

    private void onServiceVerifySuccess(ServiceVerificationListener verifyListener, Object requestData) {
        if (verifyListener != null) {
            verifyListener.onServiceVerifySuccess(requestData);
        }
    }

}
