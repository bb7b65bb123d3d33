package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import com.tencent.qqlive.utils.AppUIUtils;

/**
 * Sizes (px) and animation values of the banners over a roll ad: margins from the player's edges,
 * the dynamic banner's background, and its zoom-in/out translation (px) and alpha keyframes.
 */
public final class BannerAdUIParam {
    public static final int DOWNLOAD_GUIDE_MARGIN_BOTTOM = AppUIUtils.dip2px(48);
    public static final int DOWNLOAD_GUIDE_MARGIN_RIGHT = AppUIUtils.dip2px(12);
    public static final int PORTRAIT_BANNER_MARGIN_RIGHT = AppUIUtils.dip2px(120);
    public static final int DYNAMIC_BG_WIDTH = AppUIUtils.dip2px(240);
    public static final int DYNAMIC_BG_HEIGHT = AppUIUtils.dip2px(64);
    public static final int DYNAMIC_MARGIN_RIGHT = AppUIUtils.dip2px(12);
    /** The dynamic banner slides in from beyond the right edge and fades in; out the same way back. */
    public static final float[] ZOOM_IN_TRANSLATE_PARAM = {DYNAMIC_BG_WIDTH + DYNAMIC_MARGIN_RIGHT, 0f};
    public static final float[] ZOOM_OUT_TRANSLATE_PARAM = {0f, DYNAMIC_BG_WIDTH + DYNAMIC_MARGIN_RIGHT};
    public static final float[] ZOOM_IN_ALPHA_PARAM = {0f, 1f};
    public static final float[] ZOOM_OUT_ALPHA_PARAM = {1f, 0f};

    private BannerAdUIParam() {
    }
}
