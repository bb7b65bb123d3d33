package com.tencent.qqlive.qaduikit.common.ui;

import com.tencent.qqlive.modules.adaptive.UISizeType;

/**
 * Told the size class of an ad's window, and whether it changed.
 */
public interface QAdUISizeTypeChangeListener {
    void onUISizeTypeChange(UISizeType uiSizeType, boolean sizeTypeChanged);
}
