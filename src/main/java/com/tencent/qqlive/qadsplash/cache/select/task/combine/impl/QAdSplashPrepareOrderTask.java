/*
 * Groups a cache task and a resource task under the parallel base class as the data-preparation
 * stage, both sharing one model. Its only side effect of its own is the selection dot report "5"
 * before execution. The enclosing whole task reports dot "4" in its own beforeExecute.
 */
package com.tencent.qqlive.qadsplash.cache.select.task.combine.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ovbsplash.util.OVBSplashMReport;
import com.tencent.qqlive.qadsplash.cache.select.task.base.QAdSplashOrderModel;
import com.tencent.qqlive.qadsplash.cache.select.task.base.local.QAdSplashCacheOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.base.local.QAdSplashResourceOrderTask;
import com.tencent.qqlive.qadsplash.cache.select.task.combine.BaseQAdSplashParallelOrderTask;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.task.IQAdSelectTask;

import java.util.ArrayList;

public class QAdSplashPrepareOrderTask extends BaseQAdSplashParallelOrderTask {

    public QAdSplashPrepareOrderTask(@NonNull QAdSplashOrderModel model) {
        super("QAdSplashPrepareOrderTask", model);
    }

    @Override
    protected ArrayList<IQAdSelectTask<QADOrderHolder>> buildChildTasks() {
        ArrayList<IQAdSelectTask<QADOrderHolder>> list = new ArrayList<>();
        // The two children are placed in one list, and this class passes no result from one to the
        // other.
        list.add(new QAdSplashCacheOrderTask(mModel));
        list.add(new QAdSplashResourceOrderTask(mModel));
        return list;
    }

    @Override
    protected void beforeExecute() {
        //数据准备阶段上报
        OVBSplashMReport.reportSelectDot("5");
    }
}
