package com.tencent.qqlive.modules.vb.logupload;

import java.util.Map;

/**
 * One log upload: its id, log type, the packed file, the parameters sent with it, and its state
 * (an UploadTask.UploadStateEnum value) with the error code of its end.
 */
class UploadTaskInfo {
    private final String mReportId;
    private final int mLogType;
    private final String mZipFileName;
    private final Map<String, String> mParams;
    private long mFileSize;
    private int mUploadState = UploadTask.UploadStateEnum.INITIALIZED;
    private String mErrorCode = "0";

    UploadTaskInfo(String reportId, int logType, String zipFileName, Map<String, String> params) {
        mReportId = reportId;
        mLogType = logType;
        mZipFileName = zipFileName;
        mParams = params;
    }

    String getReportId() {
        return mReportId;
    }

    int getLogType() {
        return mLogType;
    }

    String getZipFileName() {
        return mZipFileName;
    }

    Map<String, String> getParams() {
        return mParams;
    }

    long getFileSize() {
        return mFileSize;
    }

    void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    int getUploadState() {
        return mUploadState;
    }

    UploadTaskInfo setUploadState(int uploadState) {
        mUploadState = uploadState;
        return this;
    }

    String getErrorCode() {
        return mErrorCode;
    }

    UploadTaskInfo setErrorCode(String errorCode) {
        mErrorCode = errorCode;
        return this;
    }
}
