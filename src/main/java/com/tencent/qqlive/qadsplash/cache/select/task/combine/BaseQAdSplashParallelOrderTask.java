package com.tencent.qqlive.qadsplash.cache.select.task.combine;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.cache.select.task.base.QAdSplashOrderModel;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.task.BaseQAdParallelSelectTask;

/**
 * Parallel splash selection group: its child tasks run on io threads, share one
 * {@link QAdSplashOrderModel} and pick a {@link QADOrderHolder}.
 */
public abstract class BaseQAdSplashParallelOrderTask extends BaseQAdParallelSelectTask<QADOrderHolder, QAdSplashOrderModel> {

    public BaseQAdSplashParallelOrderTask(String tag, @NonNull QAdSplashOrderModel model) {
        super(tag, model);
    }
}
