/*
 * Forwards chain report items to QAdVideoReportUtils.reportEvent, holding them in a list until
 * setVrInit has run and then flushing that list. Both public methods post their work through
 * ThreadManager.post. The flag and the list are touched only inside those posted tasks and the
 * private helpers they call. Whether an item is queued or sent directly therefore depends on
 * whether its task runs before or after the task posted by setVrInit.
 */
package com.tencent.qqlive.qadsplash.report.vr;

import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadsplash.report.chaininfo.IChainReportInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.ThreadManager;

import java.util.ArrayList;

/**
 * vr上报封装， 支持缓存上报功能， 在vr初始化完成之前缓存上报信息，一旦初始化完成，立马上报
 * 对外暴露两个接口{@link #setVrInit()}和{@link #doVRChainReport(IChainReportInfo...)}分别用于初始化完成标记和执行vr上报
 */
public enum  SplashChainVrReporter {
    INSTANCE;

    private static final String TAG = "SplashChainVrReporter";

    /**
     * Items reported before initialization, in arrival order; emptied after the flush in
     * reportWaitList.
     */
    private ArrayList<IChainReportInfo> mWaitToReportData = new ArrayList<>();
    /**
     * Only ever set to true, inside the task posted by setVrInit; once true, putWaitList sends
     * items immediately.
     */
    private boolean mVrInitFlag = false;

    /**
     * 设置vr初始化完成
     */
    public void setVrInit() {
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                QAdLog.d(TAG, "setVrInit");
                // The flag is set before the flush, so any item processed afterwards goes straight
                // to realVrReport instead of the list.
                mVrInitFlag = true;
                //初始化之后，首先要做的就是回吐之前挂起的上报
                reportWaitList();
            }
        });
    }

    /**
     * vr上报
     */
    public void doVRChainReport(final IChainReportInfo... vrChainReportInfo) {
        // A null or empty varargs call posts no task at all.
        if (vrChainReportInfo == null || vrChainReportInfo.length == 0) {
            return;
        }
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Items are handled one at a time, so within one call they keep their order
                // whether queued or sent.
                for (IChainReportInfo vrChainReportInfo: vrChainReportInfo) {
                    putWaitList(vrChainReportInfo);
                }
            }
        });
    }

    /**
     * 在vrInit完成之前，缓存vr信息，待初始化完成后集中上报
     */
    private void putWaitList(IChainReportInfo chainReportInfo) {
        if (mVrInitFlag) {
            realVrReport(chainReportInfo);
        } else {
            QAdLog.d(TAG, "putWaitList, vrReportKey = " + chainReportInfo.getReportKey() + ", vrReportParams" +chainReportInfo.getReportParams().toString());
            mWaitToReportData.add(chainReportInfo);
        }
    }

    /**
     * 上报等待列表
     */
    private void reportWaitList() {
        // Nothing to do before initialization or when no item is waiting.
        if (!mVrInitFlag || mWaitToReportData.size() == 0) {
            return;
        }

        QAdLog.d(TAG, "vrReportWaitList");

        for (IChainReportInfo vrChainReportInfo: mWaitToReportData) {
            realVrReport(vrChainReportInfo);
        }
        // Clearing after the loop keeps the flushed items from being reported again on a later
        // flush.
        mWaitToReportData.clear();
    }

    private void realVrReport(IChainReportInfo chainReportInfo) {
        QAdLog.d(TAG, "realVrReport, vrReportKey = " + chainReportInfo.getReportKey() +
                ", vrReportParams = " + chainReportInfo.getReportParams().toString());
        QAdVideoReportUtils.reportEvent(chainReportInfo.getReportKey(), chainReportInfo.getReportParams());
    }
}
