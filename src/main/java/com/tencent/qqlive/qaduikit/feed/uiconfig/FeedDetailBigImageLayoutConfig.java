/*
 * Configures the detail-page text-and-image large card for ad style 17 at size types 1 to 4. The
 * feed, bottom and out-roll hooks replace the parent's objects with fresh ones: WF horizontal and
 * H3 vertical padding, no split view, one-line titles and a hidden subtitle. The poster keeps the
 * parent's setup and adds rounded corners of POSTER_ROUND_RADIUS.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedOutRollUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 详情页文图大卡UI
 */
@LayoutConfigAnnotations(@SingleAdConfigAnnotation(adStyle = 17, uiSizeStyles = {
        1, 2, 3,
        4
}))
public class FeedDetailBigImageLayoutConfig extends RegularLayoutConfig {
    // Used for the bottom-area title. The out-roll title is also set to one line separately.
    static final int TITLE_MAX_LINE = 1;

    public FeedDetailBigImageLayoutConfig(Context context, int adFeedStyle, int adFeedDataType,
                                          int uiSizeType, int cell_width, boolean isSecondary) {
        super(context, adFeedStyle, adFeedDataType, uiSizeType, cell_width, isSecondary);
    }

    /*
     * 文字链底部区域相关信息
     */
    @Override
    public void initBottomUIParams() {
        // Built fresh without super, so only the fields set below differ from the params object's
        // own defaults. The style is not set on this object here, but base init still sets the
        // version flag on it.
        mQAdBottomUiParams = new QAdFeedBottomUiParams();
        mQAdBottomUiParams.setUiSizeType(getUiSizeType());
        mQAdBottomUiParams.setAdFeedViewPostion(3);
        mQAdBottomUiParams.setMarginTop(QAdFeedUIHelper.getDimenWithUiStype("H3", getUiSizeType()));
        mQAdBottomUiParams.setTitleMaxLine(TITLE_MAX_LINE);
        mQAdBottomUiParams.setSubTitleInVisible(true);
    }

    /*
     * Feed 中相关信息
     */
    @Override
    public void initFeedUIParams() {
        // Replaces whatever the parent hook would build, since super is not called.
        mQAdFeedUiParams = new QAdFeedUiParams();
        mQAdFeedUiParams.setShowSplitView(false);
        mQAdFeedUiParams.setPaddingLeft(QAdFeedUIHelper.getDimenWithUiStype("WF", getUiSizeType()));
        mQAdFeedUiParams.setPaddingRight(QAdFeedUIHelper.getDimenWithUiStype("WF", getUiSizeType()));
        mQAdFeedUiParams.setPaddingTop(QAdFeedUIHelper.getDimenWithUiStype("H3", getUiSizeType()));
        mQAdFeedUiParams.setPaddingBottom(QAdFeedUIHelper.getDimenWithUiStype("H3", getUiSizeType()));
    }


    @Override
    void initOutRollUIParams() {
        // Not calling super means only the one-line title limit is configured.
        mQAdOutRollUiParams = new QAdFeedOutRollUiParams();
        mQAdOutRollUiParams.setTitleMaxLine(1);
    }

    /*
     * 海报图相关
     */
    @Override
    public void initPosterUIParams() {
        super.initPosterUIParams();
        if (mQAdPosterUiParams != null) {
            mQAdPosterUiParams.setHasRoundCorner(true);
            // Converts through mContext, which the public constructor provides.
            final int roundRadius = QAdUIUtils.dpToPx(mContext, POSTER_ROUND_RADIUS);
            mQAdPosterUiParams.setRoundRadius(roundRadius);
        }
    }
}
