/*
 * Builds the fallback chain of local order selectors, all sharing one QAdSplashOrderModel: CPD
 * (unless the QQ Sports host has already taken CPD before online selection), then CPM, long-term,
 * intra and empty tasks. Before the chain runs it sends a local-select chain report. Afterwards it
 * sends an empty-result report tagged "local_task". If the model already holds a first-brush order
 * and skipping it is not configured, execute returns that order at once instead of running the
 * chain.
 */
package com.tencent.qqlive.qadsplash.cache.select.task.combine.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ovbsplash.util.OVBQQSportsUtil;
import com.tencent.qqlive.qadconfig.adinfo.QAdSplashConfig;
import com.tencent.qqlive.qadsplash.cache.select.task.base.QAdSplashOrderModel;
import com.tencent.qqlive.qadsplash.cache.select.task.base.local.QAdSplashCPDOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.base.local.QAdSplashCPMOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.base.local.QAdSplashEmptyOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.base.local.QAdSplashIntraOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.base.local.QAdSplashLongTermOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.combine.BaseQAdSplashSerialOrderTask;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportFactory;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;
import com.tencent.qqlive.qadsplash.task.IQAdSelectTask;
import com.tencent.qqlive.qadsplash.task.QAdSelectResult;
import com.tencent.qqlive.qadsplash.task.QAdSelectType;

import java.util.ArrayList;

public class QAdSplashLocalOrderTask extends BaseQAdSplashSerialOrderTask {

    public QAdSplashLocalOrderTask(@NonNull QAdSplashOrderModel model) {
        super("QAdSplashLocalOrderTask", model);
    }

    @Override
    protected ArrayList<IQAdSelectTask<QADOrderHolder>> buildChildTasks() {
        ArrayList<IQAdSelectTask<QADOrderHolder>> list = new ArrayList<>();
        //QQ体育且配置开启时，CPD已在在线选单前单独选单，这里不再重复
        boolean isQQSportsTakeOverCpdOrdersBeforeOnline =
                OVBQQSportsUtil.isHostAppQQSports() && QAdSplashConfig.sSplashQQSportsCPDBeforeOnline.get();
        // CPD is left out only when both the host check and the config flag are true. Example: QQ
        // Sports host with the flag off gives five children; with the flag on it gives four. On
        // any other host CPD always heads the list.
        if (!isQQSportsTakeOverCpdOrdersBeforeOnline) {
            list.add(new QAdSplashCPDOrderTask(mModel));
        }
        list.add(new QAdSplashCPMOrderTask(mModel));
        list.add(new QAdSplashLongTermOrderTask(mModel));
        list.add(new QAdSplashIntraOrderTask(mModel));
        // The empty-order task is appended last, after every other local source.
        list.add(new QAdSplashEmptyOrderTask(mModel));
        return list;
    }

    @Override
    protected void beforeExecute() {
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getLocalJudgeInfo2(mModel.getLaunchType(),
                "adsplash_scdfunnel_local_cpd_select", false));
    }

    @Override
    protected void afterExecute(@NonNull QAdSelectResult<QADOrderHolder> result) {
        // The base-class afterExecute runs before the empty report is sent.
        super.afterExecute(result);
        OVBQQSportsUtil.reportEmpty(mModel.getLaunchType(), result.getSelectResult(),
                "local_task");
    }

    @NonNull
    @Override
    public QAdSelectResult<QADOrderHolder> execute() {
        QADOrderHolder holdFirstBrushOrder = mModel.getHoldFirstBrushOrder();
        // A held first-brush order wins over every child task. It is returned with
        // QAdSelectType.END without calling super.execute, so the child chain is bypassed. When
        // enableSkipFirstOrderInNoResource is true, the held order is ignored and normal selection
        // runs.
        if (holdFirstBrushOrder != null && !QAdSplashConfigInstance.enableSkipFirstOrderInNoResource()) {
            return new QAdSelectResult<>(QAdSelectType.END, holdFirstBrushOrder);
        } else {
            return super.execute();
        }
    }
}
