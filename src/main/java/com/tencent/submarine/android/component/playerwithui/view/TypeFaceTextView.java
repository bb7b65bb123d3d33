/*
 * Text view that applies a font and a bold flag read from two XML attributes when it is inflated.
 * A font name matching one of two fixed names is loaded from app assets through FontHelper. Any
 * other or missing name keeps the default typeface and only applies bold.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.submarine.android.component.playerwithui.R;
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

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // A view created without attributes keeps its default typeface and style.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypeFaceTextView);
        // The font name and the bold flag are both read before recycle(), which releases the array.
        String customFontName = typedArray.getString(R.styleable.TypeFaceTextView_type_face_name);
        boolean isBold = typedArray.getBoolean(R.styleable.TypeFaceTextView_is_bold, false);
        typedArray.recycle();

        if ("FZCYSJW".equals(customFontName)) {
            Typeface tf = FontHelper.getTypeface(context.getAssets(), FontHelper.FontName.FZCYSJW);
            // Bold is passed as the style argument, so TextView can synthesize bold when the
            // loaded font has no bold face.
            setTypeface(tf, isBold ? Typeface.BOLD : Typeface.NORMAL);
        } else if ("OSWALD".equals(customFontName)) {
            Typeface tf = FontHelper.getTypeface(context.getAssets(), FontHelper.FontName.OSWALD);
            setTypeface(tf, isBold ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            if (isBold) {
                // A null typeface with BOLD gives the default typeface in bold.
                setTypeface(null, Typeface.BOLD);
            }
        }

    }
}
