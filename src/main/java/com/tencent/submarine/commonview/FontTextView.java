/*
 * Text view that loads a typeface from the app's assets when it has a font name, read from the XML
 * attribute font_name or passed to setFontName. Both paths store the name first and then run the
 * same check-and-apply step.
 */
package com.tencent.submarine.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.basicapi.helper.FontHelper;

public class FontTextView extends AppCompatTextView {
    private String fontName;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // The attributes are only read when inflated from XML; the one- and two-argument
            // constructors pass null attrs, so fontName stays null and no typeface is applied.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
            fontName = typedArray.getString(R.styleable.FontTextView_font_name);
            typedArray.recycle();
        }
        checkTypeFaceAndSet(context);
    }

    private void checkTypeFaceAndSet(Context context) {
        if (!StringUtils.isEmpty(fontName)) {
            // The name is upper-cased and matched to a FontHelper.FontName constant, so "bold"
            // maps to BOLD; a name that matches no constant makes valueOf throw
            // IllegalArgumentException. When no typeface is returned, the current typeface is
            // kept.
            Typeface typeface = FontHelper.createFontFromAsset(context.getAssets(), FontHelper.FontName.valueOf(fontName.toUpperCase()));
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    /**
     * An empty or null name leaves the typeface set by an earlier call in place rather than
     * resetting it.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
        checkTypeFaceAndSet(getContext());
    }
}
