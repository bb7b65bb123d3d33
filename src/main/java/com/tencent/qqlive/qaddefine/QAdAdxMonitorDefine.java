/*
 * Defines the ADX monitoring report vocabulary as constants in two nested annotation types:
 * integer step codes and string parameter keys. The step codes group by number range: 21xx for a
 * request or display that did not happen, 215x for request progress, 22xx for material preloading,
 * 23xx for playback, exposure and third-party reporting, 24xx for clicks and 255x for closing and
 * exceptions. The fields are compile-time constants, so javac copies their values into the calling
 * classes, and a changed value takes effect only after those callers are recompiled.
 */
package com.tencent.qqlive.qaddefine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 该类用于ADX监控上报的定义
 *
 */
public class QAdAdxMonitorDefine {

    /**
     * SOURCE retention drops the annotation itself at compile time, so only its implicitly public
     * static final int fields are usable at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdxReportStepCode {
        int K_QAD_ADX_REPORT_STEP_REQUEST_AD_TIME_OUT = 2100; //自有广告请求超时
        int K_QAD_ADX_REPORT_STEP_ORDER_ITEM_PARCE_FAILED = 2101; //自有广告解析失败或Order字段为空
        int K_QAD_ADX_REPORT_STEP_PLAY_AD_TIMEOUT = 2102; //播放器返回超时
        int K_QAD_ADX_REPORT_STEP_CLOSE_AD = 2103; //广告被关闭
        int K_QAD_ADX_REPORT_STEP_AIRPLAY_NOT_AD = 2104;
        int K_QAD_ADX_REPORT_STEP_WHY_ME_DETAIL_NOT_AD = 2106;
        int K_QAD_ADX_REPORT_STEP_MUTIL_CAMERA_NOT_AD = 2107;
        int K_QAD_ADX_REPORT_STEP_FEED_STYLE2_NODT_AD = 2108;

        /**
         * 物料预加载
         */
        int K_QAD_ADX_REPORT_STEP_CHECK_AD_MATERIAL_FAILED = 2200;//物料缓存检查失败
        int K_QAD_ADX_REPORT_STEP_LOAD_AD_MATERIAL_TIME_OUT = 2201;//物理预加载--预加载开屏物料超时
        int K_QAD_ADX_REPORT_STEP_CLOSE_BEFORE_SHOW_AD = 2202;//当前播放视频开屏广告命中预加载时，开屏播放前被关闭
        /**
         * 2250 and 2251 mark the start and the success of the same material download.
         */
        int K_QAD_ADX_REPORT_STEP_LOAD_AD_MATERIAL = 2250; //卓越策略下载图片或视频

        int K_QAD_ADX_REPORT_STEP_LOAD_AD_MATERIAL_SUCCESS = 2251; //卓越策略下载成功


        /**
         *  请求、曝光
         */
        int K_QAD_ADX_REPORT_STEP_CALL_SDK = 2150; //接入方调用款SDK广告
        int K_QAD_ADX_REPORT_STEP_REQUEST_AD     = 2151; //请求广告数据
        int K_QAD_ADX_REPORT_STEP_REQUEST_AD_SUCCES = 2152; //请求到广告
        int K_QAD_ADX_REPORT_STEP_PLAY_AD_FAILED = 2300; //播放器返回失败
        int K_QAD_ADX_REPORT_STEP_EXPOSURE_REPORT_FAILED = 2301; //自有广告曝光上报失败
        int K_QAD_ADX_REPORT_STEP_START_PLAY_AD = 2350; //开始播放广告
        int K_QAD_ADX_REPORT_STEP_THIRD_PART_API_REPORT_FAILED = 2351; //第三方监控上报失败
        int K_QAD_ADX_REPORT_STEP_AD_EXCEPTION = 2551;
        int K_QAD_ADX_REPORT_STEP_CLICK_AD = 2451; //点击了广告
        int K_QAD_ADX_REPORT_STEP_CLOSE_AD_LANDING_VIEW = 2452;//点击关闭落地页
        int K_QAD_ADX_REPORT_STEP_CLOSE_AFTER_SHOW_AD = 2550;
    }

    /**
     * Callers receive the string values, not the constant names, so renaming a constant changes
     * nothing at run time, while editing a value changes the key that is sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdxKey {
        String K_QAA_DX_KEY_PF = "pf";
        String K_QAA_DX_KEY_CHID = "chid";
        String K_QA_ADX_KEY_ORDER_ID = "oid";
        String K_QA_ADX_KEY_CID = "cid";
        String K_QA_ADX_KEY_SOID = "soid";
        String K_QA_ADX_KEY_MID = "mid";
        String K_QA_ADX_KEY_LOC = "loc";
        String K_QA_ADX_KEY_LOID ="loid";
        String K_QA_ADX_KEY_APPVERSION ="appversion";
        String K_QA_ADX_KEY_CHANNEL = "channel";
        String K_QA_ADX_KEY_ACT_ID = "actid";
        String K_QA_ADX_KEY_DTYPE = "dtype";
        String K_QAD_ADX_KEY_DATA = "data";
    }
}
