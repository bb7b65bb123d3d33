/*
 * Builds the layout parameters for ad styles 19 and 18 on top of RegularLayoutConfig. The feed and
 * bottom parameter objects are created fresh here and are not adjusted after the parent's version,
 * so no parent setting for those two areas carries over. Poster parameters still come from the
 * parent and only gain a rounded corner. Each init method fills one parameter field held by the
 * parent class, which the rest of the feed code reads.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;
import android.view.View;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 特殊专区 - 常规样式
 */

@LayoutConfigAnnotations({
        @SingleAdConfigAnnotation(adStyle = 19),
        @SingleAdConfigAnnotation(adStyle = 18),
})
public class FeedSpecialZoneRegularLayoutConfig extends RegularLayoutConfig {

    public FeedSpecialZoneRegularLayoutConfig(Context context, int adFeedType, int uiSizeType, int dateType, int position, boolean isMute) {
        super(context, adFeedType, uiSizeType, dateType, position, isMute);
    }

    @Override
    public void initFeedUIParams() {
        // A new object replaces anything the parent would build, so every field not set below
        // keeps the default of QAdFeedUiParams; the split view is switched off explicitly.
        mQAdFeedUiParams = new QAdFeedUiParams();
        mQAdFeedUiParams.setShowSplitView(false);
        // Left and right padding use the same lookup with the same key and size type, so
        // horizontal padding is always symmetric for a given uiSizeType.
        mQAdFeedUiParams.setPaddingLeft(QAdFeedUIHelper.getDimenWithUiStype("WF", getUiSizeType()));
        mQAdFeedUiParams.setPaddingRight(QAdFeedUIHelper.getDimenWithUiStype("WF", getUiSizeType()));
        mQAdFeedUiParams.setPaddingTop(QAdFeedUIHelper.getFeedPaddingTop(getAdFeedType(), getUiSizeType()));
        mQAdFeedUiParams.setPaddingBottom(QAdFeedUIHelper.getFeedPaddingBottom(getAdFeedType(), getUiSizeType()));
    }

    @Override
    public void initBottomUIParams() {
        // Also built from scratch: the title is capped at two lines, the more button is hidden and
        // the image icon is shown, whatever the parent would have chosen.
        mQAdBottomUiParams = new QAdFeedBottomUiParams();
        mQAdBottomUiParams.setUiSizeType(getUiSizeType());
        mQAdBottomUiParams.setAdFeedStyle(getAdFeedType());
        mQAdBottomUiParams.setAdFeedDataType(getAdFeedDataType());
        mQAdBottomUiParams.setAdFeedViewPostion(3);
        mQAdBottomUiParams.setMoreBtnInvisible(true);
        mQAdBottomUiParams.setTitleMaxLine(2);
        mQAdBottomUiParams.setImageIconVisibility(View.VISIBLE);
    }

    @Override
    public void initPosterUIParams() {
        super.initPosterUIParams();
        // The radius is only applied when the parent has created poster params; with null the
        // poster stays without rounding.
        if (mQAdPosterUiParams != null) {
            mQAdPosterUiParams.setHasRoundCorner(true);
            mQAdPosterUiParams.setRoundRadius(QAdUIUtils.dpToPx(mContext, 8));
        }
    }
}
