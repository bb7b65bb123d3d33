/*
 * Specialises the top title for title-led card styles: it alters the inherited title view right
 * after inflation and takes that view's vertical margins from the layout params.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedTopUiParams;

/**
 * The top title of the card styles that lead with the title (community and ins-like cards): one bold line, margins
 * from the layout params.
 */
public class QAdInsFeedTitleTopUI extends QAdFeedTitleTopUI {

    public QAdInsFeedTitleTopUI(Context context) {
        this(context, null);
    }

    public QAdInsFeedTitleTopUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdInsFeedTitleTopUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Must run first: it inflates the layout and finds mAdTopTitleView, which the next lines
        // change.
        super.initView(context);
        mAdTopTitleView.setMaxLines(1);
        mAdTopTitleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @Override
    public void initLayoutType(QAdFeedTopUiParams params) {
        super.initLayoutType(params);
        if (params == null) {
            return;
        }
        // Only the top and bottom margins change, and setLayoutParams makes them take effect; the
        // cast needs a parent whose layout params carry margins.
        MarginLayoutParams lp = (MarginLayoutParams) mAdTopTitleView.getLayoutParams();
        lp.topMargin = params.getMarginTop();
        lp.bottomMargin = params.getMarginBottom();
        mAdTopTitleView.setLayoutParams(lp);
    }
}
