package com.tencent.qqlive.qadcommon.interactive.gyros;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * How the tilt hint is drawn (read by its renders): the phone picture, background, texts, progress arc and whether
 * the view wraps its content. Sizes are in dp.
 */
public class GyrosLightInteractiveViewConfig {
    @DrawableRes
    public int bitmapRes;
    @DrawableRes
    public int backgroundRes;
    public float bitmapHeight;
    public float bitmapMarginBottom;

    public float titleTextSize;
    @ColorInt
    public int titleTextColor;
    public boolean titleTextBold;
    public float titleTextMarginBottom;

    public float descTextSize;
    @ColorInt
    public int descTextColor;
    public boolean descTextBold;
    public float descTextMarginBottom;

    public float progressRadiusSize;
    public float progressMarginBottom;
    public float progressBGWidth;
    public float progressTriangleWidth;
    public float progressTriangleRadius;
    @ColorInt
    public int progressBarBackgroundColor;
    @ColorInt
    public int progressBarColor;

    public boolean viewWidthWrapContent;
    public boolean viewHeightWrapContent;
}
