/*
 * Downloads one H5 rich-media package through QADH5Manager, keyed by its resUrl. The package needs
 * an http URL, and either cellular loading allowed or a free network. After execution it runs the
 * optional finish callback, which the best-order task uses for the egg-page preload.
 */
package com.tencent.qqlive.qadsplash.cache.download;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdMraidRichMediaInfo;
import com.tencent.qqlive.qadsplash.cache.h5.QADH5Manager;
import com.tencent.qqlive.qadsplash.task.QAdSelectResult;
import com.tencent.qqlive.utils.AppUtils;

/**
 * 开屏H5下载策略：
 * 1.校验网络条件
 * 2.执行下载
 */
public class QAdSplashH5DownloadTask extends BaseQAdSplashDownloadTask<SplashAdMraidRichMediaInfo> {

    /**
     * Null for required H5 resources in the best-order task.
     */
    private final Runnable mFinishRunnable;

    public QAdSplashH5DownloadTask(String tags, @NonNull QAdSplashDownloadModel model, QAdResourceWrapper<SplashAdMraidRichMediaInfo> wrapper, Runnable finishRunnable) {
        super(tags + "_QAdSplashH5DownloadTask", model, wrapper);
        mFinishRunnable = finishRunnable;
    }

    @Override
    protected boolean isRequireResource() {
        // Safe to dereference only because the base executing() returns early when the resource
        // info is null.
        return getResourceInfo().isRequireResource;
    }

    @Override
    protected boolean isParamsValid() {
        // For example, a valid URL with enableCellularNetworkLoad false passes only if the model
        // was created on a free network.
        return AppUtils.isHttpUrl(getResourceInfo().resUrl)
                && (getResourceInfo().enableCellularNetworkLoad || mModel.isFreeNet());
    }

    @Override
    protected void downloadSync() {
        QADH5Manager.get().downloadSync(getResourceInfo().resUrl, getOrderInfo());
    }

    @Override
    protected boolean isFileExists() {
        return QADH5Manager.get().isFileExists(getResourceInfo().resUrl);
    }

    @Override
    protected String getResourceType() {
        // Type string passed to the resource-time report.
        return "3";
    }

    @Override
    protected void afterExecute(@NonNull QAdSelectResult<Boolean> selectResult) {
        if (mFinishRunnable != null) {
            mFinishRunnable.run();
        }
    }
}
