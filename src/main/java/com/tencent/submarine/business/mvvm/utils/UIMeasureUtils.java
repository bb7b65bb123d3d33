package com.tencent.submarine.business.mvvm.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Measures text before it is laid out.
 */
public final class UIMeasureUtils {
    private UIMeasureUtils() {
    }

    /** The height the text takes in the width with the paint, at most maxLines lines apart by lineSpace. */
    public static int calculateTextHeight(int width, String text, TextPaint paint, int lineSpace, int maxLines) {
        if (text == null || width <= 0) {
            return 0;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(lineSpace, 1f)
                .setMaxLines(maxLines).build();
        int lines = Math.min(layout.getLineCount(), maxLines);
        return layout.getLineBottom(lines - 1) - layout.getLineTop(0);
    }
}
