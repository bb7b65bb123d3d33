/*
 * Keeps one process-wide record of how the app was launched: a lazily created single instance
 * holds a source string and an int launch-type code. recordLaunchData marks the launch as external
 * and, when the URL text contains "from", parses the URL's parameters to take the "from" value,
 * switching the type to push when that value is "push". resetLaunchData restores the self-launch
 * defaults, and the getters return both values as strings.
 */
package com.tencent.submarine.basic.route;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * 记录启动APP的来源等信息，例如来源推送，当前仅记录一些简单信息
 *
 */
public class OutLaunchRecorder {

    private static final String TAG = "OutLaunchRecorder";

    /**
     * 定义url中调用信息字段，根据key从url中截取获取value即可
     */
    public static final String CALL_FROM_KEY = "from";
    /**
     * from字段中，push需特殊处理,用来区分是否是从推送启动
     */
    private static final String PUSH_FROM_VALUE = "push";
    private static final String DEFAULT_CALL_FROM_VALUE = "";

    /**
     * Default and reset value of the launch type is the self-launch code, so a launch with no
     * recorded URL reports itself as self-launched.
     */
    private static final int DEFAULT_CALL_TYPE_VALUE = CallType.TYPE_SELF.getValue();

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {

        private static final OutLaunchRecorder INSTANCE = new OutLaunchRecorder();
    }

    private String callFrom;
    private int callType;

    private OutLaunchRecorder() {
        callFrom = DEFAULT_CALL_FROM_VALUE;
        callType = DEFAULT_CALL_TYPE_VALUE;
    }

    public static OutLaunchRecorder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 记录外部启动app相关信息
     *
     * @param url url
     */
    public void recordLaunchData(@NonNull String url) {
        callType = CallType.TYPE_OUT.getValue();
        // This is a substring test on the whole URL, so "from" appearing anywhere, even in the
        // path, triggers parsing; without it callFrom keeps its previous value.
        if (url.contains(CALL_FROM_KEY)) {
            parseUrl(url);
        }
    }

    /**
     * 获取启动app的来源
     *
     */
    public String getCallFrom() {
        // parseUrl stores whatever the parameter lookup returns, so callFrom can be null; it is
        // mapped to "" here.
        return callFrom != null ? callFrom : "";
    }

    /**
     * 获取启动app的方式
     */
    public String getCallType() {
        // Returns the decimal text of the int code, so a stored code of 3 comes back as "3".
        return "" + callType;
    }

    private void parseUrl(@NonNull String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        callFrom = IntentBuilder.getParams(uri).get(CALL_FROM_KEY);
        QQLiveLog.i(TAG, "call from :" + callFrom);
        // Only an exact match with "push" upgrades the type; any other source leaves the
        // out-launch type set by recordLaunchData.
        if (Utils.equals(PUSH_FROM_VALUE, callFrom)) {
            callType = CallType.TYPE_PUSH.getValue();
        }
    }

    /**
     * 重置app被调用相关信息
     */
    public void resetLaunchData() {
        callType = DEFAULT_CALL_TYPE_VALUE;
        callFrom = DEFAULT_CALL_FROM_VALUE;
    }
}
