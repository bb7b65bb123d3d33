/*
 * Sets up crash reporting at startup. init chooses the device id to report under, decides the ANR
 * trace and stack-trace timeout options, and initialises CrashModule. It then registers a crash
 * observer and a callback for uncaught exceptions. When no qimei36 is stored yet, the Android id
 * is used in its place, and a one-shot Qimei observer later calls updateAccountId with the real
 * qimei36.
 */
package com.tencent.submarine.crash;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker;
import com.tencent.submarine.aoputil.thread.ErrorReporter;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.basicapi.helper.crash.SubmarineAutoCrashHandler;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.crash.CrashModule;
import com.tencent.submarine.basic.crash.CrashObserver;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.config.guid.GUIDManager;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.report.qimei.QimeiCallback;
import com.tencent.submarine.business.report.qimei.QimeiObserver;
import com.tencent.submarine.utils.InitializerABTestKV;

/**
 * Crash模块初始化
 */
public class CrashHelper {
    private static final String TAG = "submarine_crash";

    /**
     * Reports exceptions passed in by SubmarineAutoCrashHandler as caught exceptions, adding
     * qimei36, GUID and process bitness as extra text. It then asks IApp, when one is registered,
     * to upload logs.
     */
    private static final SubmarineAutoCrashHandler.ErrorReportCallback sErrorReportCallback = new SubmarineAutoCrashHandler.ErrorReportCallback() {
        @Override
        public void onErrorReport(Throwable t) {
            String qimei36 = DeviceUtil.getDeviceQIMEI36();
            String guid = GUIDManager.getInstance().getCurrentGUID();
            boolean support64BitProcess = DeviceUtil.is64BitProcess();
            String extraInfo = "qimei36 : " + qimei36 + "\n" + "guid : " + guid + "\n" + "64BitProcess : " + support64BitProcess + "\n";
            boolean result = CrashReport.handleCatchException(Thread.currentThread(), t, extraInfo, null);
            IApp app = ProxyContainer.get(IApp.class);
            if (app != null) {
                app.uploadLog("exceptionLog", "x86 exception", true);
            }
            QQLiveLog.i(TAG, "onErrorReport invoke " + result);
        }

        @Override
        public void onThreadOOM(Throwable t, boolean isOOM) {
            // When isOOM is true, an out-of-memory report is sent. Otherwise the throwable goes to
            // ThreadHooker's handler for failed thread-worker creation.
            if (isOOM) {
                ErrorReporter.reportOOMInfo("application_catch_oom");
            } else {
                ThreadHooker.handleAddThreadWorkerFailedException(t);
            }
        }
    };

    private static final QimeiCallback qimeiCallback = new QimeiCallback() {
        @Override
        public void onQimeiDispatch(Qimei qimei) {
            QQLiveLog.i(TAG, "onQimeiDispatch");

            if (qimei != null) {
                updateAccountId(qimei.getQimei36());
            }

            // Unregisters after the first dispatch, even when qimei is null, so this path updates
            // the account id at most once.
            QimeiObserver.getInstance().unregisterObserver(this);
        }
    };

    private static final CrashObserver.ICrashListener sCrashCallback = new CrashListenerImpl();

    public static void init(boolean authorized, boolean catchAnrTraceEnabled) {
        String androidId = DeviceUtil.getAndroidId();
        String qimei36 = BusinessConfigKV.KV_QIMEI36.get();
        String deviceModel = DeviceUtil.getDeviceModel();

        // qimei36值为空的时候，注册监听，待qimei更新时更新account id
        if (TextUtils.isEmpty(qimei36)) {
            QimeiObserver.getInstance().registerObserver(qimeiCallback);

            // 设置mmkv的标识，标识当前bugly的设置的id是android id,并记录当前时间
            BusinessConfigKV.KV_SET_ANROID_ID_TO_BUGLY_DEVICE_ID.put(true);
            BusinessConfigKV.KV_LAST_SET_BUGLY_DEVICE_ID_TIME.put(System.currentTimeMillis());

            qimei36 = androidId;

            QQLiveLog.i(TAG, "get android id is: " + androidId + "\nqimei36 is null , set qimei36 = android!");
        }

        boolean catchAnrTrace = false;
        // ANR trace capture needs both the caller's toggle and device support, meaning the ROM
        // list or a debug build, plus the SDK range.
        if (catchAnrTraceEnabled && AnrDeviceUtils.isSupportCatchAnrTrace()) {
            catchAnrTrace = true;
        }

        QQLiveLog.i(TAG, "init bugly androidId:" + androidId + ",qimei36:" + qimei36 + ",authorized:" + authorized + ",catchAnrTrace:" + catchAnrTrace + ",catchAnrTraceToggleOn:" + catchAnrTraceEnabled
                + ",rom:" + AnrDeviceUtils.getRomFingerPrint() + " deviceModel：" + deviceModel);

        // The timeout fix applies only above API 25 (N_MR1), with its AB flag on and main-thread
        // message tracing off. Recovery depends on the AB flag alone.
        boolean stackTraceTimeoutFix = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && InitializerABTestKV.isStackTraceTimeoutFixEnabled() && !InitializerABTestKV.enableMainThreadMsgTrace();
        boolean enableStackTraceTimeOutRecovery = InitializerABTestKV.isStackTraceTimeoutFixEnabled();
        // The qimei36 passed here may be the Android id chosen above, when no qimei36 was stored.
        CrashModule.init(BasicApplication.getAppContext(), deviceModel, androidId, qimei36, catchAnrTrace, stackTraceTimeoutFix, enableStackTraceTimeOutRecovery);
        CrashObserver.getInstance().registerObserver(sCrashCallback);
        SubmarineAutoCrashHandler.setErrorReportCallback(sErrorReportCallback);
        SubmarineAutoCrashHandler.setDefaultUncaughtExceptionHandler();
    }

    /**
     * 覆盖accountId和用户信息名，android id或qimei36
     *
     * @param accountId qimei36或android id
     */
    public static void updateAccountId(String accountId) {
        // Called from qimeiCallback with the dispatched qimei36; the Android id is read again on
        // each call.
        String androidId = DeviceUtil.getAndroidId();
        QQLiveLog.i(TAG, "updateAccountId :" + accountId + "  , " + androidId);
        CrashModule.updateAccountId(BasicApplication.getAppContext(), androidId, accountId);
    }
}
