/*
 * Collects exposure and show-up report type constants as source-retained annotations nested in
 * QAdInfo. AdExposureType and AdShowUpReportType use the same numbers, 1000 to 1002, in the same
 * order: plain, then effective, then effective 50% and D1.
 */
package com.tencent.qqlive.qaddefine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QAdInfo {

    /**
     * 上报直达曝光和曝光50%的类型定义
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExposureReportType{
        int TYPE_50_AND1 = 0;//Exposure50AndD1

        int TYPE_STAGE = 1; //EffectExposure

        int TYPE_PLAY = 2; //Play

    }

    /**
     * 直达曝光需要类型定义
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdxEXP {
        /**
         * Here origin exposure is 1 and effective exposure is 0, so the numeric order is the
         * reverse of AdExposureType, where origin comes first at 1000.
         */
        int K_QAD_EXPOSURE_TYPE_ADX_ORIGIN_EXPOSURE = 1;//腾讯原生广告上报
        int K_QAD_EXPOSURE_TYPE_ADX_EFFECT_EXPOSURE = 0;//腾讯原生广告上报
    }

    /**
     * 曝光类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdExposureType {
        int K_QAD_EXPOSURE_TYPE_ORIGIN_EXPOSURE = 1000; //原始曝光
        int K_QAD_EXPOSURE_TYPE_EFFECT_EXPOSURE = 1001; //有效曝光
        int K_QAD_EXPOSURE_TYPE_EFFECT50AN_D1_EXPOSURE = 1002; //有效50&D1曝光

    }

    /**
     * 上报广告出现的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdShowUpReportType {
        int K_QAD_SHOW_UP_REPORT_TYPE_SHOW_UP = 1000;             //广告展示归因上报
        int K_QAD_SHOW_UP_REPORT_TYPE_EFFECT_SHOW_UP = 1001;      //有效展示归因上报
        int K_QAD_SHOW_UP_REPORT_TYPE_EFFECT50AN_D1 = 1002;       //有效50%曝光归因上报
    }

}
