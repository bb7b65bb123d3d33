/*
 * Drives the bottom bar of a recommend card that shows a common-label line under the title,
 * together with either an action button or a small image icon. initLayoutType sizes the button,
 * choosing no icon and no text margin in the nine-image layout. setData binds the item and the
 * theme colours, then the style's action bar theme decides whether the button, the icon or the
 * feedback entry is shown. Outside the nine-image layout the button text and icon stay white. The
 * button's stroke alpha follows the percent passed to updateActionBgColor.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.protocol.pb.AdActionBarThemeStyle;
import com.tencent.qqlive.protocol.pb.AdFeedImageStyleInfo;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.utils.ColorUtils;

public class QAdFeedBottomRecommendEmphasizeCommonLabelCardUI extends QAdFeedBottomRecommendCardUI {
    protected AdFeedImageStyleInfo mStyle;
    private int actionBtnIconSize = 16;
    /**
     * Static, so the value written by initActionButtonView is shared by every instance of this
     * class.
     */
    protected static int actBtnTextMarginLeft = 7;
    protected static final int ACTION_BUTTON_RADIUS_SIZE = 18;
    protected static final int ACTION_BUTTON_TEXT_SIZE = 12;
    protected static final String ACTION_BUTTON_ICON_COLOR = "#FFFFFF";
    private static final int ACTION_BUTTON_STROKE_WIDTH = QAdUIUtils.dip2px(1);
    protected TextView mTextViewCommonLabel;

    public QAdFeedBottomRecommendEmphasizeCommonLabelCardUI(Context context) {
        super(context);
    }

    public QAdFeedBottomRecommendEmphasizeCommonLabelCardUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedBottomRecommendEmphasizeCommonLabelCardUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLayoutType(QAdFeedBottomUiParams mQAdFeedBaseUiParams) {
        this.mQAdFeedBaseUiParams = mQAdFeedBaseUiParams;
        this.mCurrentUIStyle = QAdFeedUIHelper.getFeedAdBottomUIStyle(mQAdFeedBaseUiParams.getUiSizeType(), mQAdFeedBaseUiParams.getAdFeedStyle());
        // Sizing the button here depends on isNineVersion reading the params stored just above.
        initActionButtonView();
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        mTextViewCommonLabel = findViewById(R.id.mTextViewCommonLabel);
    }

    protected void initActionButtonView() {
        // The nine-image layout drops the button icon and text margin (0dp); the other layout uses
        // a 16dp icon and a 7dp margin.
        if (isNineVersion()) {
            this.actionBtnIconSize = 0;
            actBtnTextMarginLeft = 0;
        } else {
            this.actionBtnIconSize = 16;
            actBtnTextMarginLeft = 7;
        }
        mActionButtonView.updateTextSizeAndIconSize(QAdUIUtils.dip2px(ACTION_BUTTON_TEXT_SIZE), QAdUIUtils.dip2px(actionBtnIconSize), QAdUIUtils.dip2px(actionBtnIconSize), QAdUIUtils.dip2px(ACTION_BUTTON_RADIUS_SIZE));
        mActionButtonView.setBackgroundResource(R.drawable.qad_feed_recommend_card_action_button_default_bg);
        mActionButtonView.setTextMarginLeft(QAdUIUtils.dip2px(actBtnTextMarginLeft));
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);

        setViewOnClickListener(mAdImageIcon, this);
    }

    @Override
    public void updateActionBgColor(int bgColor, float percent) {
        // 九图混排不需要播放动画
        if (isNineVersion()) {
            return;
        }

        // 动画全不透明白色到透明白色
        if (mStyleInfo != null && mStyleInfo.action_bar_theme_style != AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_G) {
            Drawable background = mActionButtonView.getBackground();

            // The percent sets the alpha of a white 1dp stroke on the button background. Only a
            // GradientDrawable background is changed, and the G theme style keeps its stroke as it
            // is.
            int currentColor = ColorUtils.getColorWithAlpha(percent, Color.WHITE);
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setStroke(ACTION_BUTTON_STROKE_WIDTH, currentColor);
            }
        }
    }

    @Override
    public void updateActionColor(String color) {
        // 九图混排不需要播放动画
        if (isNineVersion()) {
            return;
        }
        mActionButtonView.updateActionTvColor(Color.WHITE);
        mActionButtonView.updateActionIconColor(ACTION_BUTTON_ICON_COLOR);
    }

    @Override
    protected void setCommonLabelData(QAdBottomItem item) {
        // Conversion text takes priority over joined common labels; with neither, the whole label
        // row is hidden rather than left with empty text.
        if (!TextUtils.isEmpty(item.getConversionTxt())) {
            mCommonLabelLayout.setVisibility(View.VISIBLE);
            mTextViewCommonLabel.setText(item.getConversionTxt());
        } else if (item.commonLabels != null && item.commonLabels.size() > 0) {
            mCommonLabelLayout.setVisibility(View.VISIBLE);
            mTextViewCommonLabel.setText(getRecommendCardCommonLabelStr(item.commonLabels));
        } else {
            mCommonLabelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_bottom_view_recommend_card_tag;
    }

    /**
     * @param item bottom数据
     */
    @Override
    protected void setBottomViewData(QAdBottomItem item) {
        mActionButtonView.updateActionTv(item.actionTitle);
        // 九图混排不需要改变actionTv颜色
        if (!isNineVersion()) {
            mActionButtonView.updateActionTvColor(Color.WHITE);
        }
        mActionButtonView.updateActionIcon(item.actionIcon, item.defaultIcon);

        resetMoreIconVisible(item);
    }

    @Override
    public void setData(QAdBottomItem item, AdFeedImageStyleInfo style) {
        // Outside the nine-image layout the style is stored before binding, so that setThemeColor
        // can read it right after.
        if (isNineVersion()) {
            super.setData(item, style);
        } else {
            mStyleInfo = style;

            setData(item);

            setThemeColor();
        }
        changeAdFeedImageStyleInfo(style);
    }

    private void setThemeColor() {
        if (mStyleInfo == null) {
            return;
        }

        setPickedBackgroundColor(mStyleInfo);
        setTitleSubtitleColor(mStyleInfo);
    }

    @Override
    protected void initMargin(QAdFeedBottomUiParams bottomUiParams) {
        if (mActionButtonView != null) {// 逻辑保护
            mActionButtonView.updateStyle(0);
        }
    }

    private void changeAdFeedImageStyleInfo(AdFeedImageStyleInfo style) {
        if (style == null) {
            return;
        }
        // E, F and G show the action button and hide the image icon. P and Q do the same and also
        // show the feedback entry. Every other style shows the icon and hides the button.
        switch (style.action_bar_theme_style) {
            // 样式 E F G 显示按钮
            case AD_ACTION_BAR_THEME_STYLE_E:
            case AD_ACTION_BAR_THEME_STYLE_F:
            case AD_ACTION_BAR_THEME_STYLE_G:
                setActionButtonStyle();
                break;
            // 样式 P Q 显示按钮，并显示反馈入口
            case AD_ACTION_BAR_THEME_STYLE_P:
            case AD_ACTION_BAR_THEME_STYLE_Q:
                setActionButtonStyle();
                setFeedbackVisible();
                break;
            default:
                setImageIconStyle();
                break;
        }
    }

    private void setActionButtonStyle() {
        mActionButtonView.setVisibility(View.VISIBLE);
        mAdImageIcon.setVisibility(View.GONE);
    }

    private void setImageIconStyle() {
        mActionButtonView.setVisibility(View.GONE);
        mAdImageIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Only turns the feedback icon on; showing or hiding it for other styles is left to
     * resetMoreIconVisible during binding.
     */
    private void setFeedbackVisible() {
        if (mMoreIcon != null) {
            mMoreIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSkinType(FeedViewSkinType feedSkinType) {
        // Outside the nine-image layout a skin change only reapplies the stored style's colours,
        // and does nothing when no style has been stored.
        if (isNineVersion()) {
            super.setSkinType(feedSkinType);
        } else {
            setThemeColor();
        }
    }
}
