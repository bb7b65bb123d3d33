/*
 * Bottom pendant of the out-roll big-poster feed item. Everything comes from QAdTopLevelPendantUI
 * except the layout resource, which getLayoutResourceId supplies.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.outroll;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdTopLevelPendantUI;

/**
 * Description: 实现Ad_XX_Insert内容流中的跑马灯单条位置流底部吊坠
 */
public class QAdFeedOutRollBigPosterPercentSixtyTopTitlePendantUI extends QAdTopLevelPendantUI {
    public QAdFeedOutRollBigPosterPercentSixtyTopTitlePendantUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QAdFeedOutRollBigPosterPercentSixtyTopTitlePendantUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedOutRollBigPosterPercentSixtyTopTitlePendantUI(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        // This is the only override, so any change in behavior belongs in the parent or in the
        // layout XML.
        return R.layout.qad_feed_top_level_pendant_out_roll_big_poster_view;
    }
}
