package com.tencent.qqlive.qadsplash.cache.select.task.combine;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.cache.select.task.base.QAdSplashOrderModel;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.task.BaseQAdSerialSelectTask;

/**
 * Serial splash selection group: its child tasks share one {@link QAdSplashOrderModel} and pick a
 * {@link QADOrderHolder}.
 */
public abstract class BaseQAdSplashSerialOrderTask extends BaseQAdSerialSelectTask<QADOrderHolder, QAdSplashOrderModel> {

    public BaseQAdSplashSerialOrderTask(String tag, @NonNull QAdSplashOrderModel model) {
        super(tag, model);
    }
}
