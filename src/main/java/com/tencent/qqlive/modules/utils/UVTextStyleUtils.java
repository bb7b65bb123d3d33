package com.tencent.qqlive.modules.utils;

import com.tencent.qqlive.modules.adaptive.UISizeType;

/**
 * Text styles by name: "t" and the size in dp at REGULAR (e.g. "t16"), one dp larger per wider size
 * class, with a line spacing of a quarter of the size. An unknown name has no style.
 */
public final class UVTextStyleUtils {
    private UVTextStyleUtils() {
    }

    public static class StyleInfo {
        private final float mTextSize;
        private final float mLineSpacing;

        StyleInfo(float textSize, float lineSpacing) {
            mTextSize = textSize;
            mLineSpacing = lineSpacing;
        }

        public float getTextSize() {
            return mTextSize;
        }

        public float getLineSpacing() {
            return mLineSpacing;
        }
    }

    public static StyleInfo getTextStyle(String name, UISizeType sizeType) {
        if (name == null || !name.matches("t\\d+")) {
            return null;
        }
        float size = Integer.parseInt(name.substring(1)) + (sizeType == null ? 0 : sizeType.ordinal());
        return new StyleInfo(size, size / 4f);
    }
}
