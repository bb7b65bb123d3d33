/*
 * Lays out ad style 56 (size types 1 to 4, registered through the annotation) as a single rounded
 * card. The poster's upper corners and the bottom area's lower corners both get a 12dp radius, so
 * the two areas meet as one shape. The bottom area also reserves room for an IP image whose size
 * is derived from the cell width. The mask end uses the new end mask with 8dp corners, and base
 * init later sets the style and version flag on it.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedTagUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdMaskEndUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

@LayoutConfigAnnotations(@SingleAdConfigAnnotation(adStyle = 56, uiSizeStyles = {
        1,
        2,
        3,
        4
}))
public class FeedBrokenWindowFullScreenLayoutConfig extends RegularLayoutConfig {

    // Worked example for the two ratios below: a cell width of 1000px gives an IP image 288px wide
    // and 96px high (288 / 3, truncated).
    private static final float IP_IMAGE_WIDTH_RATIO = 0.288f;
    private static final float IP_IMAGE_ASPECT_RATIO = 3f;


    public FeedBrokenWindowFullScreenLayoutConfig(Context context, int adFeedStyle, int adFeedDataType,
                                                  int uiSizeType, int cell_width, boolean isSecondary) {
        super(context, adFeedStyle, adFeedDataType, uiSizeType, cell_width, isSecondary);
    }

    // Builds a fresh bottom object instead of calling super, so none of the parent's bottom
    // defaults apply. View position 3 and the style are set explicitly. Because the IP image size
    // is read from getCellWidth at init time, a cell width of 0 gives a 0×0 image.
    @Override
    public void initBottomUIParams() {
        mQAdBottomUiParams = new QAdFeedBottomUiParams();
        mQAdBottomUiParams.setUiSizeType(getUiSizeType());
        mQAdBottomUiParams.setAdFeedStyle(getAdFeedType());
        mQAdBottomUiParams.setAdFeedViewPostion(3);
        mQAdBottomUiParams.setHasRoundCorner(true);
        int roundRadius = QAdUIUtils.dip2px(12f);
        mQAdBottomUiParams.setBottomLeftRadius(roundRadius);
        mQAdBottomUiParams.setBottomRightRadius(roundRadius);
        int ipImageWidth = getIPImageWidth(getCellWidth());
        mQAdBottomUiParams.setIpImageWidth(ipImageWidth);
        mQAdBottomUiParams.setIpImageHeight(getIPImageHeight(ipImageWidth));
    }

    @Override
    public void initFeedUIParams() {
        // mQAdFeedUiParams is dereferenced without a check below, so the parent hook is expected
        // to have created it. The horizontal padding uses the WF2 dimension for the current size
        // type.
        super.initFeedUIParams();
        mQAdFeedUiParams.setPaddingLeft(QAdFeedUIHelper.getDimenWithUiStype("WF2", getUiSizeType()));
        mQAdFeedUiParams.setPaddingRight(QAdFeedUIHelper.getDimenWithUiStype("WF2", getUiSizeType()));
        mQAdFeedUiParams.setMarginBottom(QAdUIUtils.dip2px(12f));
        mQAdFeedUiParams.setMarginTop(0);
    }

    // Does not call super, so only the new-end-mask flag and the rounded corners are set here.
    @Override
    void initMaskEndUIParams() {
        mQAdMaskEndUiParams = new QAdMaskEndUiParams();
        mQAdMaskEndUiParams.setShowNewEndMask(true);
        mQAdMaskEndUiParams.setHasRoundCorner(true);
        int roundRadius = QAdUIUtils.dip2px(8f);
        mQAdMaskEndUiParams.setRoundRadius(roundRadius);
    }

    @Override
    void initPosterUIParams() {
        super.initPosterUIParams();
        mQAdPosterUiParams.setHasRoundCorner(true);
        int roundRadius = QAdUIUtils.dip2px(12f);
        mQAdPosterUiParams.setUpperLeftRadius(roundRadius);
        mQAdPosterUiParams.setUpperRightRadius(roundRadius);
    }

    @Override
    void initTagUiParams() {
        // The null check covers the case where the parent hook leaves the tag params unset. Both
        // margins are zeroed so the tag sits flush against its corner.
        super.initTagUiParams();
        if (mQAdFeedTagUiParams != null) {
            mQAdFeedTagUiParams.setAdTagMarginRight(0);
            mQAdFeedTagUiParams.setAdTagMarginTop(0);
        }

    }

    // 获取ip形象图宽度
    private int getIPImageWidth(int cellWidth) {
        return (int) (cellWidth * IP_IMAGE_WIDTH_RATIO);
    }

    // Integer truncation happens after the division, so widths below 3 give a height of 0.
    private int getIPImageHeight(int width) {
        return (int) (width / IP_IMAGE_ASPECT_RATIO);
    }

}
