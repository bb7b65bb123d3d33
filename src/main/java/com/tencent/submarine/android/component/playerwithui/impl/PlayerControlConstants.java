/*
 * Holds shared timings and sizes for the player controls. Pixel sizes are converted from dp once,
 * when each nested class is first loaded.
 */
package com.tencent.submarine.android.component.playerwithui.impl;

import com.tencent.qqlive.utils.AppUIUtils;

public final class PlayerControlConstants {

    /**
     * 播放控件隐藏默认超时。
     */
    public static int PLAYER_CONTROL_HIDE_TIMEOUT = 5000;

    /**
     * 动画播放的持续时间。
     */
    public static int PLAYER_CONTROL_ANIMATION_DURATION = 300;

    /**
     * 控件样式。
     */
    public static class SeekBarConstants {
        /**
         * dip2px turns dp into px using the display density at class load, so these values stay
         * fixed after that.
         */
        public static int ROUND_CORNER_RADIUS = AppUIUtils.dip2px(3);
        public static int ROUND_CORNER_RADIUS_DOWN = AppUIUtils.dip2px(16);

        public static int TRACK_HEIGHT = AppUIUtils.dip2px(6);
        public static int TRACK_HEIGHT_DOWN = AppUIUtils.dip2px(32);

        public static long TRACK_ANIMATION_DURATION = 150;
        public static long THUMB_ANIMATION_DURATION = 150;
    }

    /**
     * 播放控件顶实际展示的坐标位置
     */
    public static class TitleBarConstants {
        /**
         * 仅展示标头时的偏移量。
         */
        public static int TITLE_ONLY_CONTAINER_MARGIN_BOTTOM = -AppUIUtils.dip2px(74);
    }

    /**
     * 控件容器。
     */
    public enum Controls {
        CONTROLS_TITLE_ROW,
        CONTROLS_SEEK_BAR,
        CONTROLS_ICON_ROW
    }

}
