/*
 * Shared base for feed image and video reports: holds the common fields set by chained setters and
 * adds them to the parent report's parameter map. The type parameter is the concrete report type,
 * so each setter returns mThis and a chain keeps the subclass type. Subclasses supply the report
 * key and may add parameters on top of getReportParams.
 */
package com.tencent.qqlive.qadfeed.report;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.tencent.qqlive.protocol.pb.PosterPicType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Feed图片/视频加载与解码上报的公共参数
 */
public abstract class BaseFeedImageReport<T extends BaseFeedImageReport> extends FeedBasicReport<T> {

    /*===================================== 数据类型 ========================================*/
    @IntDef({FileType.PICTURE, FileType.VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
        int PICTURE = 1; //图片
        int VIDEO = 2; //视频
    }

    @StringDef({PicType.JPEG, PicType.WEBP, PicType.SHARP, PicType.PNG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PicType {
        String JPEG = "jpeg";
        String WEBP = "webp";
        String SHARP = "sharp";
        String PNG = "png";
    }
    /*===================================== 上报key ========================================*/
    private static String FILE_TYPE = "file_type";  //文件类型
    private static String AD_PIC_TYPE = "ad_pic_type"; //图片格式
    private static String VID = "vid"; //视频VID
    /**
     * Protected, unlike the other keys, so subclasses can use it.
     */
    protected static String FILE_SIZE = "filesize"; //图片/视频文件大小
    private static String IS_SUCCESS = "is_success"; //是否加载成功
    private static String FILE_HEIGHT = "file_height"; //图片的高度
    private static String FILE_WIDTH = "file_width"; //图片的宽度

    /*==================================== 上报可选内容 ======================================*/
    protected @FileType
    int mFileType = FileType.PICTURE; //类型，图片 or 视频
    protected String mAdPicType = "jpeg"; //图片类型
    protected String mVid; //视频vid
    protected long mFileSize; //文件大小
    /**
     * Stays 0 until setSuccess is called, so a report sent before any outcome is recorded reads as
     * not successful.
     */
    protected @Result int mSuccess = 0; // 是否加载成功
    protected int mHeight;
    protected int mWidth;
    protected long mCostTime;


    public BaseFeedImageReport() {
    }

    public T setFileType(@FileType int type) {
        mFileType = type;
        return mThis;
    }

    public T setVid(String vid) {
        mVid = vid;
        return mThis;
    }

    public T setImageWidth(int width) {
        mWidth = width;
        return mThis;
    }

    public T setImageHeight(int height) {
        mHeight = height;
        return mThis;
    }

    /**
     * Maps the protocol enum to a format string. Any unmatched type falls back to jpeg, so
     * PicType.PNG is never produced here. A null type throws NullPointerException in the switch,
     * so callers check for null first.
     */
    public T setPicType(PosterPicType type) {
        switch (type) {
            case PIC_TYPE_SHARP:
                mAdPicType = PicType.SHARP;
                break;
            case PIC_TYPE_JPEG:
                mAdPicType = PicType.JPEG;
                break;
            case PIC_TYPE_WEBP:
                mAdPicType = PicType.WEBP;
                break;
            default:
                mAdPicType = PicType.JPEG;
        }

        return mThis;
    }

    public T setFileSize(long size) {
        mFileSize = size;
        return mThis;
    }

    public T setSuccess(@Result int success) {
        mSuccess = success;
        return mThis;
    }

    public T setTimeCost(long time) {
        mCostTime = time;
        return mThis;
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        // Adds to the parent's map rather than building a new one, so the base fields and these
        // fields end up in one map.
        Map<String, Object> params = super.getReportParams();
        params.put(FILE_TYPE, mFileType);
        params.put(AD_PIC_TYPE, mAdPicType);
        // The vid is sent only for videos; a picture report has no vid key at all.
        if (mFileType == FileType.VIDEO) {
            params.put(VID, mVid);
        }
        params.put(FILE_SIZE, mFileSize);
        params.put(IS_SUCCESS, mSuccess);
        params.put(FILE_HEIGHT, mHeight);
        params.put(FILE_WIDTH, mWidth);
        params.put("time_consuming", mCostTime);
        return params;
    }
}
