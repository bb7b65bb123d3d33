/*
 * Holds one lazily created QAdManager. The constructor creates and pre-initializes it only when
 * QAdInsideConfigHelper.enableCallViewCreateInUiThread returns true; otherwise initAd creates it
 * on first use. createQAdManager is synchronized so that concurrent callers share one instance,
 * and getQAdManager returns null until either path has run.
 */
package com.tencent.qqlive.playerinterface;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QAdInsideConfigHelper;

/**
 * 创建ManagerWrapper, 持有QAdManager,
 * 如果打开开关,就提前生成,
 * 没打开开关, 则用的时候再生成
 */

public class QAdManagerWrapper {
    private volatile QAdManager mQAdManager;
    private static final String TAG = "[QAd]QAdManagerWrapper";

    public QAdManagerWrapper(Context context, ViewGroup qadAdStatusView) {
        QAdLog.i(TAG, "create QAdManagerWrapper");
        if (QAdInsideConfigHelper.enableCallViewCreateInUiThread()) {
            QAdLog.i(TAG, "is enableCallViewCreateInUiThread");
            createQAdManager().initPlayerManagerGenerate(context, qadAdStatusView);
        }
    }

    public void initAd(Context context, ViewGroup qadAdStatusView) {
        QAdLog.i(TAG, "initAd");
        createQAdManager().initAd(context, qadAdStatusView);
    }

    private synchronized QAdManager createQAdManager() {
        if (mQAdManager != null) {
            return mQAdManager;
        }
        mQAdManager = new QAdManager();
        return mQAdManager;
    }

    public synchronized QAdManager getQAdManager() {
        QAdLog.i(TAG, "getQAdManager");
        return mQAdManager;
    }

    public synchronized void release() {
        if (null != mQAdManager) {
            // Only closes the ad with reason 0; the manager instance stays referenced after
            // release.
            mQAdManager.closeAd(0);
        }
    }

}
