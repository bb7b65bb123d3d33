/*
 * Load report for feed files: adds whether the file came from local storage or the network to the
 * base image parameters, and names its own report key.
 */
package com.tencent.qqlive.qadfeed.report;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class FeedImageLoadReport extends BaseFeedImageReport<FeedImageLoadReport> {

    private static String KEY = "ad_file_load";
    private static String FILE_LOAD_TYPE = "file_load_type";

    @IntDef({FileLoadType.LOCAL_FILE,FileLoadType.NETWORK_FILE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface  FileLoadType {
        int LOCAL_FILE = 0; //本地文件
        int NETWORK_FILE = 1; //网络文件
    }

    /**
     * Defaults to network, so a report built without setFileLoadType claims a network load.
     */
    private int mFileLoadType = FileLoadType.NETWORK_FILE; //文件加载类型

    public FeedImageLoadReport() {
        super();
    }

    public FeedImageLoadReport setFileLoadType(@FileType int type) {
        mFileLoadType = type;
        return this;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return KEY;
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = super.getReportParams();
        // Added after the base fields, into the same map the parent returned.
        params.put(FILE_LOAD_TYPE, mFileLoadType);
        return params;
    }
}
