/*
 * Holds the same online-then-local children as the parallel variant but hands them to the serial
 * base task. beforeExecute logs the timing mark and starts the chain report with the flag false.
 * There is no afterExecute override, so no empty report is sent from this class.
 */
package com.tencent.qqlive.qadsplash.cache.select.task.combine.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.cache.select.task.base.QAdSplashOrderModel;
import com.tencent.qqlive.qadsplash.cache.select.task.combine.BaseQAdSplashSerialOrderTask;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadsplash.task.IQAdSelectTask;
import com.tencent.qqlive.qadutils.QAdTimeLogUtil;

import java.util.ArrayList;

public class QAdSplashOnlineLocalSerialOrderTask extends BaseQAdSplashSerialOrderTask {

    public QAdSplashOnlineLocalSerialOrderTask(@NonNull QAdSplashOrderModel model) {
        super("QAdSplashOnlineLocalSerialOrderTask", model);
    }

    @Override
    protected ArrayList<IQAdSelectTask<QADOrderHolder>> buildChildTasks() {
        ArrayList<IQAdSelectTask<QADOrderHolder>> list = new ArrayList<>();
        // Online is listed first and local second, the same order as in the parallel variant.
        list.add(new QAdSplashOnlineOrderTask(mModel));
        list.add(new QAdSplashLocalOrderTask(mModel));
        return list;
    }

    @Override
    protected void beforeExecute() {
        //selectOrder统计相关耗时
        QAdTimeLogUtil.getInstance().logSerial("selectNormalOrder");
        SplashChainReportHelper.reportNormalInfo(mModel.getLaunchType());
        // Passing false separates serial runs from parallel runs in the chain report.
        SplashChainReportHelper.scdChainReportStart(false);
    }
}
