/*
 * Reports the end of decoding splash media, which is either a video or an image. The two
 * constructors choose the kind by setting fileType to 1 or 2, and each fills only the fields that
 * kind uses, leaving the rest at their defaults. getChildReportParams writes the shared keys, adds
 * the image-only keys when fileType is 2, and then merges flag params that SplashChainReportHelper
 * derives from videoFormat.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.fstinfo;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频解码结束后进行数数上报
 */
public class ShowVideoDecodeChainReportInfo extends BaseFstChainReportInfo {

    private static final String KEY_VID = "vid"; // fileType=1 传 vid
    private static final String KEY_FILE_TYPE = "file_type"; // 1-视频; 2-图片
    private static final String KEY_PIC_TYPE = "ad_pic_type"; // fileType-2 时传
    private static final String KEY_FILE_WIDTH = "file_width"; // fileType-2 时传
    private static final String KEY_FILE_HEIGHT = "file_height"; // fileType-2 时传
    private static final String KEY_IS_SUCCESS = "is_success";
    private static final String KEY_FILE_SIZE = "filesize";

    private String vid;
    private String picType;
    private int videoFormat;
    private int fileType;
    private int fileWidth;
    private int fileHeight;
    private long fileSize;
    private boolean isSuccess;

    /**
     * Video case: fileType 1. picType, fileWidth and fileHeight stay unset and are not sent.
     */
    public ShowVideoDecodeChainReportInfo(String requestId, Map<String, String> adReportParams, long startTime,
                                          String vid, int videoFormat,
                                          long fileSize, boolean isSuccess) {
        super(requestId, adReportParams, startTime, SplashChainReportHelper.getSelectId());
        this.vid = vid;
        this.videoFormat = videoFormat;
        this.fileSize = fileSize;
        this.fileType = 1;
        this.isSuccess = isSuccess;
    }

    /**
     * Image case: fileType 2. vid stays null, and videoFormat stays 0 but is still passed to
     * getAdFlagParams.
     */
    public ShowVideoDecodeChainReportInfo(String requestId, Map<String, String> adReportParams, long startTime,
                                          String picType, long fileSize, boolean isSuccess,
                                          int fileWidth, int fileHeight) {
        super(requestId, adReportParams, startTime, SplashChainReportHelper.getSelectId());
        this.picType = picType;
        this.fileSize = fileSize;
        this.fileType = 2;
        this.isSuccess = isSuccess;
        this.fileWidth = fileWidth;
        this.fileHeight = fileHeight;
    }

    @Override
    protected Map<String, Object> getChildReportParams() {
        Map<String, Object> data = new HashMap<>();
        // vid is sent for both kinds. The image constructor leaves it null, so it is sent as an
        // empty string.
        data.put(KEY_VID, vid == null ? "" : vid);
        data.put(KEY_FILE_TYPE, fileType);
        if (fileType == 2) {
            data.put(KEY_PIC_TYPE, picType);
            data.put(KEY_FILE_WIDTH, fileWidth);
            data.put(KEY_FILE_HEIGHT, fileHeight);
        }
        // Converted to whole kilobytes by integer division, so 2048 bytes gives 2.
        data.put(KEY_FILE_SIZE, fileSize / 1024L);
        data.put(KEY_IS_SUCCESS, isSuccess ? 1 : 0);
        // Merged last, so any key shared with the entries above is overwritten by the flag value.
        data.putAll(SplashChainReportHelper.getAdFlagParams(videoFormat));

        return data;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_video_decode_finish";
    }
}
