/*
 * Configures the sport card styles 3001 and 3003 to 3007, covering large, small and grid picture
 * layouts. Two helpers sort the current adFeedType into the small-picture case, the three-picture
 * (grid) case, or neither, using QAdFeedUIHelper. That decision drives title visibility and bottom
 * margins, the small flag on the end mask, and the extra grid item sizing on the poster.
 * FeedSportForumDetailLayoutConfig extends this class, so the choices made here also reach the
 * forum detail and on-demand styles.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterItemParam;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 体育卡片样式，包含大图、小图和宫图
 */

@LayoutConfigAnnotations({
        @SingleAdConfigAnnotation(adStyle = 3001),
        @SingleAdConfigAnnotation(adStyle = 3007),
        @SingleAdConfigAnnotation(adStyle = 3003),
        @SingleAdConfigAnnotation(adStyle = 3004),
        @SingleAdConfigAnnotation(adStyle = 3005),
        @SingleAdConfigAnnotation(adStyle = 3006),
})
public class FeedSportCardLayoutConfig extends FeedSportsNormalLayoutConfig {
    public FeedSportCardLayoutConfig(Context context, int adFeedType, int uiSizeType, int dateType, int position, boolean isMute) {
        super(context, adFeedType, uiSizeType, dateType, position, isMute);
    }

    // True for the grid style, judged by QAdFeedUIHelper from adFeedType alone; it decides whether
    // the poster gets per-item parameters.
    private boolean isListPic() {
        return QAdFeedUIHelper.isSportThreePicStyle(getAdFeedType());
    }

    // True for the small-picture style; it hides the title and marks the end mask as small.
    private boolean isSmallStyle(){
        return QAdFeedUIHelper.isSportCardSmallPicStyle(getAdFeedType());
    }

    @Override
    public void initBottomUIParams() {
        super.initBottomUIParams();
        mQAdBottomUiParams.setTitleMaxLine(2);
        // The title is hidden for grid or small styles. The flag is read back right away so the
        // margin always follows the final visibility. For example, a small-picture type hides the
        // title and gets a top margin of dip2px(10); a plain large picture keeps the title and
        // gets dip2px(6).
        mQAdBottomUiParams.setTitleInVisible(isListPic() || isSmallStyle());
        if (mQAdBottomUiParams.isTitleInVisible()) {
            mQAdBottomUiParams.setMarginTop(QAdUIUtils.dip2px(10));
        } else {
            mQAdBottomUiParams.setMarginTop(QAdUIUtils.dip2px(6));
        }
        // When the helper reports bottom style 18 for this size and feed type, the bottom gap is
        // dip2px(19); every other result gives dip2px(12).
        if (QAdFeedUIHelper.getFeedAdBottomUIStyle(getUiSizeType(), getAdFeedType()) == 18) {
            mQAdBottomUiParams.setMarginBottom(QAdUIUtils.dip2px(19));
        } else {
            mQAdBottomUiParams.setMarginBottom(QAdUIUtils.dip2px(12));
        }


    }

    @Override
    public void initFeedUIParams() {
        super.initFeedUIParams();
        mQAdFeedUiParams.setMarginTop(0);
    }

    @Override
    void initMaskEndUIParams() {
        super.initMaskEndUIParams();
        // The end mask always uses a circular icon for these styles; the small flag follows
        // isSmallStyle.
        mQAdMaskEndUiParams.setIconStyle(TXImageView.TXImageShape.Circle);
        mQAdMaskEndUiParams.setSmallStyle(isSmallStyle());
    }

    @Override
    void initPosterUIParams() {
        super.initPosterUIParams();

        if (isListPic()) {
            // Grid sizing is chained: the screen width gives the poster width w, then w gives the
            // item width and the poster height h, and h gives the item height. w has to be
            // computed before h.
            QAdFeedPosterItemParam item = new QAdFeedPosterItemParam();
            item.setItemClos(QAdFeedUIHelper.getItemClosCount(getAdFeedType()));
            item.setItemRadius(QAdFeedUIHelper.getItemRadius(getAdFeedType()));
            item.setSpaceHorizontal(QAdFeedUIHelper.getSpaceHorizontal(getAdFeedType()));
            item.setSpaceVertical(QAdFeedUIHelper.getSpaceVertical(getAdFeedType()));
            // The float result is truncated to int before use, so any fractional pixel is dropped
            // from both item width and height.
            int w = (int)QAdFeedUIHelper.handlePosterWidthFromUISize(getAdFeedType(), getUiSizeType(), QAdUIUtils.getWindowScreenWidth(mContext));
            item.setItemWidth(QAdFeedUIHelper.getItemWidth(getAdFeedType(), w));
            int h = QAdFeedUIHelper.handlePosterHight(w, getAdFeedType(), getUiSizeType());
            item.setItemHeight(QAdFeedUIHelper.getItemHeight(getAdFeedType(), h));
            mQAdPosterUiParams.setItemParam(item);
        }

        //小图和宫图的海报高度为wrap
        if (isSmallStyle() || isListPic()) {
            // This runs after super, so it replaces any fixed poster height from the parent with
            // WRAP_CONTENT for the small and grid styles.
            mQAdPosterUiParams.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initTopUIParams() {
        super.initTopUIParams();
        mQAdTopUiParams.setMarginBottom(0);
    }
}
