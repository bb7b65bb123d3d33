/*
 * Styles the bottom bar of the big-poster ad at the 70 layout by reusing the 60 top-title bar and
 * only changing its layout and action button. The button text is 12dp and the arrow icon size is
 * 0, so only the text shows. Every update to the action icon is forced to empty text and type 0.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.outroll;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 实现信息流-跑马灯头图底部底部70的大图广告底部UI页面
 */
public class QAdFeedOutRollBigPosterPercentSeventyTopTitleBottomUI extends QAdFeedOutRollBigPosterPercentSixtyTopTitleBottomUI {
    /**
     * 按钮字体大小为12dp
     */
    private static final int ACTION_BUTTON_TEXT_SIZE = QAdUIUtils.dip2px(12);

    /**
     * 按钮的向右小箭头的ICON大小; 70样式中不显示ICON，故将size设为0
     */
    private static final int ACTION_BUTTON_ICON_SIZE = QAdUIUtils.dip2px(0);

    /**
     * 按钮的圆角大小
     */
    private static final int ACTION_BUTTON_RADIUS_SIZE = QAdUIUtils.dip2px(12);

    public QAdFeedOutRollBigPosterPercentSeventyTopTitleBottomUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QAdFeedOutRollBigPosterPercentSeventyTopTitleBottomUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedOutRollBigPosterPercentSeventyTopTitleBottomUI(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_bottom_view_big_poster_percent_senventy_top_title;
    }
    /**
     * 设置底部组件的数据
     *
     * @param bottomItem
     */
    @Override
    protected void setBottomViewData(QAdBottomItem bottomItem) {
        // The 60-style parent runs first and applies the action button visibility and colors;
        // clearing the icon afterwards keeps later data from bringing the arrow back.
        super.setBottomViewData(bottomItem);
        // 不需展现ICON
        updateActionIcon("", 0);
    }

    @Override
    protected void updateActionButtonViewStyle() {
        // The parent's initView calls this, so it replaces the 60 style's 11dp text and 12dp arrow
        // with 12dp text and a zero-sized arrow.
        mActionButtonView.updateTextSizeAndIconSize(ACTION_BUTTON_TEXT_SIZE, ACTION_BUTTON_ICON_SIZE, ACTION_BUTTON_ICON_SIZE, ACTION_BUTTON_RADIUS_SIZE);
        // With no arrow, the text needs no left gap; the 60 style uses 2dp here.
        mActionButtonView.setTextMarginLeft(0);
    }

    /**
     * 由于70样式只显示文字部分，故不显示ICON部分
     * @param iconText
     * @param iconType
     */
    @Override
    public void updateActionIcon(String iconText, int iconType) {
        // The arguments are ignored. The parent still returns early when the current action text
        // is longer than 4 characters.
        super.updateActionIcon("", 0);
    }
}
