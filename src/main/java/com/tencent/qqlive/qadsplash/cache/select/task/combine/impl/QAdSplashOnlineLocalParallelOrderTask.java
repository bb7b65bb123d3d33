/*
 * Pairs online selection with local selection under the parallel base task, and both children read
 * the same model. Building the task reports entry into parallel selection. beforeExecute starts
 * the select-order timing log and opens the chain report with the parallel flag true. afterExecute
 * reports an empty result tagged "parallel_task". The serial online/local task builds the same two
 * children in the same order.
 */
package com.tencent.qqlive.qadsplash.cache.select.task.combine.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ovbsplash.util.OVBQQSportsUtil;
import com.tencent.qqlive.ovbsplash.util.OVBSplashDevReport;
import com.tencent.qqlive.qadsplash.cache.select.task.base.QAdSplashOrderModel;
import com.tencent.qqlive.qadsplash.cache.select.task.combine.BaseQAdSplashParallelOrderTask;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadsplash.task.IQAdSelectTask;
import com.tencent.qqlive.qadsplash.task.QAdSelectResult;
import com.tencent.qqlive.qadutils.QAdTimeLogUtil;

import java.util.ArrayList;

public class QAdSplashOnlineLocalParallelOrderTask extends BaseQAdSplashParallelOrderTask {

    public QAdSplashOnlineLocalParallelOrderTask(@NonNull QAdSplashOrderModel model) {
        super("QAdSplashOnlineLocalParallelOrderTask", model);
        //上报进入并行选单
        OVBSplashDevReport.reportOnlineCostTime(mModel.getLaunchType(), "219_parallel", "");
    }

    @Override
    protected ArrayList<IQAdSelectTask<QADOrderHolder>> buildChildTasks() {
        ArrayList<IQAdSelectTask<QADOrderHolder>> list = new ArrayList<>();
        list.add(new QAdSplashOnlineOrderTask(mModel));
        list.add(new QAdSplashLocalOrderTask(mModel));
        return list;
    }

    @Override
    protected void beforeExecute() {
        //selectOrder统计相关耗时
        QAdTimeLogUtil.getInstance().logSerial("selectNormalOrder");
        SplashChainReportHelper.reportNormalInfo(mModel.getLaunchType());
        // Passing true marks this chain as parallel; the serial variant passes false.
        SplashChainReportHelper.scdChainReportStart(true);
    }

    @Override
    protected void afterExecute(@NonNull QAdSelectResult<QADOrderHolder> result) {
        super.afterExecute(result);
        OVBQQSportsUtil.reportEmpty(mModel.getLaunchType(), result.getSelectResult(),
                "parallel_task");
    }

}
