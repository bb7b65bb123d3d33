/*
 * Collects splash-ad monitoring events as key/value maps and sends them in batches as one JSON
 * body to the dp3 log service. Callers add events through the loadData overloads. Each overload
 * builds a map and passes it to the synchronized core overload, which stamps the call fields and
 * hands the item to a QAdSplashConnection buffer. start creates a single-thread scheduled pool
 * that runs Dp3ReportWorker at the configured interval. reportNow and reportException queue
 * one-off work on that pool, or on QAdThreadManager when the pool is unusable. Each flush wraps
 * the buffered items in fixed envelope fields, sends them through QAdSplashMonitorReportInfo, then
 * empties the buffer.
 */
package com.tencent.qqlive.qadsplash.report;

import android.text.TextUtils;

import com.tencent.qqlive.qadcommon.encryption.QADAdxEncryDataUtils;
import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadcore.network.QADCoreCookie;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.utility.JsonUtils;
import com.tencent.qqlive.qadcore.utility.NamedThreadFactory;
import com.tencent.qqlive.qadreport.core.QAdReportBaseInfo;
import com.tencent.qqlive.qadreport.core.QAdReporter;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadutils.QAdLog;

import java.net.CookieManager;
import java.net.CookieStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QAdSplashMonitorReport {

    private static final String TAG = "[Splash]QAdSplashMonitorReport";

    /**
     * The JVM initializes this holder class only when getInstance first touches it, so the
     * singleton is built lazily and exactly once with no explicit locking.
     */
    private static class QAdSplashMonitorReportHolder {
        private static QAdSplashMonitorReport INSTANCE = new QAdSplashMonitorReport();
    }

    // 上报加载body体
    private QAdSplashConnection mConnection;

    /**
     * Period in seconds for the fixed-rate flush. It is static but written by the constructor, so
     * it holds the config value read when the singleton was created; later config changes do not
     * affect it.
     */
    private static int DP3_INTERVAL;
    /**
     * Shared by start and schedule. It is null until start runs, and both methods check it for
     * null, shutdown and termination before use.
     */
    private static ScheduledExecutorService mScheduledThreadPool;
    /**
     * Cached appuser value, written only by getAppUser. It stays empty until a cookie lookup
     * returns a non-empty value, which is then kept for all later flushes.
     */
    private String appUser = "";

    private QAdSplashMonitorReport(){
        mConnection = new QAdSplashConnection();
        DP3_INTERVAL = QAdSplashConfigInstance.dp3ReportInterval();
    }

    public static QAdSplashMonitorReport getInstance() {
        return QAdSplashMonitorReportHolder.INSTANCE;
    }

    /**
     * Flushes the buffer. The core loadData is synchronized on the same instance, so no item can
     * be added through loadData between building the JSON and clear(), and nothing added in that
     * window is lost.
     */
    private synchronized void onMonitorReportEnd() {
        HashMap<String, Object> jsonMap = parseJsonMap();
        if (null == jsonMap) {
            return;
        }
        String dp3Str = JsonUtils.toString(jsonMap);

        QAdLog.i(TAG, "onMonitorReportEnd Json = " + dp3Str);

        // If serialization returns null, the buffer is left intact and the same items are sent
        // again on the next flush.
        if (dp3Str == null) {
            return;
        }
        doMonitorReport(dp3Str);
        // Clearing runs only after doMonitorReport returns; if the send throws, control leaves
        // before this line and the items stay buffered.
        mConnection.clear();
    }

    private void doMonitorReport(String json) {
        QAdReportBaseInfo reportInfo = QAdSplashMonitorReportInfo.makeReportInfo(json);
        reportInfo.sendReport(null);
    }

    /**
     * Builds the batch envelope. For a null or empty buffer it returns null, so no empty report is
     * sent. Otherwise the item list goes under body, next to the fixed bid, adtype and pf values,
     * the encrypted selection id, appuser and the current config id.
     */
    private HashMap<String, Object> parseJsonMap() {
        ArrayList<HashMap<String, Object>> body = mConnection.getBody();
        if (body == null) {
            return null;
        }
        if (body.size() == 0) {
            return null;
        }
        HashMap<String, Object> jsonMap = new HashMap<>();
        // The selection id is read at flush time. data therefore carries the id current when the
        // batch is sent, while each item's callid was taken when that item was added.
        String _data = QADAdxEncryDataUtils.encryDataWithRequestId(QADSplashHelper.getSelectId());
        jsonMap.put(QAdSplashReportConst.Dp3Key.KEY_BODY, body);
        jsonMap.put(QAdSplashReportConst.Dp3Key.KEY_BID, QAdSplashReportConst.Dp3Value.BID);
        jsonMap.put(QAdSplashReportConst.Dp3Key.KEY_ADTYPE, QAdSplashReportConst.Dp3Value.AD_TYPE);
        jsonMap.put(QAdSplashReportConst.Dp3Key.KEY_PF, QAdSplashReportConst.Dp3Value.PF);
        jsonMap.put(QAdSplashReportConst.Dp3Key.KEY_DATA, _data);
        jsonMap.put(QAdSplashReportConst.Dp3Key.KEY_APPUSER, getAppUser());
        jsonMap.put(QAdSplashReportConst.Dp3Key.KEY_CONFIGVERSION, QAdCommonConfigManager.shareInstance().getConfigId());
        return jsonMap;
    }

    /**
     * Delegates straight to the connection buffer and, unlike loadData and the flush, does not
     * take the instance lock.
     */
    public boolean hasEvent(int number) {
        return mConnection.hasEvent(number);
    }

    /**
     * Core overload that every other loadData feeds into. It writes into the caller's map: fixed
     * callfrom and calltype values, the current selection id as callid, and errorcode set to
     * number, replacing any value already there. Example: loadData(5, 7) produces an item with
     * losscode 7, errorcode 5, callfrom 0, calltype 0 and callid.
     */
    public synchronized void loadData(int number, HashMap<String, Object> data) {
        String callId = QADSplashHelper.getSelectId();
        data.put(QAdSplashReportConst.Dp3Key.KEY_CALLFROM, QAdSplashReportConst.Dp3Value.CALL_FROM);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CALLTYPE, QAdSplashReportConst.Dp3Value.CALL_TYPE);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CALLID, callId);
        mConnection.addDp3ItemAndReportMTA(data);

    }

    /**
     * Smallest event, holding only the error code; the core overload then sets that code again
     * with the same value.
     */
    public void loadData(int number) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        loadData(number, data);
    }

    /**
     * If key is the errorcode key, the value given for it is overwritten by number.
     */
    public void loadData(int number, String key, Object value) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(key, value);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        loadData(number, data);
    }

    /**
     * Booleans are sent as integers, so isFirst=true and isCpm=false give isfirst 1 and iscpm 0.
     */
    public void loadData(int number, String oid, String soid, String cid, boolean isFirst, boolean isCpm) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_OID, oid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_SOID, soid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CID, cid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISFIRST, isFirst ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISCPM, isCpm ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        loadData(number, data);
    }

    /**
     * Same fields as the six-argument form, plus uoid.
     */
    public void loadData(int number, String oid, String soid, String cid, String uoid, boolean isFirst, boolean isCpm) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_OID, oid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_SOID, soid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CID, cid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_UOID, uoid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISFIRST, isFirst ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISCPM, isCpm ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        loadData(number, data);
    }

    /**
     * The error domain is sent under errortype, next to errorcode.
     */
    public void loadData(int number, String oid, String soid, String cid, boolean isFirst,
            boolean isCpm, int mErrorDomain) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_OID, oid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_SOID, soid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CID, cid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISFIRST, isFirst ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISCPM, isCpm ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORTYPE, mErrorDomain);
        loadData(number, data);
    }

    /**
     * This overload puts no errorcode itself; the core overload adds it. isShow is sent as
     * displayid and duration under the duration key.
     */
    public void loadData(int number, String channel, String oid, String cid, int isShow, long duration, String networkType, String soid) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_OID, oid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_SOID, soid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CID, cid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_DISPLAYID, isShow);
        data.put(QAdSplashReportConst.Dp3Key.KEY_DURATION, duration);
        data.put(QAdSplashReportConst.Dp3Key.KEY_NETWORKTYPE, networkType);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CHANNEL, channel);
        loadData(number, data);
    }

    /**
     * Click event: the coordinates are sent as floats and the click time as a long, with isShow
     * under displayid.
     */
    public void loadData(int number, String oid, String soid, String cid, boolean isFirst,
            boolean isCpm, int isShow, float clickX, float clickY, long clickTime) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_OID, oid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_SOID, soid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CID, cid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISFIRST, isFirst ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISCPM, isCpm ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        data.put(QAdSplashReportConst.Dp3Key.KEY_DISPLAYID, isShow);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CLICKX, clickX);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CLICKY, clickY);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CLICKTIME, clickTime);
        loadData(number, data);
    }

    /**
     * Skip event: skipTime is sent under skiptime, next to the usual order fields and displayid.
     */
    public void loadData(int number, String oid, String soid, String cid, boolean isFirst,
            boolean isCpm, int isShow, long skipTime) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_OID, oid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_SOID, soid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CID, cid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISFIRST, isFirst ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISCPM, isCpm ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        data.put(QAdSplashReportConst.Dp3Key.KEY_DISPLAYID, isShow);
        data.put(QAdSplashReportConst.Dp3Key.KEY_SKIPTIME, skipTime);
        loadData(number, data);
    }

    /**
     * appType is sent under apptype, next to the usual order fields and displayid.
     */
    public void loadData(int number, String oid, String soid, String cid, boolean isFirst,
            boolean isCpm, int isShow, int appType) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_OID, oid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_SOID, soid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CID, cid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISFIRST, isFirst ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ISCPM, isCpm ? 1 : 0);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        data.put(QAdSplashReportConst.Dp3Key.KEY_DISPLAYID, isShow);
        data.put(QAdSplashReportConst.Dp3Key.KEY_APPTYPE, appType);
        loadData(number, data);
    }

    /**
     * stayTime is sent under the duration key and repeat under playround.
     */
    public void loadData(int number, String requestId, long stayTime, String networkType, int repeat) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_REQUESTID, requestId);
        data.put(QAdSplashReportConst.Dp3Key.KEY_DURATION, stayTime);
        data.put(QAdSplashReportConst.Dp3Key.KEY_NETWORKTYPE, networkType);
        data.put(QAdSplashReportConst.Dp3Key.KEY_PLAYROUND, repeat);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);

        loadData(number, data);
    }

    public void loadData(int number, String requestId, long stayTime, String networkType) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_REQUESTID, requestId);
        data.put(QAdSplashReportConst.Dp3Key.KEY_DURATION, stayTime);
        data.put(QAdSplashReportConst.Dp3Key.KEY_NETWORKTYPE, networkType);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        loadData(number, data);
    }

    /**
     * Same as the four-argument request-id form, plus oid.
     */
    public void loadData(int number, String requestId, long stayTime, String networkType, String oid) {
        QAdLog.d(TAG, "errorCode=" + number);
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_OID, oid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_REQUESTID, requestId);
        data.put(QAdSplashReportConst.Dp3Key.KEY_DURATION, stayTime);
        data.put(QAdSplashReportConst.Dp3Key.KEY_NETWORKTYPE, networkType);

        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        loadData(number, data);
    }

    /**
     * playMode is sent under displayid, the same key the isShow overloads use.
     */
    public void loadData(int number, String oid, String cid, int playMode, String soid) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_OID, oid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_CID, cid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_DISPLAYID, playMode);
        data.put(QAdSplashReportConst.Dp3Key.KEY_SOID, soid);
        data.put(QAdSplashReportConst.Dp3Key.KEY_ERRORCODE, number);
        loadData(number, data);
    }

    /**
     * value goes under losscode; errorcode comes only from the core overload.
     */
    public void loadData(int number, int value) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(QAdSplashReportConst.Dp3Key.KEY_LOSSCODE, value);
        loadData(number, data);
    }

    /**
     * Creates the single-thread pool if none is usable, then schedules a periodic flush that first
     * runs after one second and repeats every DP3_INTERVAL seconds. Any exception from scheduling
     * is printed and swallowed, for example the IllegalArgumentException thrown for a non-positive
     * period, and then no periodic flush runs.
     */
    public void start() {
        QAdLog.i(TAG, "start dp3 report!");
        try {
            if (mScheduledThreadPool == null || mScheduledThreadPool.isShutdown()
                    || mScheduledThreadPool.isTerminated()) {
                mScheduledThreadPool = Executors.newScheduledThreadPool(1,
                        new NamedThreadFactory("QAdCoreReporterThreadPool"));
            }
            mScheduledThreadPool
                    .scheduleAtFixedRate(new Dp3ReportWorker(), 1, DP3_INTERVAL, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an immediate flush. Before start, or after the pool is shut down, the flush runs on
     * QAdThreadManager instead.
     */
    public void reportNow() {
        schedule(new Dp3ReportWorker(), 0);
    }

    /**
     * Both periodic and one-off flushes use this worker. The pool has a single thread, so flushes
     * on the pool run one after another.
     */
    private class Dp3ReportWorker implements Runnable {
        @Override
        public void run() {
            QAdLog.d(TAG, "dp3ReportWorker run.");
            onMonitorReportEnd();
        }
    }

    /**
     * Runs the task on the scheduled pool after delayInSeconds. It falls back to QAdThreadManager
     * when the pool is null, shut down or terminated, or when it rejects the task; the fallback
     * call passes no delay.
     */
    private void schedule(Runnable runnable, int delayInSeconds) {
        if (mScheduledThreadPool == null || mScheduledThreadPool.isShutdown()
                || mScheduledThreadPool.isTerminated()) {
            QAdLog.d(TAG, "scheduledThreadPool is not available, run on WorkThreadManager.");
            QAdThreadManager.INSTANCE.execTask(runnable);
            return;
        }
        QAdLog.d(TAG, "schedule, runnable: " + runnable + ", delayInSeconds: " + delayInSeconds);
        try {
            mScheduledThreadPool.schedule(runnable, delayInSeconds, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            QAdLog.e(TAG, "schedule error." + e.getMessage());
            QAdThreadManager.INSTANCE.execTask(runnable);
        }
    }

    /**
     * Reads appuser from the shared cookie store only while the cached value is empty, and
     * TextUtils.isEmpty also treats null as empty. A missing cookie is therefore looked up again
     * on every flush, and the first non-empty result is kept.
     */
    private String getAppUser() {
        if (TextUtils.isEmpty(appUser)) {
            CookieManager cookieManager = QADCoreCookie.getInstance().getCookieManager();
            if (cookieManager != null) {
                CookieStore cookieStore = cookieManager.getCookieStore();
                appUser = QADCoreCookie.getAppUserFromCookie(cookieStore);
            }
            QAdLog.d(TAG, "parseJsonMap, appUser: " + appUser);
        }
        return appUser;
    }

    /**
     * Sends the exception report with no delay, through the same pool-or-fallback path as
     * reportNow.
     */
    public void reportException(Throwable e, String requestId) {
        QAdLog.d(TAG, "reportException, e: " + e+ ", extra: " + requestId);
        schedule(new ExceptionReportWorker(e, requestId), 0);
    }

    private static class ExceptionReportWorker implements Runnable{
        private Throwable e;
        private String extra;

        private ExceptionReportWorker(Throwable e, String extra){
            this.e = e;
            this.extra = extra;
        }
        @Override
        public void run() {
            // The selection id is read when the worker runs, not when reportException was called,
            // so it can differ if a new selection happened in between.
            QAdReporter.reportException(e, extra, QADSplashHelper.getSelectId());
        }
    }
}
