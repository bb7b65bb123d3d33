/*
 * Video ad settings of two kinds: static atomics shared by the whole process, and instance fields
 * on an object that QAdCommonConfigManager holds and replaces whole when a config arrives.
 */
package com.tencent.qqlive.qadconfig.adinfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 视频内广告配置（下发，带默认值）。
 */
public class QAdInsideVideoConfig {
    /**
     * In milliseconds, so 3000 is 3 s; the map is unmodifiable, so a change needs a new map set on
     * the reference.
     */
    public static final AtomicReference<Map<String, Object>> sSplitFollowBannerConfig =
            new AtomicReference<>(Collections.unmodifiableMap(new HashMap<String, Object>() {{
                put("imageBannerHighLightMS", 3000);
            }}));
    /** 动态中插请求间隔，毫秒 */
    public static final AtomicLong sDefaultDynamicMidRequestInterval = new AtomicLong(60 * 1000L);
    /** 投屏时可拖动的时间，秒 */
    public static final AtomicInteger sDLNASeekEnableTimeValue = new AtomicInteger(5);

    /**
     * On by default; like the two countdown fields below, it changes only when updateConfig
     * replaces the whole object.
     */
    public boolean enableCountDownMidAd = true;
    /** 中插广告请求倒计时，秒 */
    public int requestAdCountDownDuration = 10;
    public int requestAdCountDownDurationShort = 5;
}
