/*
 * Sport-feed bottom bar that keeps its action button and shows either the subtitle or a row of
 * common labels for an item. It inflates the act-button layout returned here. initLayoutType
 * restyles the action button after the base layout setup. setData lets the base fill the views
 * first, then picks which one of the subtitle and the label row stays visible.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.sport;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;

public class QAdFeedSportBottomActBtnUI extends QAdFeedBottomUI {
    public QAdFeedSportBottomActBtnUI(Context context) {
        super(context);
    }

    public QAdFeedSportBottomActBtnUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedSportBottomActBtnUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_sport_bottom_view_act_btn;
    }

    /**
     * The requested color is discarded, so the title color is never changed here.
     */
    @Override
    public void updateAdTitleColor(int color) {

    }

    @Override
    public void updateAdSubTitleColor(int color) {

    }

    @Override
    public void initLayoutType(QAdFeedBottomUiParams uiParams) {
        super.initLayoutType(uiParams);
        if (getActionButton() != null) {
            getActionButton().updateStyle(5);
        }

    }

    @Override
    public void setData(QAdBottomItem item) {
        super.setData(item);
        // A null item or an empty label list shows the subtitle and hides the label row; any
        // labels swap the two.
        if (item != null && !AdCoreUtils.isEmpty(item.commonLabels)) {
            mAdSubTitle.setVisibility(GONE);
            mCommonLabelLayout.setVisibility(VISIBLE);
        } else {
            mAdSubTitle.setVisibility(VISIBLE);
            mCommonLabelLayout.setVisibility(GONE);
        }
    }
}
