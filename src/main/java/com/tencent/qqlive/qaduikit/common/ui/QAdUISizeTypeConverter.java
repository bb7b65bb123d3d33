package com.tencent.qqlive.qaduikit.common.ui;

import com.tencent.qqlive.modules.adaptive.UISizeType;

/**
 * The ads' number for a window size class: 0 unknown, 1 regular, 2 large, 3 huge, 4 max.
 */
public final class QAdUISizeTypeConverter {
    private QAdUISizeTypeConverter() {
    }

    public static int convertUISizeType(UISizeType uiSizeType) {
        return uiSizeType == null ? 0 : uiSizeType.ordinal() + 1;
    }
}
