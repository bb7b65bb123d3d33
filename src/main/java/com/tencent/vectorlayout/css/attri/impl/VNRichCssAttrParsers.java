/*
 * Turns length text into pixels. PointParser matches a number with an optional unit against one
 * pattern and multiplies it by that unit's pixel size from the given VLCssContext, returning the
 * result in an immutable Point.
 */
package com.tencent.vectorlayout.css.attri.impl;

import com.tencent.vectorlayout.css.VLCssContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsers of style values.
 */
public final class VNRichCssAttrParsers {
    private VNRichCssAttrParsers() {
    }

    /** A length such as "12", "12px", "8dp", "10pt" or "375rpx", in pixels. */
    public static final PointParser VN_RICH_CSS_POINT_PARSER = new PointParser();

    public static final class Point {
        private final float mValue;

        Point(float value) {
            mValue = value;
        }

        public float getValue() {
            return mValue;
        }
    }

    public static final class PointParser {
        /**
         * Spaces may surround the number and the unit. Group 1 is the signed number (".5" matches,
         * "5." does not) and group 2 is the optional unit.
         */
        private static final Pattern LENGTH = Pattern.compile("\\s*(-?[0-9]*\\.?[0-9]+)\\s*(px|dp|pt|rpx)?\\s*");

        /** Text that is no length gives 0. */
        public Point parse(String text, VLCssContext context) {
            // A null text is matched as empty, which fails the pattern and so gives 0.
            Matcher m = LENGTH.matcher(text == null ? "" : text);
            if (!m.matches()) {
                return new Point(0f);
            }
            // With no unit the number is taken as px, so on a 2x screen "12" gives 12 while "12dp"
            // gives 24.
            String unit = m.group(2) == null ? "px" : m.group(2);
            return new Point(Float.parseFloat(m.group(1)) * context.pxOf(unit));
        }
    }
}
