/*
 * Styles the 60 big-poster bottom bar with the title beside the poster rather than above it. The
 * subtitle, the image icon and the more entry are always hidden. The title may wrap up to the line
 * count in the UI params. Overriding initActionButtonStyle turns off the parent's rule that hides
 * the arrow for action text longer than 4 characters. Skin changes only recolor the title.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.outroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;

/**
 * 实现信息流-跑马灯头图底部底部60的大图广告底部UI头图右侧样式
 */
public class QAdFeedOutRollBigPosterPercentSixtyRightTitleBottomUI extends QAdFeedOutRollBigPosterPercentSixtyTopTitleBottomUI {

    public QAdFeedOutRollBigPosterPercentSixtyRightTitleBottomUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QAdFeedOutRollBigPosterPercentSixtyRightTitleBottomUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedOutRollBigPosterPercentSixtyRightTitleBottomUI(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_bottom_view_big_poster_percent_sixty_right_title;
    }

    /**
     * Left empty, so at init the arrow icon and text margin stay as the layout gives them,
     * whatever the text length.
     */
    @Override
    protected void initActionButtonStyle() {
        // 该样式下不设置Action按钮样式
    }

    /**
     * 初始化标题和二级双标题布局样式
     *
     * @param uiParams
     */
    @Override
    protected void initTitleAndSubtitle(QAdFeedBottomUiParams uiParams) {
        // 该样式下标题在头图右侧，故默认显示标题，而不展示副标题
        mAdSubTitle.setVisibility(View.GONE);
        // Makes the title visible and hides the subtitle, the reverse of the parent, which shows
        // the subtitle.
        mAdTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 不显示ICON
     *
     * @param bottomItem
     */
    @Override
    protected void setAdImageIConData(QAdBottomItem bottomItem) {
        if (mAdImageIcon == null) {
            return;
        }
        // Super is not called, so the icon stays hidden even when titleIcon is non-empty.
        mAdImageIcon.setVisibility(View.GONE);
    }

    /**
     * 设置底部组件的数据
     *
     * @param bottomItem
     */
    @Override
    protected void setBottomViewData(QAdBottomItem bottomItem) {
        // Super applies the action button visibility and its colors from the item before the more
        // entry is hidden.
        super.setBottomViewData(bottomItem);
        // 不显示 更多入口
        mMoreIcon.setVisibility(View.GONE);
    }

    /**
     * 换肤处理逻辑
     *
     * @param viewSkinType 待更改的目标皮肤
     */
    @Override
    public void setSkinType(FeedViewSkinType viewSkinType) {
        // Replaces the parent's skin logic without calling super. The action button colors and the
        // subtitle color are not updated here, and the title gets skin_c1 whatever viewSkinType
        // is.
        mAdTitle.setTextColor(getResources().getColor(R.color.skin_c1));
    }

    /**
     * 可根据BottomRootView的TitleLayout的类型来进行设定BottomUI的样式
     * @param uiParams
     */
    @Override
    public void initLayoutType(QAdFeedBottomUiParams uiParams) {
        // Super hides mAdTitleLayout; afterwards the title switches from single-line to wrapping,
        // capped by uiParams.getTitleMaxLine().
        super.initLayoutType(uiParams);
        if (mAdTitle != null) {
            mAdTitle.setSingleLine(false);
            mAdTitle.setMaxLines(uiParams.getTitleMaxLine());
        }
    }
}
