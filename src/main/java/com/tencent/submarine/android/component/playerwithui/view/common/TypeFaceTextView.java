/*
 * A text view that reads two custom XML attributes, a typeface name and a bold flag, and applies a
 * font at construction. For either of the two recognized names it loads the font from assets
 * through FontHelper, and for any other name it only applies bold. The one- and two-argument
 * constructors chain into the three-argument one, so the styling runs once per instance.
 */
package com.tencent.submarine.android.component.playerwithui.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.basic.basicapi.helper.FontHelper;

public class TypeFaceTextView extends AppCompatTextView {

    /**
     * Compared by exact, case-sensitive match against the type_face_name attribute.
     */
    public static final String OSWALD_FONT = "OSWALD";

    /**
     * The XML attribute must contain this field's value, not its name.
     */
    public static final String FZCYFJW_FONT = "FZCYSJW";

    public TypeFaceTextView(Context context) {
        this(context, null);
    }

    public TypeFaceTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeFaceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);

    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        // A view created in code has no attributes, so it keeps its default typeface and no bold
        // is applied.
        if (attrs == null) {
            return;
        }
        final TypedArray styledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.TypeFaceTextView);
        final String typeFaceName = styledAttributes.getString(R.styleable.TypeFaceTextView_type_face_name);
        final boolean isBold = styledAttributes.getBoolean(R.styleable.TypeFaceTextView_is_bold, false);
        // Recycling right after the reads is allowed because both values are already held in
        // locals. For example, a name of "OSWALD" with is_bold true gives the Oswald asset font in
        // bold. An unknown or missing name with is_bold false leaves the view unchanged.
        styledAttributes.recycle();
        if (FZCYFJW_FONT.equals(typeFaceName)) {
            setTypeface(FontHelper.createFontFromAsset(context.getAssets(), FontHelper.FontName.FZCYSJW), isBold ? Typeface.BOLD : Typeface.NORMAL);
        } else if (OSWALD_FONT.equals(typeFaceName)) {
            setTypeface(FontHelper.createFontFromAsset(context.getAssets(), FontHelper.FontName.OSWALD), isBold ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            if (isBold) {
                // A null typeface with the BOLD style makes the view pick a bold default typeface.
                setTypeface(null, Typeface.BOLD);
            }
        }
    }
}
