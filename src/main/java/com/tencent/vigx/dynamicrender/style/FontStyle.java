/*
 * Holds a text's colour, size, weight and family as mutable values; nothing is checked when they
 * are set.
 */
package com.tencent.vigx.dynamicrender.style;

import com.tencent.vigx.dynamicrender.element.property.FontWeight;

/**
 * Colour ("#rrggbb"), size (layout units), weight and family of a text.
 */
public class FontStyle {
    private String mFontColor;
    /**
     * Zero until set, and whole layout units only.
     */
    private int mFontSize;
    /**
     * Defaults to NORMAL, so a style that never sets a weight still has one; colour and family
     * stay null until set.
     */
    private FontWeight mFontWeight = FontWeight.NORMAL;
    private String mFontFamily;

    public String getFontColor() {
        return mFontColor;
    }

    public void setFontColor(String fontColor) {
        mFontColor = fontColor;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
    }

    public FontWeight getFontWeight() {
        return mFontWeight;
    }

    public void setFontWeight(FontWeight fontWeight) {
        mFontWeight = fontWeight;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public void setFontFamily(String fontFamily) {
        mFontFamily = fontFamily;
    }
}
