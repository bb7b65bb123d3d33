/*
 * Variant of the recommend-card end mask that also shows the focus ad tag view and registers it
 * for clicks alongside the parent's views. Its background is a single flat color with the shared
 * rounded corners instead of the parent's four-stop gradient. When parsing the model's color it
 * supplies DEFAULT_COLOR to the parser.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.ColorUtils;

public class QAdRecommendCardTopStyleEndMaskUI extends QAdRecommendCardEndMaskUI {

    private static final String TAG = "QAdRecommendCardTopStyleEndMaskUI";
    private static final String DEFAULT_COLOR = "#AB825C";

    public QAdRecommendCardTopStyleEndMaskUI(Context context) {
        super(context);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener feedClickListener) {
        super.initFeedClickListener(feedClickListener);
        // The focus tag is made visible in initViews and is added to the click targets after the
        // parent's views.
        setViewOnClickListener(mFocusAdTagView);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        mFocusAdTagView.setVisibility(VISIBLE);
    }

    @Override
    protected void setBGDrawable(String color) {

        // DEFAULT_COLOR is handed to the parser together with the model's color, but a result of 0
        // is still treated as failure below.
        int baseColor = ColorUtils.parseColor(color, DEFAULT_COLOR);
        if (baseColor == 0) {
            QAdLog.w(TAG, "setBGDrawable err:" + color);
            return;
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(baseColor);
        gradientDrawable.setCornerRadius(QAdUIUtils.dip2px(BG_RADIUS));
        setBackground(gradientDrawable);
    }
}
