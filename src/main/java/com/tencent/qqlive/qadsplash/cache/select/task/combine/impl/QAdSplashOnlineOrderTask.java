/*
 * Makes a real-time online order request and, when it succeeds, hands off to the high-priority and
 * normal queue tasks. executing blocks the worker thread on a CountDownLatch until the latch is
 * released or the request model's timeout passes. It then stores the response in the shared model,
 * where afterExecute reads it through getOnlineResponse. With no network or an invalid response it
 * returns a result built from code 1 and does not reach the children. The
 * "online_start"/"online_end" tags bracket the whole task, and
 * "real_online_start"/"real_online_end" bracket the request.
 */
package com.tencent.qqlive.qadsplash.cache.select.task.combine.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.ovbsplash.util.OVBQQSportsUtil;
import com.tencent.qqlive.ovbsplash.util.OVBSplashDevReport;
import com.tencent.qqlive.ovbsplash.util.OVBSplashMReport;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.QAdSplashOrderReporter;
import com.tencent.qqlive.qadsplash.cache.select.task.base.QAdSplashOrderModel;
import com.tencent.qqlive.qadsplash.cache.select.task.base.online.QAdSplashBestOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.base.online.QAdSplashSecondOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.combine.BaseQAdSplashSerialOrderTask;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.model.SplashOnlineSelectOrderModel;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportFactory;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;
import com.tencent.qqlive.qadsplash.task.IQAdSelectTask;
import com.tencent.qqlive.qadsplash.task.QAdSelectResult;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdTimeLogUtil;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class QAdSplashOnlineOrderTask extends BaseQAdSplashSerialOrderTask {

    public QAdSplashOnlineOrderTask(@NonNull QAdSplashOrderModel model) {
        super("QAdSplashOnlineOrderTask", model);
    }

    @Override
    protected ArrayList<IQAdSelectTask<QADOrderHolder>> buildChildTasks() {
        ArrayList<IQAdSelectTask<QADOrderHolder>> list = new ArrayList<>();
        //高优队列
        list.add(new QAdSplashBestOrderTask(mModel));
        //普通队列
        list.add(new QAdSplashSecondOrderTask(mModel));
        return list;
    }

    @Override
    protected void beforeExecute() {
        //在线选单开始计时
        OVBSplashMReport.reportTagTime("online_start");
    }

    @Override
    protected void afterExecute(@NonNull QAdSelectResult<QADOrderHolder> result) {
        //更新在线选单空单上报信息
        QADOrderHolder selectOrder = result.getSelectResult();
        // This reads the response that executing stores. The no-network path returns before
        // setOnlineResponse, so in that case whatever the model held before is reported.
        QAdSplashOrderReporter.updateOnlineSelectEmptyReportInfo(mModel.getOnlineResponse(), selectOrder,
                mModel.getLaunchType());
        //selectOrder统计相关耗时
        QAdTimeLogUtil.getInstance().logSerial("request finish, end select online");
        OVBSplashMReport.reportTagTime("online_end");
        OVBQQSportsUtil.reportEmpty(mModel.getLaunchType(), result.getSelectResult(),
                "online_task");
    }

    @NonNull
    @Override
    public QAdSelectResult executing() {
        // Each exit reports its own tag: "219_online_1" for no network, "219_online_2" for an
        // invalid response, and "219_online_success" before delegating to super.executing.
        OVBSplashDevReport.reportOnlineCostTime(mModel.getLaunchType(), "219_online", "");
        // The check comes before any request is built, so offline launches never wait on the
        // latch.
        if (!mModel.isNetworkAvailable()) {
            QAdLog.i(TAG, "no network, return");
            OVBSplashDevReport.reportOnlineCostTime(mModel.getLaunchType(), "219_online_1", "");
            return new QAdSelectResult<>(1);
        }
        QAdLog.i(TAG, "prepare request");
        // The latch is passed into the request model. The wait below ends when its count reaches
        // zero or the timeout elapses.
        CountDownLatch onlineRequestLatch = new CountDownLatch(1);
        SplashOnlineSelectOrderModel onlineSelectOrderModel =
                new SplashOnlineSelectOrderModel(onlineRequestLatch, mModel.getLaunchType(),
                        mModel.isTodayShownFirstBrush());
        // The no-cache flag is set before refresh, so the request is issued with it already
        // applied.
        onlineSelectOrderModel.setNoCache(mModel.isNoCache());
        // 发起请求
        onlineSelectOrderModel.refresh();
        // 在线下单拉起start计时
        OVBSplashMReport.reportTagTime("real_online_start");

        // 超时等待请求结果
        QAdLog.i(TAG, "start request");
        try {
            // The boolean from await is ignored, so a timed-out request falls through and reads
            // whatever response the model holds at that point. InterruptedException is caught by
            // the Throwable handler and only logged.
            onlineRequestLatch.await(onlineSelectOrderModel.getTimeOut(), TimeUnit.MILLISECONDS);
        } catch (Throwable err) {
            QAdLog.e(TAG, err);
        }
        QAdLog.i(TAG, "end request");

        //selectOrder统计相关耗时
        QAdTimeLogUtil.getInstance().logSerial("request finish, start select online");
        // 在线下单拉起结束计时
        OVBSplashMReport.reportTagTime("real_online_end");
        SplashAdRealtimePollResponse response = onlineSelectOrderModel.getResponse();
        // The response is stored even when invalid, so afterExecute's empty-report update also
        // sees a failed response.
        mModel.setOnlineResponse(response);
        //上报在线请求链路信息
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOnLineRequestInfo2(mModel.getLaunchType(),
                SplashChainReportFactory.getOnLineRequestSelectStatus(onlineSelectOrderModel.getRequestResult()),
                onlineSelectOrderModel.getRequestResult(), mModel.isNoCache()));

        //判断在线下单请求结果是否有效
        if (!OrderUtils.isResponseValid(response)) {
            //在线请求失败
            QAdLog.i(TAG, "response invalid");
            // The parallel-exit chain report is sent only on this failure path, and the queue
            // children are skipped.
            SplashChainReportHelper.scdExitChainReportWhenOnLineFailIfParallel(mModel.getLaunchType());
            OVBSplashDevReport.reportOnlineCostTime(mModel.getLaunchType(), "219_online_2", "");
            return new QAdSelectResult<>(1);
        }
        QAdLog.i(TAG, "response valid");
        OVBSplashDevReport.reportOnlineCostTime(mModel.getLaunchType(), "219_online_success", "");
        // Only a valid response reaches super.executing; neither failure path calls it.
        return super.executing();
    }
}
