/*
 * Lays out ad style 63 with a poster sized from the screen rather than from the cell width given
 * to the constructor. The overridden getCellWidth feeds the poster hook, and every feed-level
 * padding and margin is zeroed so the poster fills the card edge to edge.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedUiParams;
import com.tencent.qqlive.utils.AppUIUtils;

/**
 * DLNA 大海报图样式：海报宽度取屏幕短边，高度为宽度的 9/16，无内外边距
 */
@LayoutConfigAnnotations(@SingleAdConfigAnnotation(adStyle = 63))
public class FeedDLNABigPosterConfig extends RegularLayoutConfig {
    public FeedDLNABigPosterConfig(Context context, int adFeedStyle, int adFeedDataType,
                                   int uiSizeType, int cell_width, boolean isSecondary) {
        super(context, adFeedStyle, adFeedDataType, uiSizeType, cell_width, isSecondary);
    }

    /**
     * Ignores both the constructor width and setCellWidth. On a 1080×2340 screen it returns 1080
     * in either orientation.
     */
    @Override
    public int getCellWidth() {
        return AppUIUtils.getScreenWidth() < AppUIUtils.getScreenHeight() ?
        AppUIUtils.getScreenWidth() : AppUIUtils.getScreenHeight();
    }

    @Override
    public void initFeedUIParams() {
        super.initFeedUIParams();
        if (mQAdFeedUiParams != null) {
            mQAdFeedUiParams.setPaddingLeft(0);
            mQAdFeedUiParams.setPaddingRight(0);
            mQAdFeedUiParams.setPaddingBottom(0);
            mQAdFeedUiParams.setPaddingTop(0);

            mQAdFeedUiParams.setMarginLeft(0);
            mQAdFeedUiParams.setMarginRight(0);
            mQAdFeedUiParams.setMarginTop(0);
            mQAdFeedUiParams.setMarginBottom(0);
        }
    }

    @Override
    public void initPosterUIParams() {
        super.initPosterUIParams();
        if (mQAdPosterUiParams != null) {
            mQAdPosterUiParams.setWidth(getCellWidth());
            // 0.5625 is 9/16. A width of 1080 gives 607.5, which truncates to 607. A later
            // setAspectRatio call can replace this height through resetQAdPosterHeight.
            mQAdPosterUiParams.setHeight((int) (mQAdPosterUiParams.getWidth() * 0.5625));
        }
    }
}
