/*
 * Owns the process-wide UrlSampleParamsConfig, which the private constructor builds once with
 * coefficient 1.4, promote level 1, the sampling threshold read from the tab configuration, and a
 * provider backed by loadTabConfigString. The nested holder class creates the instance on the
 * first getInstance call and relies on JVM class initialization for one-time construction. Because
 * the config constructor queries its provider, the tab config string is read at that point and not
 * again.
 */
package com.tencent.submarine.basic.imageloaderimpl;

import android.text.TextUtils;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

public class UrlSampleParamsConfigHolder {

    private static final String TAG = "UrlSampleParamsConfigHolder";

    private final UrlSampleParamsConfig urlSampleParamsConfig;

    private UrlSampleParamsConfigHolder() {
        this.urlSampleParamsConfig = new UrlSampleParamsConfig.Builder()
                .setEnlargeCoefficient(1.4f)
                .setPromoteLevel(1)
                // 获取图片下载采样上报的阈值，取值范围：0-100
                .setImageSampleThreshold(TabManagerHelper.getConfigInt("config_bitmap_sample_report_threshold"))
                .setTabConfigProvider(UrlSampleParamsConfigHolder::loadTabConfigString)
                .build();
    }

    public static UrlSampleParamsConfigHolder getInstance() {
        return SingletonInner.getInstance();
    }

    /**
     * 加载图片下载采样策略配置：submarine_image_download_optional_config，为空时返回空字符串
     */
    private static String loadTabConfigString() {
        String tabConfigStr = TabManagerHelper.getConfigString("submarine_image_download_optional_config");
        // Null and empty results both become an empty string, so the domain size config always
        // receives a non-null value.
        if (TextUtils.isEmpty(tabConfigStr)) {
            QQLiveLog.i(TAG, "getTabConfigStr empty");
            return "";
        }
        QQLiveLog.i(TAG, "getTabConfigStr: " + tabConfigStr);
        return tabConfigStr;
    }

    public UrlSampleParamsConfig getUrlSampleParamsConfig() {
        return urlSampleParamsConfig;
    }

    /**
     * 基于懒加载单例模式
     */
    private static class SingletonInner {

        private static final UrlSampleParamsConfigHolder instance = new UrlSampleParamsConfigHolder();

        static UrlSampleParamsConfigHolder getInstance() {
            return instance;
        }
    }
}
