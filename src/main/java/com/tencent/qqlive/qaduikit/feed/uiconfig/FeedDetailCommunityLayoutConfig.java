/*
 * Lays out the detail-page community card (image on top, text below) for ad styles 29, 30 and 31.
 * The poster's upper corners and the bottom area's lower corners are rounded at 8dp so they join
 * into one card. The feed drops its right padding, and the poster and top area add the WF inset as
 * their own right margin and padding. Only style 31 shows a play icon. Each hook calls super first
 * and then dereferences the object it built without a null check.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;
import android.view.View;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 详情页社区卡片
 * 上图下文
 */

@LayoutConfigAnnotations({@SingleAdConfigAnnotation(adStyle = 29), @SingleAdConfigAnnotation(adStyle = 30),
        @SingleAdConfigAnnotation(adStyle = 31)})
public class FeedDetailCommunityLayoutConfig extends RegularLayoutConfig {

    public FeedDetailCommunityLayoutConfig(Context context, int adFeedStyle, int adFeedDataType, int uiSizeType, int cell_width, boolean isSecondary) {
        super(context, adFeedStyle, adFeedDataType, uiSizeType, cell_width, isSecondary);
    }

    /**
     * 上图下文的文字区域
     */
    @Override
    public void initBottomUIParams() {
        // Hides the title, more button and message, and zeroes every margin so the text area sits
        // directly under the poster.
        super.initBottomUIParams();
        mQAdBottomUiParams.setAdFeedStyle(getAdFeedType());
        mQAdBottomUiParams.setTitleInVisible(true);
        mQAdBottomUiParams.setMoreBtnInvisible(true);//隐藏更多按钮
        mQAdBottomUiParams.setMessageInVisible(true);
        mQAdBottomUiParams.setMarginLeft(0);
        mQAdBottomUiParams.setMarginTop(0);
        mQAdBottomUiParams.setMarginBottom(0);
        mQAdBottomUiParams.setMarginRight(0);
        int roundRadius = QAdUIUtils.dip2px(8f);
        mQAdBottomUiParams.setHasRoundCorner(true);
        mQAdBottomUiParams.setBottomLeftRadius(roundRadius);
        mQAdBottomUiParams.setBottomRightRadius(roundRadius);
    }
    @Override
    public void initFeedUIParams() {
        super.initFeedUIParams();
        // The right padding is 0 here because the poster margin and the top area's padding carry
        // the WF inset instead.
        mQAdFeedUiParams.setShowSplitView(false);
        mQAdFeedUiParams.setPaddingLeft(QAdFeedUIHelper.getDimenWithUiStype("WF", getUiSizeType()));
        mQAdFeedUiParams.setPaddingTop(QAdFeedUIHelper.getDimenWithUiStype("H3", getUiSizeType()));
        mQAdFeedUiParams.setPaddingBottom(0);
        mQAdFeedUiParams.setPaddingRight(0);
    }
    @Override
    void initPosterUIParams() {
        super.initPosterUIParams();
        // Styles 29 and 30 both get false here.
        mQAdPosterUiParams.setHasPlayIcon(31 == getAdFeedType());
        mQAdPosterUiParams.setHasBottomMask(true);
        mQAdPosterUiParams.setHasRoundCorner(true);
        int roundRadius = QAdUIUtils.dip2px(8f);
        mQAdPosterUiParams.setUpperLeftRadius(roundRadius);
        mQAdPosterUiParams.setUpperRightRadius(roundRadius);
        mQAdPosterUiParams.setMarginRight(QAdFeedUIHelper.getDimenWithUiStype("WF", getUiSizeType()));
    }
    @Override
    public void initTopUIParams() {
        // View position 1 marks this as the top area. The ins tag is hidden, the top message is
        // shown, and an H4 gap separates it from the poster.
        super.initTopUIParams();
        mQAdTopUiParams.setAdFeedViewPostion(1);
        mQAdTopUiParams.setInsTagVisiblity(View.GONE);
        mQAdTopUiParams.setTopMessageVisiblity(View.VISIBLE);
        mQAdTopUiParams.setMarginBottom(QAdFeedUIHelper.getDimenWithUiStype("H4", getUiSizeType()));
        mQAdTopUiParams.setPaddingRight(QAdFeedUIHelper.getDimenWithUiStype("WF", getUiSizeType()));
    }
}
