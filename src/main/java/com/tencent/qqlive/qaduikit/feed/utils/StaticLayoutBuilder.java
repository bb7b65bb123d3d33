package com.tencent.qqlive.qaduikit.feed.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/** Lays out a TextView's text at a given width, as the view would, to count its lines. */
public class StaticLayoutBuilder {
    private StaticLayoutBuilder() {
    }

    public static StaticLayout getStaticLayout(TextView textView, int width) {
        CharSequence text = textView.getText();
        return StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), Math.max(width, 0))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
    }
}
