/*
 * Clickable text span that turns off underlining and, when given a non-zero color, draws its text
 * in that color; subclasses supply onClick.
 */
package com.tencent.submarine.promotionevents.redenvelope.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.ColorInt;

public abstract class MyClickableSpan extends ClickableSpan {
    private int mTextColor;

    public MyClickableSpan(@ColorInt int color) {
        mTextColor = color;
    }

    public MyClickableSpan(){
        /* empty constructor*/
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        // Zero, which is also the no-argument constructor's value, keeps the paint's existing
        // color.
        if (mTextColor != 0) {
            ds.setColor(mTextColor);
        }
    }
}
