/*
 * A text view that turns off the font's extra padding when created and applies CSS-style property
 * maps to itself through TextViewSetter.
 */
package com.tencent.qqlive.modules.universal.commonview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqlive.modules.universal.utils.css.block.TextViewSetter;

import java.util.Map;

public class UVTextView extends AppCompatTextView implements IUniversalView {


    public UVTextView(Context context) {
        super(context);
        initView(context);
    }

    public UVTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UVTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化相关View
     */
    private void initView(Context context) {
        // Called from every constructor, so each instance lays out text without the font's extra
        // top and bottom padding.
        setIncludeFontPadding(false);
    }

    @Override
    public void adaptationCssStyle(Map<String, String> cssStyle) {
        // A null or empty map leaves the view unchanged.
        if(cssStyle == null|| cssStyle.isEmpty()) {
            return;
        }
        TextViewSetter.set(this, cssStyle);
    }
}
