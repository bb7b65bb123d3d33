/*
 * Holds one download task record as plain values behind the ITVKDownloadRecord getters. The
 * constructor turns the id, vid and format byte arrays into strings through
 * TVKUtils.byteArrayToString and stores the other arguments as given. Every field is fixed after
 * construction except the extended error code, which has its own setter.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.model;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.utils.TVKUtils;

/**
 * <p>Title: TVKDownloadRecord</p>
 * <p>Description:缓存任务记录 </p>
 **/
public class TVKDownloadRecord implements ITVKDownloadRecord {
    private String recordId;
    private String vid;
    private String format;
    private int state;
    private long totalFileSize;
    private int errorCode;
    private int duration;
    private long currentFileSize;
    private boolean isCharge;
    private boolean isDrm;
    private long playDuration;
    private int downloadType;
    private int extendErrorCode;

    /**
     * Arguments are positional, with neighbouring int and long parameters (errorCode and duration,
     * totalFileSize and currentFileSize), so a swapped pair compiles silently and yields wrong
     * values.
     */
    public TVKDownloadRecord(byte[] recordId, byte[] vid, byte[] format, int state, long totalFileSize, int errorCode, int duration,
                             long currentFileSize, boolean isCharge, boolean isDrm, long playDuration, int downloadType) {
        this.recordId = TVKUtils.byteArrayToString(recordId);
        this.vid = TVKUtils.byteArrayToString(vid);
        this.format = TVKUtils.byteArrayToString(format);
        this.state = state;
        this.totalFileSize = totalFileSize;
        this.errorCode = errorCode;
        this.duration = duration;
        this.currentFileSize = currentFileSize;
        this.isCharge = isCharge;
        this.isDrm = isDrm;
        this.playDuration = playDuration;
        this.downloadType = downloadType;

        // The extended code is not a constructor argument; it starts at 0, so getExtendErrorCode
        // reads 0 until setExtendErrorCode runs.
        this.extendErrorCode = 0;
    }

    @Override
    public String getRecordId() {
        return recordId;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public long getFileSize() {
        return totalFileSize;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public long getCurrentSize() {
        return currentFileSize;
    }

    @Override
    public boolean isCharge() {
        return isCharge;
    }

    @Override
    public boolean isDrm() {
        return isDrm;
    }

    @Override
    public long getPlayDuration() {
        return playDuration;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    @Override
    public int getExtendErrorCode() {
        return extendErrorCode;
    }

    public void setExtendErrorCode(int extendErrorCode) {
        this.extendErrorCode = extendErrorCode;
    }

    @Override
    public int getAccelerateSpeed() {
        return 0;
    }
}
