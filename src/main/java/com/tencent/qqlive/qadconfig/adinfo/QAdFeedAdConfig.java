/*
 * Holds the feed ad switches as process-wide atomics with built-in defaults, so any thread can
 * read or set a value without locking. The hot-area map is unmodifiable, so a put on it throws; a
 * new config has to be set as a whole new map on the AtomicReference.
 */
package com.tencent.qqlive.qadconfig.adinfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 信息流广告配置（下发，带默认值）。
 */
public class QAdFeedAdConfig {
    /** 沉浸式竖屏热区：是否启用，以及按屏幕比例的高度与边距 */
    public static final AtomicReference<Map<String, Object>> sImmersiveVerticalHotAreaConfig =
            new AtomicReference<>(Collections.unmodifiableMap(new HashMap<String, Object>() {{
                // Off by default, so the hot area is unused until a delivered map turns it on;
                // QAdImmersiveHotAreaConfig accepts only a Boolean here.
                put("enable", false);
                // Screen share: 0.3 is 30% of the height. QAdImmersiveHotAreaConfig reads any
                // Number but turns values outside 0 to 1 into 0.
                put("heightPercent", 0.3f);
                put("marginBottomPercent", 0.1f);
                put("marginLeftPercent", 0f);
                put("marginRightPercent", 0f);
            }}));
    /** 沉浸式标题、头像、标签等元素是否可点 */
    public static final AtomicBoolean enableImmersiveElementClick = new AtomicBoolean(true);
    /** 沉浸式三卡空白区域是否可点 */
    public static final AtomicBoolean enableImmersiveThreeCardBlankAreaClick = new AtomicBoolean(false);
    /** 沉浸式三卡走新代码 */
    public static final AtomicBoolean enableImmersiveThreeCardUseNewCode = new AtomicBoolean(true);
    /** 沉浸式默认封面高斯模糊 */
    public static final AtomicBoolean enableImmersiveBlurDefault = new AtomicBoolean(false);
    /** 沉浸式独立请求看门狗 */
    public static final AtomicBoolean enableImmersiveIndependentWatchdog = new AtomicBoolean(false);
    /** 频道信息流独立请求看门狗 */
    public static final AtomicBoolean sEnableDarWatchDog = new AtomicBoolean(false);
}
