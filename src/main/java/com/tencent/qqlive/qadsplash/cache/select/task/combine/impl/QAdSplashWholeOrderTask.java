/*
 * The top-level selection task: it runs preparation and then real selection as two serial children
 * sharing one model. beforeExecute reports dot "4", starts the tag timer for the launch type,
 * starts the time log, and in debug builds rejects calls made on the main thread. afterExecute
 * logs the end mark and reports "select_end".
 */
package com.tencent.qqlive.qadsplash.cache.select.task.combine.impl;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ovbsplash.util.OVBSplashMReport;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadsplash.cache.select.task.base.QAdSplashOrderModel;
import com.tencent.qqlive.qadsplash.cache.select.task.combine.BaseQAdSplashSerialOrderTask;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.task.IQAdSelectTask;
import com.tencent.qqlive.qadsplash.task.QAdSelectResult;
import com.tencent.qqlive.qadutils.QAdTimeLogUtil;

import java.util.ArrayList;

public class QAdSplashWholeOrderTask extends BaseQAdSplashSerialOrderTask {

    public QAdSplashWholeOrderTask(@NonNull QAdSplashOrderModel model) {
        super("QAdSplashWholeOrderTask", model);
    }

    private void checkThread() {
        // This compares the current thread's looper to the main looper. A worker thread with no
        // looper gets null and passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Only the worker thread can call selectOrder.");
        }
    }

    @Override
    protected ArrayList<IQAdSelectTask<QADOrderHolder>> buildChildTasks() {
        ArrayList<IQAdSelectTask<QADOrderHolder>> list = new ArrayList<>();
        //数据准备阶段
        list.add(new QAdSplashPrepareOrderTask(mModel));
        //任务执行阶段
        list.add(new QAdSplashRealOrderTask(mModel));
        return list;
    }

    @Override
    protected void beforeExecute() {
        //select总体耗时开始
        OVBSplashMReport.reportSelectDot("4");
        OVBSplashMReport.setTagStart(mModel.getLaunchType());
        // start() is called here, in the outermost task, and the nested tasks only add logSerial
        // marks.
        QAdTimeLogUtil.getInstance().start().logSerial("selectOrder start");
        // The thread check runs only in debug builds; release builds allow a main-thread call
        // without an error.
        if (QADUtilsConfig.isDebug()) {
            checkThread();
        }
    }

    @Override
    protected void afterExecute(@NonNull QAdSelectResult result) {
        //select结束统计总体耗时
        QAdTimeLogUtil.getInstance().logSerial("selectOrder end");
        OVBSplashMReport.reportTagTime("select_end");
    }
}
