/*
 * Reports the result of writing a preloaded order into the memory or local cache. Every value is
 * fixed in the constructor, and the request id, ad params and start time are handed to
 * BaseFstChainReportInfo. getChildReportParams returns a new map that holds only this report's own
 * keys: success flag, failure reason and cache type.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.fstinfo;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 将预加载的Order属性写入到缓存的过程中上报
 */
public class PreloadOrderCacheReportInfo extends BaseFstChainReportInfo {

    public interface CacheType {
        int INNER_DATA = 1;                 // 内存缓存
        int SD_DATA = 2;                    // 本地缓存
    }

    public interface FailReason {
        int UNKNOWN = 0;                    // 未知
        int CONTENT_EMPTY = 1;              // ad_content为空
        int NO_PERMISSION = 2;              // 无权限
        int JCE_TRANSFORM_FAIL = 3;         // jce转码失败
        int IO_WRITE_FAIL = 4;              // IO写入失败
    }

    private static final String IS_SUCCESS_KEY = "is_success";
    private static final String FAIL_REASON_KEY = "fail_reason"; // is_success != 1时才上报
    private static final String CACHE_TYPE_KEY = "cache_type";

    private boolean isSuccess;
    private int failReason;
    private int cacheType;

    public PreloadOrderCacheReportInfo(String requestId, Map<String, String> adReportParams, long startTime,
                                       boolean isSuccess, int failReason, int cacheType) {
        super(requestId, adReportParams, startTime);
        this.isSuccess = isSuccess;
        this.failReason = failReason;
        this.cacheType = cacheType;
    }

    @Override
    protected Map<String, Object> getChildReportParams() {
        Map<String, Object> data = new HashMap<>();
        // is_success is sent as the string "1" or "0", not as an int as in the other reports here,
        // so consumers receive a different value type.
        data.put(IS_SUCCESS_KEY, isSuccess ? "1" : "0");
        if (!isSuccess) {
            data.put(FAIL_REASON_KEY, failReason);
        }
        // cache_type is written on both success and failure, and is expected to be INNER_DATA or
        // SD_DATA.
        data.put(CACHE_TYPE_KEY, cacheType);


        return data;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_preload_terminal_order_cache";
    }
}
