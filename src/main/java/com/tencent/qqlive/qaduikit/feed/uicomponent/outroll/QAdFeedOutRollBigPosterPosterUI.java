/*
 * Poster section of the out-roll big-poster ad. It takes the base poster view and changes its
 * layout and corner rounding. initMargin rounds the corners from the UI params. updatePosterImg
 * lets a positive cornerRadius on the poster item set the radius before the base class loads the
 * image.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.outroll;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdPosterItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedPosterUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 实现Ad_XX_插入UI头图部分的广告页面（头图封面部分的实现）
 */
public class QAdFeedOutRollBigPosterPosterUI extends QAdFeedPosterUI {
    public QAdFeedOutRollBigPosterPosterUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QAdFeedOutRollBigPosterPosterUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedOutRollBigPosterPosterUI(Context context) {
        super(context);
    }

    @Override
    protected int getResourceID() {
        return R.layout.qad_feed_poster_view_out_roll_big_poster;
    }

    @Override
    protected void initMargin(QAdFeedPosterUiParams uiParams) {
        // Without params, no radius is applied at this step.
        if (uiParams == null) {
            return;
        }
        if (uiParams.isHasRoundCorner()) {
            // 上、左圆角
            setRadius(uiParams.getUpperLeftRadius(), 2);
        }
    }

    @Override
    protected void updatePosterImg(QAdPosterItem posterItem) {
        if (mPosterImg != null && posterItem != null) {
            // 优先使用本身下发的圆角处理
            if (posterItem.cornerRadius > 0f) {
                // cornerRadius is in dp and becomes pixels here. For example, 8f becomes
                // dip2px(8). A value of 0 or below leaves the radius from initMargin.
                setRadius(QAdUIUtils.dip2px(posterItem.cornerRadius));
            }
        }
        // Super runs even when the item or the image view is null, so null handling is left to the
        // base class.
        super.updatePosterImg(posterItem);
    }

}
