package com.tencent.submarine.basic.imageloaderimpl.report;

import com.tencent.qqlive.modules.vb.image.export.bean.VBRecordInfo;

/**
 * 图片下载和渲染信息回调接口实现
 */
public interface BitmapDownloadCallback {

    /**
     * 图片信息获取回调接口
     *
     * @param recordInfo        上报信息获取封装类
     * @param needReportSimple is need to report simple key
     */
    void bitmapDownloadFinish(VBRecordInfo recordInfo, boolean needReportSimple);
}
