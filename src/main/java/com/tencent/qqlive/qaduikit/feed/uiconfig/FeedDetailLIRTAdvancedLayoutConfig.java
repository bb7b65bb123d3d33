/*
 * Lays out ad style 10 at size types 1 and 3 on top of the titbits left-image-right-text config.
 * Compared with the parent, it shows the subtitle, keeps the title to one line, allows two lines
 * in a freshly built out-roll area with an H4 left margin, and rounds the poster at 8dp.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedOutRollUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

@LayoutConfigAnnotations(@SingleAdConfigAnnotation(adStyle = 10, uiSizeStyles = {
        1, 3
}))
public class FeedDetailLIRTAdvancedLayoutConfig extends FeedDetailTitbitsLIRTLayoutConfig {

    // Used as the out-roll title line limit.
    public static final int DOUBLELINE = 2;

    public FeedDetailLIRTAdvancedLayoutConfig(Context context, int adFeedStyle, int adFeedDataType,
                                              int uiSizeType, int cell_width, boolean isSecondary) {
        super(context, adFeedStyle, adFeedDataType, uiSizeType, cell_width, isSecondary);
    }

    @Override
    public void initBottomUIParams() {
        super.initBottomUIParams();
        if( mQAdBottomUiParams != null ){
            mQAdBottomUiParams.setSubTitleInVisible(false);
            mQAdBottomUiParams.setTitleMaxLine(1);
        }
    }

    @Override
    void initOutRollUIParams() {
        // Built fresh without super, so the parent's out-roll settings do not carry over.
        mQAdOutRollUiParams = new QAdFeedOutRollUiParams();
        mQAdOutRollUiParams.setTitleMaxLine(DOUBLELINE);
        mQAdOutRollUiParams.setBottomMarginLeft(QAdFeedUIHelper.getDimenWithUiStype("H4", getUiSizeType()));
    }

    @Override
    void initPosterUIParams() {
        super.initPosterUIParams();
        if( mQAdPosterUiParams != null ){
            // This is true whenever the config was built for style 10, the only style its
            // annotation registers. The radius below is set either way.
            mQAdPosterUiParams.setHasRoundCorner( getAdFeedType() == 10);
            mQAdPosterUiParams.setRoundRadius(QAdUIUtils.dip2px(8f));
        }
    }
}
