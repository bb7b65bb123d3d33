package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.submarine.basic.basicapi.helper.FontHelper;

/**
 * Custom TextView with typeface settings.
 */
public class TypeFaceTextView extends AppCompatTextView {

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TypeFaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    /**
     * Without attributes, the default typeface is kept.
     */
    private void applyCustomFont(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, unnamed.StyleableAttrs.typeFaceTextView);
        // Index 1 holds the font name and index 0 holds the bold flag. Both are read before
        // recycle(), which releases the array.
        String customFontName = typedArray.getString(1);
        boolean isBold = typedArray.getBoolean(0, false);
        typedArray.recycle();

        if ("FZCYSJW".equals(customFontName)) {
            Typeface tf = FontHelper.getTypeface(context.getAssets(), FontHelper.FontName.FZCYSJW);
            setTypeface(tf, isBold ? Typeface.BOLD : Typeface.NORMAL);
        } else if ("OSWALD".equals(customFontName)) {
            Typeface tf = FontHelper.getTypeface(context.getAssets(), FontHelper.FontName.OSWALD);
            setTypeface(tf, isBold ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            // An unknown or missing font name keeps the default family and changes only the style,
            // and only when bold is set.
            if (isBold) {
                setTypeface(null, Typeface.BOLD);
            }
        }

    }
}
