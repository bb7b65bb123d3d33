package com.tencent.qqlive.modules.utils;

import com.tencent.qqlive.modules.adaptive.UISizeType;
import com.tencent.qqlive.utils.AppUIUtils;

/**
 * Spacing of the feed cells by size class: wider windows get wider gaps.
 */
public final class UVPaddingUtils {
    private static final int[] CELL_SPACING_DP = {8, 12, 16, 20};

    private UVPaddingUtils() {
    }

    /** The gap between cells in pixels (the key names the section's spacing style; all share these gaps). */
    public static int getCellSpacing(String key, UISizeType sizeType) {
        return AppUIUtils.dip2px(CELL_SPACING_DP[(sizeType == null ? UISizeType.REGULAR : sizeType).ordinal()]);
    }
}
