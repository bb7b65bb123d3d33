/*
 * Fills and styles the bottom bar of a 60 big-poster ad with the title above the poster; the
 * Seventy, RightTitle and MiddleVideo bars extend it. After super.initView, the action button gets
 * 11dp text, a 12dp arrow, 12dp rounded corners and a 2dp text margin. Four methods share one
 * rule: action text longer than 4 characters hides the arrow and zeroes the margin. Item data sets
 * the action button colors and the image icon visibility, and hides the more entry. initLayoutType
 * hides the title layout.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.outroll;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

/**
 * 实现信息流-跑马灯头图底部底部60的大图广告底部UI页面
 */
public class QAdFeedOutRollBigPosterPercentSixtyTopTitleBottomUI extends QAdFeedBottomUI {
    /**
     * Action文字长度超过该值时隐藏箭头图标<br>
     * 例如  查看详情----4，  立即下载----4，  去购买----3
     */
    private static final int NEED_ICON_MAX_LENGTH = 4;

    /**
     * 按钮字体大小为11dp
     */
    private static final int ACTION_BUTTON_TEXT_SIZE = QAdUIUtils.dip2px(11);

    /**
     * 按钮的向右小箭头的ICON大小
     */
    private static final int ACTION_BUTTON_ICON_SIZE = QAdUIUtils.dip2px(12);

    /**
     * 按钮的圆角大小
     */
    private static final int ACTION_BUTTON_RADIUS_SIZE = QAdUIUtils.dip2px(12);

    /**
     * 按钮里面文字的左侧间距
     */
    private static final int ACTION_BUTTON_TEXT_MARGIN_LEFT = QAdUIUtils.dip2px(2);

    public QAdFeedOutRollBigPosterPercentSixtyTopTitleBottomUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QAdFeedOutRollBigPosterPercentSixtyTopTitleBottomUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedOutRollBigPosterPercentSixtyTopTitleBottomUI(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_bottom_view_big_poster_percent_sixty_top_title;
    }

    @Override
    protected void initActionButtonStyle() {
        // Only hides; with short text the icon and margin keep their current state, because
        // nothing here turns them back on.
        if (needHideActionIcon()) {
            getActionButton().setActionIconVisibility(false);
            getActionButton().setTextMarginLeft(0);
            return;
        }
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener onFeedClickListener) {
        // The image icon gets the same click handling that super gives the bar's other views.
        super.initFeedClickListener(onFeedClickListener);
        // 额外设置ICON的点击事件
        setViewOnClickListener(mAdImageIcon);
    }

    @Override
    public void initOnTouchListener(View.OnTouchListener onTouchListener) {
        // Touch handling mirrors the click setup, so the icon reports touches like the other
        // views.
        super.initOnTouchListener(onTouchListener);
        // 额外设置ICON的手势事件
        setViewOnTouchListener(mAdImageIcon);
    }

    /**
     * 初始化标题和二级双标题布局样式
     *
     * @param uiParams
     */
    @Override
    protected void initTitleAndSubtitle(QAdFeedBottomUiParams uiParams) {
        // The subtitle must show, because initLayoutType hides the title layout.
        mAdSubTitle.setVisibility(View.VISIBLE);
    }

    /**
     * View中的组成元素进行抽离
     *
     * @param context
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The action button view must exist before it is styled, so super.initView comes first.
        updateActionButtonViewStyle();
    }

    protected boolean needHideActionIcon() {
        // Each link in the chain is checked: the button, its TextView and its text. Any null
        // returns false, so the arrow is kept.
        if (getActionButton() != null && getActionButton().getActionTv() != null && getActionButton().getActionTv().getText() != null) {
            // The check uses the text already shown. For example, "立即下载" has 4 characters, not
            // above 4, so the icon stays; "立即下载APP" has 7, so it is hidden.
            return needHideActionIcon(getActionButton().getActionTv().getText().toString());
        }
        return false;
    }

    @Override
    protected void setAdImageIConData(QAdBottomItem bottomItem) {
        // Whatever super decided, visibility here depends only on whether titleIcon is empty.
        super.setAdImageIConData(bottomItem);
        if (mAdImageIcon == null) {
            return;
        }
        // bottomItem is read without a null check, so callers must pass a non-null item.
        if (TextUtils.isEmpty(bottomItem.titleIcon)) {
            mAdImageIcon.setVisibility(View.GONE);
        } else {
            mAdImageIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置底部组件的数据
     *
     * @param bottomItem
     */
    @Override
    protected void setBottomViewData(QAdBottomItem bottomItem) {
        super.setBottomViewData(bottomItem);
        if (mMoreIcon != null) {
            // 该类不显示更多的喜好标记
            mMoreIcon.setVisibility(View.GONE);
        }

        if (mActionButtonView == null) {
            return;
        }
        // INVISIBLE keeps the button's space in the layout. Nothing here shows it again for
        // non-empty text; updateActionText does that.
        if (TextUtils.isEmpty(bottomItem.actionTitle)) {
            mActionButtonView.setVisibility(View.INVISIBLE);
        }
        // Both colors come straight from the item. The background here is a plain color, while
        // setSkinType uses a rounded drawable.
        mActionButtonView.updateActionTvColor(bottomItem.titleColor);
        mActionButtonView.updateActionBgColor(bottomItem.titleBackgroundColor);
    }

    /**
     * 换肤处理逻辑
     *
     * @param viewSkinType 待更改的目标皮肤
     */
    @Override
    public void setSkinType(FeedViewSkinType viewSkinType) {
        // 如果AdBottomItem的信息存在则根据字段设置Action按钮的背景和字体颜色
        if (mBottomItem != null && mActionButtonView != null) {
            // Skin changes reapply the item's colors, so the button does not take on skin colors.
            mActionButtonView.updateActionTvColor(mBottomItem.titleColor);
            // The drawable uses the same 12dp radius that updateActionButtonViewStyle passes to
            // the button.
            mActionButtonView.updateActionTvBgColor(QAdUIUtils.getRoundCornerRectDrawable(ACTION_BUTTON_RADIUS_SIZE, mBottomItem.titleBackgroundColor));
        }
        // 副标题颜色跟随皮肤
        mAdSubTitle.setTextColor(getResources().getColor(R.color.skin_c2));
    }

    protected void updateActionButtonViewStyle() {
        // Two equal icon sizes give the arrow a 12dp square; subclasses override this to change
        // the whole set.
        mActionButtonView.updateTextSizeAndIconSize(ACTION_BUTTON_TEXT_SIZE, ACTION_BUTTON_ICON_SIZE, ACTION_BUTTON_ICON_SIZE, ACTION_BUTTON_RADIUS_SIZE);
        mActionButtonView.setTextMarginLeft(ACTION_BUTTON_TEXT_MARGIN_LEFT);
    }

    @Override
    public void updateActionIcon(String iconText, int iconType) {
        // This reads the text already in the TextView, so the action text must be set before the
        // icon. With long text the icon update is skipped entirely.
        if (needHideActionIcon()) return;
        super.updateActionIcon(iconText, iconType);
    }

    @Override
    public void updateActionText(String actionText) {
        if (!TextUtils.isEmpty(actionText)) {
            // This only shows the button. Empty text leaves any earlier INVISIBLE from
            // setBottomViewData in place.
            mActionButtonView.setVisibility(View.VISIBLE);
        }

        // The new text is checked, not the TextView, because super has not applied it yet. For
        // example, "去购买" has 3 characters, so the arrow shows with a 2dp margin; a 5-character
        // text hides it with a 0 margin.
        if (needHideActionIcon(actionText)) {
            getActionButton().setActionIconVisibility(false);
            getActionButton().setTextMarginLeft(0);
        } else {
            getActionButton().setActionIconVisibility(true);
            getActionButton().setTextMarginLeft(ACTION_BUTTON_TEXT_MARGIN_LEFT);
        }
        super.updateActionText(actionText);
    }

    /**
     * Action文字长度超过NEED_ICON_MAX_LENGTH时隐藏箭头图标
     */
    protected boolean needHideActionIcon(@Nullable String actionText) {
        // Empty or null text counts as short, so the arrow is kept.
        if (TextUtils.isEmpty(actionText)) return false;
        return actionText.length() > NEED_ICON_MAX_LENGTH;
    }

    /**
     * 主动监听主题变化，更新UI等
     *
     * @param isIpFeedTheme 是否是IP专属皮肤
     */
    @Override
    public void updateTheme(int isIpFeedTheme) {
        super.updateTheme(isIpFeedTheme);
        // The background is replaced with getIpThemeBgColor() only when updateIpThemeColor()
        // returns true; otherwise it is left unchanged.
        if (updateIpThemeColor()) {
            mAdBottomLayout.setBackgroundColor(getIpThemeBgColor());
        }
    }

    /**
     * 可根据BottomRootView的TitleLayout的类型来进行设定BottomUI的样式
     * @param uiParams
     */
    @Override
    public void initLayoutType(QAdFeedBottomUiParams uiParams) {
        super.initLayoutType(uiParams);
        // Super's layout setup comes first; afterwards the poster title layout is hidden so the
        // bottom subtitle carries the text.
        if (mAdTitleLayout != null) {
            // 底部双标题时将头图双标题隐藏
            mAdTitleLayout.setVisibility(View.GONE);
        }
    }
}
