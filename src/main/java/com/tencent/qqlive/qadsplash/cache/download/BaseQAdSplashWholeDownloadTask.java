/*
 * Base class for download tasks that cover a list of orders. The constructor builds an ordered,
 * keyed map of resource wrappers through the subclass hook, and subclasses schedule their
 * downloads from it.
 */
package com.tencent.qqlive.qadsplash.cache.download;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadsplash.task.BaseQAdSelectTask;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 开屏资源下载的整体执行的父类，
 * 本类的子类分别在与此基础上实现，不同的调度模式的具体实现策略。
 * 此类只提供下载委投的公共逻辑。
 *
 * @param <T> 需要下载的资源类型，可以通过{@link QAdResourceWrapper#getResourceInfo()}获取
 */
public abstract class BaseQAdSplashWholeDownloadTask<T> extends BaseQAdSelectTask<Boolean, QAdSplashDownloadModel> {

    /**
     * Null when the order list is null or empty. Otherwise it keeps the insertion order chosen by
     * getTargetResources().
     */
    protected final LinkedHashMap<String, QAdResourceWrapper<T>> mResourceList;

    public BaseQAdSplashWholeDownloadTask(String tag, @NonNull QAdSplashDownloadModel model,
                                          List<SplashAdOrderInfo> orderInfoList) {
        super(tag, model);
        // getTargetResources() runs inside the superclass constructor, so fields declared in a
        // subclass are not yet initialised when it is called.
        mResourceList = AdCoreUtils.isEmpty(orderInfoList) ? null : getTargetResources(orderInfoList);
    }

    protected abstract LinkedHashMap<String, QAdResourceWrapper<T>> getTargetResources(@NonNull List<SplashAdOrderInfo> orderInfoList);
}
