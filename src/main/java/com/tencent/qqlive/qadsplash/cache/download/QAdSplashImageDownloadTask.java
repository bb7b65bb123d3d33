/*
 * Downloads one splash picture through QADImageManager, keyed by picUrl. Only the URL is
 * validated, with no network-condition check unlike the H5 task. It is used both for the major
 * picture and for picture sub-resources.
 */
package com.tencent.qqlive.qadsplash.cache.download;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdPictureInfo;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.utils.AppUtils;

/**
 * 开屏图片下载策略：
 * 1.校验图片地址
 * 2.执行下载
 */
public class QAdSplashImageDownloadTask extends BaseQAdSplashDownloadTask<SplashAdPictureInfo> {

    public QAdSplashImageDownloadTask(String tag, @NonNull QAdSplashDownloadModel model,
                                      QAdResourceWrapper<SplashAdPictureInfo> wrapper) {
        super(tag + "_QAdSplashImageDownloadTask", model, wrapper);
    }

    @Override
    protected boolean isRequireResource() {
        // Relies on the base null check having already run; the same flag decides between code 3
        // and code 1 on failure.
        return getResourceInfo().isRequireResource;
    }

    @Override
    protected boolean isParamsValid() {
        return AppUtils.isHttpUrl(getResourceInfo().picUrl);
    }

    @Override
    protected void downloadSync() {
        QADImageManager.get().downloadSync(getResourceInfo().picUrl, getOrderInfo());
    }

    @Override
    protected boolean isFileExists() {
        return QADImageManager.get().isFileExists(getResourceInfo().picUrl);
    }

    @Override
    protected String getResourceType() {
        // Type string passed to the resource-time report.
        return "1";
    }
}
