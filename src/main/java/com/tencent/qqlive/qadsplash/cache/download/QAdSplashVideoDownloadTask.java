/*
 * Downloads one splash video resource for the shared download model. Checks, existence tests and
 * the download all go through the QADImageManager singleton, so videos share the image cache and
 * its md5-based file naming. The base task decides when each hook is called.
 */
package com.tencent.qqlive.qadsplash.cache.download;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdVideoInfo;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.data.QADConstants;
import com.tencent.qqlive.utils.AppUtils;

/**
 * 开屏视频素材下载（与图片素材同一缓存，按 URL 中的 md5 校验）。
 */
public class QAdSplashVideoDownloadTask extends BaseQAdSplashDownloadTask<SplashAdVideoInfo> {

    public QAdSplashVideoDownloadTask(String tag, @NonNull QAdSplashDownloadModel model,
                                      QAdResourceWrapper<SplashAdVideoInfo> wrapper) {
        // The task tag is the caller's tag plus a fixed suffix, so log lines show which caller
        // started the download.
        super(tag + "_QAdSplashVideoDownloadTask", model, wrapper);
    }

    @Override
    protected boolean isRequireResource() {
        return getResourceInfo().isRequireResource;
    }

    @Override
    protected boolean isParamsValid() {
        // Only an http(s) video URL counts as valid; any other value fails the parameter check.
        return AppUtils.isHttpUrl(getResourceInfo().videoUrl);
    }

    @Override
    protected void downloadSync() {
        // Writes to the same cache as images, keyed by the md5 found in the URL (or the URL's
        // MD5), so a video and an image with the same key share one file.
        QADImageManager.get().downloadSync(getResourceInfo().videoUrl, getOrderInfo());
    }

    @Override
    protected boolean isFileExists() {
        return QADImageManager.get().isFileExists(getResourceInfo().videoUrl);
    }

    @Override
    protected String getResourceType() {
        return QADConstants.ResourceType.VIDEO;
    }
}
