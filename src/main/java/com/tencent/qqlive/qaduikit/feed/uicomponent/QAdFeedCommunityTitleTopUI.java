/*
 * Title bar at the top of a community feed ad. It first runs the parent's layout setup, then
 * applies the padding carried in the top UI params, and finally resets the title text to the
 * default typeface at normal weight.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedTopUiParams;

/**
 * 社区 Feed 广告顶部标题
 */
public class QAdFeedCommunityTitleTopUI extends QAdInsFeedTitleTopUI {

    public QAdFeedCommunityTitleTopUI(@NonNull Context context) {
        this(context, null);
    }

    public QAdFeedCommunityTitleTopUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initLayoutType(QAdFeedTopUiParams params) {
        super.initLayoutType(params);

        // Applied after super.initLayoutType, so these four values replace any padding set during
        // the parent step. params must be non-null, since it is read without a check.
        setPadding(params.getPaddingLeft(), params.getPaddingTop(), params.getPaddingRight(), params.getPaddingBottom());

        // Forces the default typeface at normal style, replacing whatever typeface or style the
        // title had before.
        mAdTopTitleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    public QAdFeedCommunityTitleTopUI(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
