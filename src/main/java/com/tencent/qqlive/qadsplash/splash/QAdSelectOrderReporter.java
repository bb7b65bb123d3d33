/*
 * Sends one analytics event that ties a launch session to the splash ad select id and cached
 * request id. A caller stores the session with setLaunchSession first. report() then reads both
 * ids from SplashChainReportHelper and, only when all three values are non-empty, posts the event
 * through QAdVideoReportUtils, logs it and emits a splash trace. After the first send, a static
 * flag makes every later call do nothing.
 */
package com.tencent.qqlive.qadsplash.splash;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.HashMap;

public class QAdSelectOrderReporter {
    private static final String TAG = "QAdSelectOrderReporter";
    /**
     * Set only after a send goes out and never cleared here, so at most one event is sent while
     * the class stays loaded.
     */
    private static boolean mHasReport = false;
    private static String mLaunchSession;

    public static void setLaunchSession(String launchSession) {
        mLaunchSession = launchSession;
    }

    public static void report() {
        // Returning here leaves the flag unset, so a call made after setLaunchSession supplies a
        // session can still report.
        if (mHasReport || TextUtils.isEmpty(mLaunchSession)) {
            return;
        }
        String selectId = SplashChainReportHelper.getSelectId();
        String cachedRequestId = SplashChainReportHelper.getCachedRequestId();
        // Missing ids also leave the flag unset, so a later call can report once both ids are
        // available.
        if (TextUtils.isEmpty(selectId) || TextUtils.isEmpty(cachedRequestId)) {
            return;
        }
        vrReport(mLaunchSession,  selectId, cachedRequestId);
        // The flag is set only after vrReport returns, so if the send throws, the flag stays
        // false.
        mHasReport = true;
    }

    private static void vrReport(@NonNull String launchSession, @NonNull String selectId, @NonNull String requestId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(EventParams.PARAM_SESSION, launchSession);
        params.put(EventParams.PARAM_SELECTID, selectId);
        params.put(EventParams.PARAM_REQUESTID, requestId);
        QAdVideoReportUtils.reportEvent(EventParams.EVENT, params);
        QAdLog.i(TAG, "vrReport() " + launchSession + ", " + selectId + ", " + requestId);

        QADSplashHelper.newTraceQAdSplash("1", "171");
    }

    /**
     * Event name and parameter keys that vrReport uses to build its event.
     */
    private interface EventParams {
        String EVENT = "adsplash_terminal_app_no_componant";
        String PARAM_SESSION = "app_session";
        String PARAM_SELECTID = "ad_select_id";
        String PARAM_REQUESTID = "ad_request_id";
        String PARAM_COMPONENT = "app_component";
    }

}
