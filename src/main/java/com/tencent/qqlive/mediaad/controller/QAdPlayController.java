/*
 * Keeps a single app-wide record of the last crash time in shared preferences so the app can skip
 * an ad on replay soon after a crash. getInstance builds the instance lazily and loads the stored
 * time. setCrashTime records the current time, and isNoAdForCrash consumes it once when inside the
 * configured window. Every write goes through a commit wrapper that applies on the main thread and
 * commits elsewhere.
 */
package com.tencent.qqlive.mediaad.controller;

import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QAdInsideConfigHelper;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.ImplementedInterface;
import com.tencent.roc.weaver.base.annotations.Skip;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

/**
 * 负责广告播放逻辑的处理
 */
public class QAdPlayController {
    private static final String TAG = "QdPlayController";
    private static final String adFreeVideoList = "adFreeInterval";
    private static final String CRASH_TIME = "crash_time";
    private long lastCrashTime;
    /**
     * Static but only assigned in initAdPlayedInfo, so saveCrashTimeToSp needs getInstance to have
     * run first.
     */
    private static SharedPreferences mPreferences;
    private static QAdPlayController mQAdPlayController;

    /**
     * 主线程上commit改为apply，非主线程仍然commit
     *
     * @see SharedPreferences.Editor#commit
     */
    @HookCaller("commit")
    @ImplementedInterface(scope = Scope.ALL, value = "android.content.SharedPreferences$Editor")
    @Skip({
            "com.tencent.submarine.aoputil.thread.ThreadHooker",
            "com.tencent.rfix+",
            "com.tencent.tinker+",
            "com.tencent.mobileqq.qfix+",
            "com.tencent.mobileqq.commonutils+"
    })
    public static boolean INVOKEINTERFACE_com_tencent_qqlive_mediaad_controller_QAdPlayController_com_tencent_submarine_aoputil_CommonWeaver_commit(final SharedPreferences.Editor editor) {
        try {
            // Off the main thread the blocking commit result is returned. On the main thread apply
            // is used and true is returned without waiting for the write.
            final boolean isUIThread = (Looper.myLooper() == Looper.getMainLooper());
            if (!isUIThread) {
                return editor.commit();
            }

            String content = "hookSPEditCommit success";
            Log.d("CommonWeaver", content);
            editor.apply();
            return true;
        } catch (Exception exception) {
            final String unwrapThreadException = "";
            SimpleTracer.throwOrTrace("CommonWeaver", "hookSPEditCommit", unwrapThreadException, exception);
            // On any exception the failure is traced and a plain commit is tried as the fallback.
            return editor.commit();
        }
    }
    /**
     * Synchronized so concurrent first calls build and load only one instance.
     */
    public static synchronized QAdPlayController getInstance() {
        if (mQAdPlayController == null) {
            mQAdPlayController = new QAdPlayController();
            mQAdPlayController.initAdPlayedInfo();
        }
        return mQAdPlayController;
    }

    private void initAdPlayedInfo() {
        mPreferences = QADUtil.getSharedPreferences(adFreeVideoList);
        // Defaults to 0 when no crash has been stored.
        lastCrashTime = mPreferences.getLong(CRASH_TIME, 0);
    }

    public long getLastCrashTime() {
        return lastCrashTime;
    }

    /**
     * 闪退免重播
     */
    public boolean isNoAdForCrash() {
        // Example: with a 30 s interval the window is 30000 ms, and a crash 10000 ms ago returns
        // true. The time is then cleared, so one crash exempts only one replay.
        long time = System.currentTimeMillis() - lastCrashTime;
        // Requiring time > 0 rejects a stored time ahead of the current clock.
        if (time > 0 && time <= QAdInsideConfigHelper.getCrashPlayInterval() * 1000L) {
            lastCrashTime = 0;
            // 保存sp
            saveCrashTimeToSp(0);
            return true;
        }
        return false;
    }

    public void saveCrashTimeToSp(long crashTime) {
        // Write failures are logged, not thrown, so the in-memory time can differ from the stored
        // one.
        try {
            INVOKEINTERFACE_com_tencent_qqlive_mediaad_controller_QAdPlayController_com_tencent_submarine_aoputil_CommonWeaver_commit(mPreferences.edit().putLong(CRASH_TIME, crashTime));
        } catch (Throwable e) {
            QAdLog.e(TAG, e);
        }
    }

    /**
     * 设置闪退时间，用于闪退免重播
     */
    public void setCrashTime() {
        lastCrashTime = System.currentTimeMillis();
        // 保存sp
        saveCrashTimeToSp(lastCrashTime);
    }
}
