package com.tencent.qqlive.modules.universal.utils.css.block;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Map;

/**
 * Applies a CSS-like style map to a text view: "color" (#RRGGBB or #AARRGGBB) and "font-size"
 * (in sp, a trailing "px" or "sp" allowed). Values that do not parse are left out.
 */
public final class TextViewSetter {
    private TextViewSetter() {
    }

    public static void set(TextView view, Map<String, String> cssStyle) {
        String color = cssStyle.get("color");
        if (color != null) {
            try {
                view.setTextColor(Color.parseColor(color.trim()));
            } catch (IllegalArgumentException ignored) {
                // not a colour: left as it is
            }
        }
        String size = cssStyle.get("font-size");
        if (size != null) {
            try {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(size.trim().replaceAll("(px|sp)$", "")));
            } catch (NumberFormatException ignored) {
                // not a size: left as it is
            }
        }
    }
}
