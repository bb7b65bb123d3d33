/*
 * Sport bottom bar without an action button whose top margin depends on labels. initMargin
 * remembers the top margin from uiParams, and setBottomViewData later applies it only to items
 * with common labels and sets 0 otherwise.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;

public class QAdFeedSportBottomNoActBtnUI extends QAdFeedBottomUI {

    /**
     * Holds 0 until initMargin runs.
     */
    private int mHasLabelTopMargin;
    public QAdFeedSportBottomNoActBtnUI(Context context) {
        super(context);
    }

    public QAdFeedSportBottomNoActBtnUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedSportBottomNoActBtnUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_sport_bottom_view_no_act_btn;
    }

    @Override
    protected void initMargin(QAdFeedBottomUiParams uiParams) {
        super.initMargin(uiParams);
        mHasLabelTopMargin = uiParams.getMarginTop();
    }

    @Override
    protected void setBottomViewData(QAdBottomItem item) {
        // 只有带角标时才保留顶部间距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Needs a non-null item and layout params of RelativeLayout type. For example, a
        // configured margin of 12 is applied when the item has labels and replaced by 0 when it
        // has none.
        if (AdCoreUtils.isEmpty(item.commonLabels)) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = mHasLabelTopMargin;
        }
        setLayoutParams(layoutParams);
    }
}
