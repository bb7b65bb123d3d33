/*
 * Holds the parameters that the image URL interceptors and the load listener read: an enlarge
 * coefficient for widening requested sizes, a promote level for stepping up a per-business size
 * list, a report sampling threshold, and a provider of the raw domain size config string. Values
 * are gathered in the nested Builder and copied in by the constructor. The constructor also calls
 * the provider once and parses its string into a UrlDomainsSizeConfig, so an existing instance
 * does not see later changes behind the provider. needReportImageSimple draws a new random number
 * on each call to decide whether a load is reported.
 */
package com.tencent.submarine.basic.imageloaderimpl;

import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.Random;

/**
 * 图片URL采样、上报系数配置项
 */
public class UrlSampleParamsConfig {

    private static final String TAG = "UrlSampleParamsConfig";

    private static final float ENLARGE_COEFFICIENT_DEFAULT = 1.4f;
    private static final int PROMOTE_LEVEL_DEFAULT = 1;
    private static final int MAX_IMAGE_SAMPLE_SIZE = 100;

    // 图片采样上报的阈值，最大100，用于控制开启图片下载上报的概率：config_bitmap_sample_report_threshold
    // 如果为100，则意味着全部通过，图片上报不做任何采样
    private final int imageSampleThreshold;
    // 生成随机数
    private Random sampleRandom;
    // URL放大系数：用于控制图片请求更大尺寸的URL
    private float enlargeCoefficient = 1.5f;
    // URL提升等级：在尺寸配置列表中，从首个大于view宽度的尺寸起再向上提升的级别
    private int promoteLevel = PROMOTE_LEVEL_DEFAULT;

    // 获取tab页配置接口，用于获取图片下载采样策略配置：submarine_image_download_optional_config
    private final ITabConfigProvider tabConfigProvider;

    private UrlDomainsSizeConfig urlDomainsSizeConfig;

    public UrlSampleParamsConfig(Builder builder) {
        this.imageSampleThreshold = builder.imageSampleThreshold;
        this.promoteLevel = builder.promoteLevel;
        this.enlargeCoefficient = builder.enlargeCoefficient;
        this.tabConfigProvider = builder.tabConfigProvider;

        // The provider is read exactly once, here, and must not be null because the call is made
        // unconditionally.
        this.urlDomainsSizeConfig = new UrlDomainsSizeConfig(tabConfigProvider.getTabConfigStr());
    }

    public UrlDomainsSizeConfig getUrlDomainsSizeConfig() {
        return urlDomainsSizeConfig;
    }

    public float getEnlargeCoefficient() {
        return enlargeCoefficient;
    }

    public int getPromoteLevel() {
        return promoteLevel;
    }

    public ITabConfigProvider getTabConfigProvider() {
        return tabConfigProvider;
    }

    /**
     * 用于判断是否需要进行图片简档上报：当生成的随机数小于上报阈值才开启，用于执行上报操作
     */
    public boolean needReportImageSimple() {
        if (sampleRandom == null) {
            sampleRandom = new Random();
        }
        // Draws 0 to 99, so the threshold acts as a percentage: with threshold 30, draws 0..29
        // pass and 30..99 fail, about 30% of calls; 100 always passes, and 0 or less passes only
        // in debug builds.
        int random = sampleRandom.nextInt(MAX_IMAGE_SAMPLE_SIZE);
        QQLiveLog.i(TAG, "needReportImageSimple, random = " + random + ", sampleSize = " + imageSampleThreshold);
        // 如果为debug包，均支持上报（正式包根据配置决定）
        return random < imageSampleThreshold || Config.isDebug();
    }

    @Override
    public String toString() {
        return "NetSampleSizeConfig{" +
                "imageSampleThreshold=" + imageSampleThreshold +
                ", sampleRandom=" + sampleRandom +
                ", enlargeCoefficient=" + enlargeCoefficient +
                ", promoteLevel=" + promoteLevel +
                ", tabConfigProvider=" + tabConfigProvider +
                ", urlTabConfig=" + urlDomainsSizeConfig +
                '}';
    }

    /**
     * 提供图片下载采样策略的配置字符串
     */
    public interface ITabConfigProvider {
        String getTabConfigStr();
    }

    public static class Builder {

        /**
         * Defaults apply when a setter is not called: coefficient 1.4, promote level 1, threshold
         * 0 (no sampling in release builds), and a provider returning an empty string.
         */
        private float enlargeCoefficient = ENLARGE_COEFFICIENT_DEFAULT;
        private int promoteLevel = PROMOTE_LEVEL_DEFAULT;
        private int imageSampleThreshold;
        private ITabConfigProvider tabConfigProvider = new ITabConfigProvider() {
            @Override
            public String getTabConfigStr() {
                // 默认返回空字符串
                return "";
            }
        };

        public Builder setEnlargeCoefficient(float enlargeCoefficient) {
            this.enlargeCoefficient = enlargeCoefficient;
            return this;
        }

        public Builder setImageSampleThreshold(int imageSampleThreshold) {
            this.imageSampleThreshold = imageSampleThreshold;
            return this;
        }

        public Builder setPromoteLevel(int promoteLevel) {
            this.promoteLevel = promoteLevel;
            return this;
        }

        public Builder setTabConfigProvider(ITabConfigProvider tabConfigProvider) {
            this.tabConfigProvider = tabConfigProvider;
            return this;
        }

        /**
         * Copies the four builder inputs from an existing config but not its parsed domain config,
         * so build() after this calls the provider again and parses a fresh one.
         */
        public Builder clone(UrlSampleParamsConfig config) {
            this.promoteLevel = config.promoteLevel;
            this.tabConfigProvider = config.tabConfigProvider;
            this.enlargeCoefficient = config.enlargeCoefficient;
            this.imageSampleThreshold = config.imageSampleThreshold;
            return this;
        }

        public UrlSampleParamsConfig build() {
            return new UrlSampleParamsConfig(this);
        }
    }
}
