/*
 * Reports the load of a splash image resource. The constructor stores the picture type, size,
 * outcome and load type, and passes the select id from SplashChainReportHelper to the base class.
 * getChildReportParams turns these values into a new map, with file_type always set to the image
 * value.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.fstinfo;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏物料资源加载结束后进行数数上报
 */
public class ShowResourceLoadChainReportInfo extends BaseFstChainReportInfo {

    private static final String KEY_FILE_TYPE = "file_type"; // 2-图片
    private static final String KEY_FILE_LOAD_TYPE = "file_load_type";
    private static final String KEY_PIC_TYPE = "ad_pic_type";
    private static final String KEY_IS_SUCCESS = "is_success";
    private static final String KEY_FILE_SIZE = "filesize";

    private String picType;
    private int fileLoadType;
    private long fileSize;
    private boolean isSuccess;

    /**
     * fileLoadType comes last, after isSuccess, so it is not in the same order as the fields, and
     * callers must keep the argument order straight.
     */
    public ShowResourceLoadChainReportInfo(String requestId, Map<String, String> adReportParams, long startTime,
                                           String picType, long fileSize, boolean isSuccess, int fileLoadType) {
        super(requestId, adReportParams, startTime, SplashChainReportHelper.getSelectId());
        this.picType = picType;
        this.fileLoadType = fileLoadType;
        this.fileSize = fileSize;
        this.isSuccess = isSuccess;

    }

    @Override
    protected Map<String, Object> getChildReportParams() {
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_FILE_TYPE, 2); // 2-图片
        data.put(KEY_PIC_TYPE, picType);
        // Size is sent in whole kilobytes by integer division. For example, 5000 bytes gives 4,
        // and any size under 1024 bytes gives 0.
        data.put(KEY_FILE_SIZE, fileSize / 1024L);
        data.put(KEY_IS_SUCCESS, isSuccess ? 1 : 0);
        data.put(KEY_FILE_LOAD_TYPE, fileLoadType);
        return data;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return "ad_file_load";
    }
}
