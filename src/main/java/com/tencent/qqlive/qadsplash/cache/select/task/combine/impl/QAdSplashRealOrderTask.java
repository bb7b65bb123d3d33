/*
 * Runs the actual order selection and picks its child list from config. With local selection
 * closed, only online selection runs. Otherwise it runs first-brush selection, then an optional
 * early CPD task for the QQ Sports host, then an online/local combination run in parallel or
 * serially. After the children finish it updates empty-report info, closes the selection chain
 * report, writes the select id onto the chosen order, and advances the play round unless the
 * chosen order type is 1 or 8.
 */
package com.tencent.qqlive.qadsplash.cache.select.task.combine.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ovbsplash.util.OVBQQSportsUtil;
import com.tencent.qqlive.qadconfig.adinfo.QAdSplashConfig;
import com.tencent.qqlive.qadsplash.cache.QAdSplashOrderReporter;
import com.tencent.qqlive.qadsplash.cache.select.task.base.QAdSplashOrderModel;
import com.tencent.qqlive.qadsplash.cache.select.task.base.local.QAdSplashCPDOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.base.local.QAdSplashFirstBrushOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.combine.BaseQAdSplashSerialOrderTask;
import com.tencent.qqlive.qadsplash.cache.storage.SplashSelectOrderLaunchTypeUtil;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadsplash.task.IQAdSelectTask;
import com.tencent.qqlive.qadsplash.task.QAdSelectResult;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;

public class QAdSplashRealOrderTask extends BaseQAdSplashSerialOrderTask {

    public QAdSplashRealOrderTask(@NonNull QAdSplashOrderModel model) {
        super("QAdSplashRealOrderTask", model);
    }


    //有网且配置打开，才并行处理
    private boolean enableParallelSelectLocalCPM() {
        // Offline launches always take the serial combination, since the online task returns at
        // once without network.
        if (!mModel.isNetworkAvailable()) {
            return false;
        }
        return QAdSplashConfigInstance.enableParallelSelectLocalCPM();
    }

    @Override
    protected ArrayList<IQAdSelectTask<QADOrderHolder>> buildChildTasks() {
        ArrayList<IQAdSelectTask<QADOrderHolder>> list = new ArrayList<>();
        // When local selection is closed, the list holds a single online task, and first-brush,
        // CPD and the whole local chain are skipped.
        if (QAdSplashConfig.sCloseLocalSelectOrder.get()) {
            list.add(new QAdSplashOnlineOrderTask(mModel));
        } else {
            //首刷选单
            list.add(new QAdSplashFirstBrushOrderTask(mModel));
            // This is the same host-and-flag condition that QAdSplashLocalOrderTask uses to drop
            // CPD, so CPD is listed exactly once: either here before online, or inside the local
            // chain. Example: QQ Sports with the flag on gives the list first-brush, CPD,
            // combination.
            if (OVBQQSportsUtil.isHostAppQQSports() && QAdSplashConfig.sSplashQQSportsCPDBeforeOnline.get()) {
                //QQ体育且配置开启时，CPD在在线选单前选单
                list.add(new QAdSplashCPDOrderTask(mModel));
            }
            list.add(enableParallelSelectLocalCPM() ? new QAdSplashOnlineLocalParallelOrderTask(mModel)
                    : new QAdSplashOnlineLocalSerialOrderTask(mModel));
        }
        return list;
    }

    @Override
    protected void afterExecute(@NonNull QAdSelectResult<QADOrderHolder> result) {
        QADOrderHolder holder = result.getSelectResult();
        QAdSplashOrderReporter.updateEmptyReportInfoIfNeed(holder, mModel.getLaunchType());
        // originOrder stays null for an empty result, and the chain helpers below then receive
        // null.
        SplashAdOrderInfo originOrder = null;
        if (holder != null) {
            originOrder = holder.originOrder;
        }
        // fromCache is always false on this path.
        reportOrderSelectEnd(originOrder, false);
        increaseStepOnePlayRound(holder);
    }


    private void increaseStepOnePlayRound(QADOrderHolder holder) {
        //首刷订单不增加播放轮次
        boolean increaseRound = true;
        if (holder != null) {
            int holderOrderType = holder.orderType;
            // Example: orderType 1 or 8 makes increaseRound false and the method returns early.
            // orderType 2, or a null holder, increases the round for the launch type.
            increaseRound = !(holderOrderType == 1
                    || holderOrderType == 8);
        }
        if (!increaseRound) {
            QAdLog.i(TAG, "increaseStepOnePlayRound, first brush return");
            return;
        }
        QAdLog.i(TAG, "increaseStepOnePlayRound, increase");
        SplashSelectOrderLaunchTypeUtil.increasePlayRound(mModel.getLaunchType());
    }

    private void reportOrderSelectEnd(SplashAdOrderInfo originOrder, boolean fromCache) {
        //结束选单链路上报
        SplashChainReportHelper.scdExitChainReport(mModel.getLaunchType(), mModel.isNetworkAvailable());
        //记录选单id到订单
        SplashChainReportHelper.putSelectId2Order(mModel.getLaunchType(), originOrder);
        //上报选单结束信息
        SplashChainReportHelper.reportEndInfo(mModel.getLaunchType(), fromCache, originOrder);
    }

}
