/*
 * Source-retained int constants that name the download stage. Only PRE_LOAD skips the timeout wait
 * in every case.
 */
package com.tencent.qqlive.qadsplash.cache.download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 开屏资源下载环节
 */
@Retention(value = RetentionPolicy.SOURCE)
public @interface DownloadType{
        int PRE_LOAD = 1;  // 预加载
        int BEST_ORDER = 2; // 保量
}
