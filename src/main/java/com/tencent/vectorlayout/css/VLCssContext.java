package com.tencent.vectorlayout.css;

import android.util.DisplayMetrics;

import com.tencent.vectorlayout.css.attri.impl.VNRichCssAttrParsers;

/**
 * The units of a card's styles on this screen: px, dp, pt and rpx (750 rpx span the screen width).
 */
public class VLCssContext {
    private final float mDensity;
    private final int mScreenWidthPx;

    public VLCssContext(DisplayMetrics metrics) {
        mDensity = metrics.density;
        mScreenWidthPx = metrics.widthPixels;
    }

    /** Pixels of one unit: "px", "dp", "pt" (as dp) or "rpx". */
    public float pxOf(String unit) {
        switch (unit) {
            case "dp":
            case "pt":
                return mDensity;
            case "rpx":
                return mScreenWidthPx / 750f;
            default:
                return 1f;
        }
    }

    public float px2rpx(float px) {
        return px / pxOf("rpx");
    }

    /** "16dp" in another unit, e.g. convertUnit("16dp", "px") on a 2x screen is 32. */
    public float convertUnit(String value, String targetUnit) {
        return VNRichCssAttrParsers.VN_RICH_CSS_POINT_PARSER.parse(value, this).getValue() / pxOf(targetUnit);
    }
}
