/*
 * Exposes app switches that combine local debug flags with pulled tab configuration values. The
 * feeds jump is on when the debug key-value is set or the config value is non-zero, so either
 * source alone can turn it on.
 */
package com.tencent.submarine.config;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

/**
 * 管理app的开关配置
 */
public class SwitchConfig {
    private static final String TAG = "SwitchConfig";

    /**
     * 是否跳转Feeds页。
     */
    public static boolean isJumpToFeeds() {
        int pullConfigValue = TabManagerHelper.getConfigInt("insert_video_in_immersive_switch");
        QQLiveLog.i(TAG, "INSERT_VIDEO_IN_IMMERSIVE_SWITCH = " + pullConfigValue);
        // Any non-zero pulled value, negatives included, counts as on.
        return DebugConfigKV.KV_DEBUG_ENABLE_PLAY_JUMP_FEEDS.get() || pullConfigValue != 0;
    }
}
