package com.tencent.qqlive.qaduikit.immersive;

import com.tencent.qqlive.utils.AppUIUtils;

/** Sizes shared by the views of an immersive ad page. */
public class QAdImmersiveView {
    public static final int IMMERSIVE_ACT_BTN_TEXT_SIZE = AppUIUtils.dip2px(15);
    public static final int IMMERSIVE_ACT_BTN_ICON_WIDTH = AppUIUtils.dip2px(24);
    public static final int IMMERSIVE_ACT_BTN_ICON_HEIGHT = AppUIUtils.dip2px(24);

    private QAdImmersiveView() {
    }
}
