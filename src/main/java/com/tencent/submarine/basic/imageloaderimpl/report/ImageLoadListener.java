/*
 * Adapts the image module's load listener to BitmapDownloadCallback: each load result is forwarded
 * together with a fresh sampling decision from the shared config, and every URL is marked for
 * statistics.
 */
package com.tencent.submarine.basic.imageloaderimpl.report;

import com.tencent.qqlive.modules.vb.image.export.IVBImageLoadListener;
import com.tencent.qqlive.modules.vb.image.export.bean.VBRecordInfo;
import com.tencent.submarine.basic.imageloaderimpl.UrlSampleParamsConfig;
import com.tencent.submarine.basic.imageloaderimpl.UrlSampleParamsConfigHolder;

/**
 * 图片加载结果监听，将结果与是否需要采样上报回调给调用方
 */
public class ImageLoadListener implements IVBImageLoadListener {

    private final BitmapDownloadCallback callback;

    public ImageLoadListener(BitmapDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadResult(VBRecordInfo recordInfo) {
        // Without a callback the result is dropped and no random draw is made.
        if (callback == null) {
            return;
        }
        UrlSampleParamsConfig netConfig = UrlSampleParamsConfigHolder.getInstance().getUrlSampleParamsConfig();
        callback.bitmapDownloadFinish(recordInfo, netConfig.needReportImageSimple());
    }

    @Override
    public boolean needStat(String url) {
        return true;
    }
}
