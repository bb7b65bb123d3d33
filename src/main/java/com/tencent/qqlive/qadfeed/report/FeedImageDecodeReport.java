/*
 * Decode-finish report: carries the base image report parameters unchanged and only supplies its
 * own report key.
 */
package com.tencent.qqlive.qadfeed.report;

import androidx.annotation.NonNull;

public class FeedImageDecodeReport extends BaseFeedImageReport<FeedImageDecodeReport> {

    private static String KEY = "adfunnel_video_decode_finish";

    public FeedImageDecodeReport() {
        super();
    }

    @NonNull
    @Override
    public String getReportKey() {
        return KEY;
    }
}
