/*
 * End-of-playback mask view that inflates its own layout and adds a subtitle, a label, a bottom
 * area and a custom action button to what the base mask shows. initViews looks up these views and
 * sets the button's sizes and white text and icon colors. initFeedClickListener then registers all
 * four for clicks, so it and setData depend on initViews having run first. setData fills the base
 * views and, for a non-null model, paints a rounded gradient background from the model's color
 * unless a nine-version palette applies. It then sets the subtitle and a label chosen from the
 * conversion text first, otherwise the common labels. Action text is routed to the custom button
 * and the inherited action text view is hidden.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.tencent.qqlive.protocol.pb.AdFeedImageStyleInfo;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdMaskEndItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdMaskEndUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.ColorUtils;

/**
 *  banner广告样式中的剧终点停蒙层View
 */
public class QAdRecommendCardEndMaskUI extends QAdFeedPlayerEndMaskUI {
    /**
     * Not assigned in this class; while it or its palette is null, useNineVersionColor is false
     * and setData applies the gradient background.
     */
    protected AdFeedImageStyleInfo mStyleInfo;

    private static final String TAG = "QAdRecommendCardEndMaskUI";
    private TextView mTextViewSubtitle;
    private TextView mTextViewLabel;
    private QAdActionButtonView mQAdActionButtonView;
    private View mBottomView;

    /**
     * Corner radius in dp, converted with dip2px; the top-style subclass uses it too.
     */
    protected static final int BG_RADIUS = 8;
    private static final int ACTION_BUTTON_TEXT_SIZE = 14;
    private static final int ACTION_BUTTON_ICON_SIZE = 20;
    private static final int ACTION_BUTTON_RADIUS_SIZE = 18;
    private static final int ACTION_BUTTON_TEXT_MARGIN_LEFT = 7;
    private static final String ACTION_BUTTON_ICON_COLOR = "#FFFFFF";

    public QAdRecommendCardEndMaskUI(Context context) {
        super(context);
    }

    public QAdRecommendCardEndMaskUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdRecommendCardEndMaskUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_recommend_card_mask_end_view;
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener feedClickListener) {
        super.initFeedClickListener(feedClickListener);
        setViewOnClickListener(mTextViewSubtitle, mTextViewLabel, mQAdActionButtonView, mBottomView);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        mTextViewSubtitle = findViewById(R.id.ad_feed_mask_subtitle);
        mTextViewLabel = findViewById(R.id.feed_ad_bottom_common_label_layout);
        mQAdActionButtonView = findViewById(R.id.ad_feed_mask_action_btn);
        mBottomView = findViewById(R.id.ad_feed_mask_bottom_empty_layout);
        // Text size 14dp, icon size 20dp passed twice, and radius 18dp, all converted to pixels
        // before reaching the button.
        mQAdActionButtonView.updateTextSizeAndIconSize(QAdUIUtils.dip2px(ACTION_BUTTON_TEXT_SIZE),
                QAdUIUtils.dip2px(ACTION_BUTTON_ICON_SIZE), QAdUIUtils.dip2px(ACTION_BUTTON_ICON_SIZE), QAdUIUtils.dip2px(ACTION_BUTTON_RADIUS_SIZE));
        mQAdActionButtonView.setTextMarginLeft(QAdUIUtils.dip2px(ACTION_BUTTON_TEXT_MARGIN_LEFT));
        mQAdActionButtonView.updateActionTvColor(Color.WHITE);
        mQAdActionButtonView.updateActionIconColor(ACTION_BUTTON_ICON_COLOR);
    }

    @Override
    public void initLayoutType(QAdMaskEndUiParams QAdMaskEndUiParams) {
        // Replaces the base behavior without calling super: the params are only stored, and
        // useNineVersionColor reads them later.
        this.mMaskEndUiParams = QAdMaskEndUiParams;
    }

    @Override
    public void setData(QAdMaskEndItem model) {
        super.setData(model);
        if (model != null) {
            // With a nine-version palette the background is left untouched rather than replaced by
            // the model's gradient.
            if (!useNineVersionColor()) {
                setBGDrawable(model.getBGColor());
            }

            mTextViewSubtitle.setText(model.getActionSubTitle());
            setCommonLabelData(model);
        }
    }

    /**
     * 九版本且有调色板时使用调色板颜色，不设置渐变背景
     */
    protected boolean useNineVersionColor() {
        // All three must hold: params present, nine version flagged, and style info carrying a
        // palette.
        return mMaskEndUiParams != null && mMaskEndUiParams.isNineVersion()
                && (mStyleInfo != null && mStyleInfo.palette != null);
    }

    protected void setBGDrawable(String color) {
        int baseColor = ColorUtils.parseColor(color);
        // A parsed value of 0 is treated as a failed parse: it is logged and the current
        // background stays.
        if (baseColor == 0) {
            QAdLog.w(TAG, "setBGDrawable err:" + color);
            return;
        }

        // With TOP_BOTTOM and four evenly spaced colors the stops fall at 0, 1/3, 2/3 and 1. The
        // top two use baseColor adjusted by getColorWithAlpha with 0.6 and 0.9, so the bottom
        // third is solid baseColor.
        int[] colors = new int[4];
        colors[0] = ColorUtils.getColorWithAlpha(0.6F, baseColor);
        colors[1] = ColorUtils.getColorWithAlpha(0.9F, baseColor);
        colors[2] = baseColor;
        colors[3] = baseColor;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(colors);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setCornerRadius(QAdUIUtils.dip2px(BG_RADIUS));
        setBackground(gradientDrawable);
    }

    protected void setCommonLabelData(QAdMaskEndItem model) {
        String commonLabel = getCommonLabelInfo(model);
        // An empty label hides the view entirely instead of showing blank text.
        if (!TextUtils.isEmpty(commonLabel)) {
            mTextViewLabel.setVisibility(VISIBLE);
            mTextViewLabel.setText(commonLabel);
        } else {
            mTextViewLabel.setVisibility(GONE);
        }
    }

    protected String getCommonLabelInfo(QAdMaskEndItem model) {
        String commonLabelStr = "";
        // A null model yields an empty string, which setCommonLabelData turns into a hidden label.
        if (model == null) {
            return commonLabelStr;
        }

        // 落地页转化组件有值，优先使用落地页转化组件。
        if (!TextUtils.isEmpty(model.getConversionTxt())) {
            commonLabelStr = model.getConversionTxt();
        } else if (model.getCommonLabels() != null && model.getCommonLabels().size() > 0) {
            commonLabelStr = getRecommendCardCommonLabelStr(model.getCommonLabels());
        }

        return commonLabelStr;
    }

    /**
     * Left empty, so background colors passed in by callers are ignored; the button's colors come
     * from initViews.
     */
    @Override
    public void updateActionBgColor(String actionButtonBgColor) {
        // do nothing
    }

    /**
     * Left empty, so the replay layout keeps its position from the layout file.
     */
    @Override
    public void setReplayLayoutPosition(int layoutId) {
    }

    @Override
    public void updateActionText(String text) {
        // 按钮另外处理
        mActionText.setVisibility(GONE);
        mQAdActionButtonView.updateActionTv(text);
    }

    @Override
    public void updateActionIcon(String iconUrl, @DrawableRes int resId) {
        // Guards against the button not having been looked up yet.
        if (mQAdActionButtonView != null) {
            mQAdActionButtonView.updateActionIcon(iconUrl, resId);
        }
    }
}
