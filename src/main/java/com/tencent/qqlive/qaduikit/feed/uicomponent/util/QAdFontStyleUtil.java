package com.tencent.qqlive.qaduikit.feed.uicomponent.util;

import android.graphics.Typeface;
import android.widget.TextView;

/** Font weights of feed ad texts. */
public class QAdFontStyleUtil {
    /** Draws the text in the medium weight of the system's sans-serif font. */
    public static void setMediumFontStyle(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }
}
