package com.tencent.qqlive.modules.vb.offlinedownload.export;

/**
 * 一条离线下载记录
 */
public interface IVBDownloadRecord {
    String getRecordId();

    String getVid();

    String getFormat();

    int getState();

    long getFileSize();

    int getErrorCode();

    int getDuration();

    long getCurrentSize();

    boolean isCharge();

    boolean isDrm();

    int getAccelerateSpeed();

    long getPlayDuration();

    int getDownloadType();

    int getExtendErrorCode();
}
