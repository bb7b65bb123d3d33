/*
 * Long-video bottom bar with its own layout. It hides the lower ad-info row, refreshes IP theme
 * colors on every theme change, and lets the title wrap across several lines.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.lv;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;

/**
 * 长视频的底部View
 */
public class QAdFeedLongVideoBottomUI extends QAdFeedBottomUI {

    public QAdFeedLongVideoBottomUI(Context context) {
        super(context);
    }

    public QAdFeedLongVideoBottomUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedLongVideoBottomUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_bottom_view_long_video;
    }

    @Override
    protected void initView(Context context) {
        // The bottom layout is hidden only after the base initialization has finished.
        super.initView(context);
        // 长视频底部不显示
        mAdBottomLayout.setVisibility(GONE);
    }

    @Override
    public void updateTheme(int theme) {
        super.updateTheme(theme);
        // Called after the base theme is applied, so the IP colors are set last.
        updateIpThemeColor();
    }

    @Override
    public void initLayoutType(QAdFeedBottomUiParams params) {
        super.initLayoutType(params);
        if (mAdTitle != null) {
            // Single-line mode is turned off so that setMaxLines takes effect. With
            // getTitleMaxLine() returning 2, for example, the title wraps onto two lines. params
            // is dereferenced here with no null check.
            mAdTitle.setSingleLine(false);
            mAdTitle.setMaxLines(params.getTitleMaxLine());
        }
    }

}
