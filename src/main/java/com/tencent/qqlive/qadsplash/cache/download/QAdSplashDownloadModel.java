/*
 * Immutable parameters shared by the download tasks of one run. The free-network state is read
 * once, at construction, so a network change after that does not reach tasks using this model.
 */
package com.tencent.qqlive.qadsplash.cache.download;

import com.tencent.qqlive.bridge.adapter.QADExtraServiceAdapter;

/**
 * 下载资源所需的公共参数；
 * 区分于订单曝光相关的数据，此处是保存下载模块内需要的参数。
 */
public class QAdSplashDownloadModel {

    private final int mLaunchType;
    private final int mDownloadType;
    private final boolean mIsFreeNet;

    public QAdSplashDownloadModel(int launchType, int downloadType) {
        this.mLaunchType = launchType;
        this.mDownloadType = downloadType;
        // Read once here, and used by the H5 task to decide whether it may load over cellular.
        mIsFreeNet = QADExtraServiceAdapter.isFreeNet();
    }

    public int getDownloadType() {
        return mDownloadType;
    }

    public int getLaunchType() {
        return mLaunchType;
    }

    public boolean isFreeNet() {
        return mIsFreeNet;
    }
}
