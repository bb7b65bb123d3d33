/*
 * Builds one tab as a vertical, centred pair of text views: a title, and a subtitle that stays
 * hidden while empty. The checked state lives in the view's own selected flag. setChecked switches
 * that flag and recolours and bolds the title, and isChecked reads the flag back.
 */
package com.tencent.submarine.business.mvvm.verticaltablayout.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a VerticalTabLayout: a title and an optional subtitle; the selected tab is shown
 * bold in the accent colour.
 */
public class TabView extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#E63D2E");

    private final TextView mTitleView;
    private final TextView mSubTitleView;

    public TabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The padding is 12 dp on every side, turned into pixels for this screen. At density 2.0
        // that is 24 px, and the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(15);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView);
        mSubTitleView = new TextView(context);
        mSubTitleView.setTextSize(11);
        mSubTitleView.setGravity(Gravity.CENTER);
        // The subtitle stays hidden until setSubTitle gets a non-empty text, so a tab without one
        // keeps only the title's height.
        mSubTitleView.setVisibility(GONE);
        addView(mSubTitleView);
        // This gives a new tab the unchecked colour and weight from the start.
        setChecked(false);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitleView.setText(subTitle);
        // Both null and empty text hide the subtitle again.
        mSubTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setChecked(boolean checked) {
        // The selected flag is the only store of the checked state; isChecked reads it.
        setSelected(checked);
        mTitleView.setTextColor(checked ? COLOR_SELECTED : COLOR_NORMAL);
        // Fake bold thickens the strokes of the current font instead of loading a bold face. The
        // paint change does not redraw by itself, which is why the invalidate follows.
        mTitleView.getPaint().setFakeBoldText(checked);
        mTitleView.invalidate();
    }

    public boolean isChecked() {
        return isSelected();
    }
}
