/*
 * Vertical linear layout that builds two white text views in code, a bold 16 sp main title above a
 * 14 sp subtitle. Both texts are set in one call, which also decides each line's visibility.
 */
package com.tencent.qqlive.qaduikit.immersive.submarine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ad's main title over its subtitle on the immersive ad page; an empty line is hidden.
 */
public class QAdMainAndSubTitleView extends LinearLayout {
    private final TextView mMainTitle;
    private final TextView mSubTitle;

    public QAdMainAndSubTitleView(Context context) {
        this(context, null);
    }

    public QAdMainAndSubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation stacks the views in the order they are added below, main title
        // first.
        setOrientation(VERTICAL);
        mMainTitle = new TextView(context);
        mMainTitle.setTextColor(Color.WHITE);
        // Sizes in sp follow the user's font scale setting.
        mMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMainTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mSubTitle = new TextView(context);
        mSubTitle.setTextColor(Color.WHITE);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mMainTitle);
        addView(mSubTitle);
    }

    public void setMainAndSubTitle(String mainTitle, String subTitle) {
        mMainTitle.setText(mainTitle);
        // TextUtils.isEmpty treats null and "" alike, and either one hides the line with GONE. For
        // example, ("Buy", null) shows only the main title, and the subtitle takes no space.
        mMainTitle.setVisibility(TextUtils.isEmpty(mainTitle) ? View.GONE : View.VISIBLE);
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }
}
