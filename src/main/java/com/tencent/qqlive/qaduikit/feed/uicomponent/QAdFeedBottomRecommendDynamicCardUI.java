/*
 * Drives the bottom bar of a dynamic ad card, where the common-label row starts collapsed and then
 * grows to full height with an animation. setData binds the text and button, applies the theme
 * colours and rebuilds the label state through initAdExtLabelStyle. An expanded item shows the row
 * at once; a collapsed one gets a fresh height animator. delayExposureAdExtLabelUI later starts,
 * resumes or skips that animator, and pauseDelayExposureAdExtLabelUI pauses it; both only act for
 * L and N theme styles. While it runs, each height step and the start and end are reported to
 * every IPosterFeedDynamicCardAdView ancestor. The item's expanded flag is what stops the
 * animation from playing twice.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.AdActionBarThemeStyle;
import com.tencent.qqlive.protocol.pb.AdFeedImageStyleInfo;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.util.QAdFontStyleUtil;
import com.tencent.qqlive.qaduikit.feed.uicomponent.v2.QAdNVFeedBottomUIKt;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.qaduikit.feed.view.IPosterFeedDynamicCardAdView;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdViewUtils;

import java.util.ArrayList;
import java.util.List;

public class QAdFeedBottomRecommendDynamicCardUI extends QAdFeedBottomRecommendCardUI implements IQAdFeedBottomExtLabelUI {
    private static final String TAG = "QAdFeedBottomRecommendDynamicCardUI";
    /**
     * 动态卡片动画的时长
     */
    private static final long EXPEND_DURATION_MS = 400L;
    /**
     * Multiplier that turns the extInfo_display_delay seconds into milliseconds for the animator
     * start delay.
     */
    private static final int TIME_MILLISECONDS = 1000;
    /**
     * 正常标签部分固定高度的常量
     */
    public static final int COMMON_LABEL_HEIGHT = QAdUIUtils.dip2px(34.0f);

    /**
     * Rebuilt for each collapsed item in initAdExtLabelUnExpand and cancelled on every rebind; an
     * expanded item keeps the previous, cancelled instance.
     */
    protected ValueAnimator mCommonLabelExpendAnimator;
    protected TextView mTxtAdDefaultExtInfo;

    protected static final String ACTION_BUTTON_ICON_COLOR = "#FFFFFF";
    private static final int ACTION_BUTTON_TEXT_SIZE = 13;
    private static final int ACTION_BUTTON_ICON_SIZE = 16;
    private static final int ACTION_BUTTON_RADIUS_SIZE = 18;
    private static final int ACTION_BUTTON_TEXT_MARGIN_LEFT = 4;

    /**
     * 动画播放过程中监听
     */
    private List<IPosterFeedDynamicCardAdView> dynamicCardAdViewList;

    public QAdFeedBottomRecommendDynamicCardUI(Context context) {
        super(context);
    }

    public QAdFeedBottomRecommendDynamicCardUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedBottomRecommendDynamicCardUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLayoutType(QAdFeedBottomUiParams mQAdFeedBaseUiParams) {
        this.mQAdFeedBaseUiParams = mQAdFeedBaseUiParams;
        this.mCurrentUIStyle = QAdFeedUIHelper.getFeedAdBottomUIStyle(mQAdFeedBaseUiParams.getUiSizeType(), mQAdFeedBaseUiParams.getAdFeedStyle());
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        mTxtAdDefaultExtInfo = (TextView) findViewById(R.id.feed_ad_default_ext_info);
        // Button text is 13dp, icon width and height 16dp, corner radius 18dp, each converted to
        // pixels before use.
        mActionButtonView.updateTextSizeAndIconSize(QAdUIUtils.dip2px(ACTION_BUTTON_TEXT_SIZE), QAdUIUtils.dip2px(ACTION_BUTTON_ICON_SIZE), QAdUIUtils.dip2px(ACTION_BUTTON_ICON_SIZE), QAdUIUtils.dip2px(ACTION_BUTTON_RADIUS_SIZE));
        mActionButtonView.setTextMarginLeft(QAdUIUtils.dip2px(ACTION_BUTTON_TEXT_MARGIN_LEFT));
        QAdFontStyleUtil.setMediumFontStyle(mActionButtonView.getActionTv());
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);

        setViewOnClickListener(mAdImageIcon, this);
    }

    /**
     * Leaves the action button background untouched for every index and percent, so background
     * colour animation has no effect on this card.
     */
    @Override
    public void updateActionBgColor(int index, float percent) {
    }

    @Override
    public void updateActionColor(String color) {
        // 九图混排不需要播放动画
        if (isNineVersion()) {
            return;
        }
        // The colour argument is ignored: text and icon are always painted white outside the
        // nine-image layout.
        mActionButtonView.updateActionTvColor(Color.WHITE);
        mActionButtonView.updateActionIconColor(ACTION_BUTTON_ICON_COLOR);
    }

    @Override
    protected void setCommonLabelData(@NonNull QAdBottomItem bottomItem) {
        // The lookup also records which source won on the item through setSupTagType, so it must
        // run even when the result ends up empty.
        String commonLabelInfo = getCommonLabelInfo(bottomItem);
        // An empty result clears the text the view already had.
        if (!TextUtils.isEmpty(commonLabelInfo)) {
            // 总有情况要显示别的内容
            mTxtAdDefaultExtInfo.setText(commonLabelInfo);
        } else {
            mTxtAdDefaultExtInfo.setText("");
        }
    }

    /**
     * 根据优先级获取要展示的内容
     */
    private String getCommonLabelInfo(@NonNull QAdBottomItem bottomItem) {
        // Picks the label text by priority: conversion text first (tag type 1), then joined common
        // labels (tag type 0), else the default ext info (tag type 2). For example, an item with
        // empty conversion text and two common labels gets tag type 0 and the joined label string.
        if (!TextUtils.isEmpty(bottomItem.getConversionTxt())) {
            // 动态卡片的展示逻辑博外显的逻辑显示不一样导致数据类型要用的多一点
            bottomItem.setSupTagType(1);
            return bottomItem.getConversionTxt();
        } else if (bottomItem.commonLabels != null && bottomItem.commonLabels.size() > 0) {
            bottomItem.setSupTagType(0);
            return getRecommendCardCommonLabelStr(bottomItem.commonLabels);
        }
        bottomItem.setSupTagType(2);
        return bottomItem.getAdDefaultExtInfo();
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_bottom_view_dynamic_card;
    }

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
    public void setData(QAdBottomItem item, AdFeedImageStyleInfo styleInfo) {
        // In the nine-image layout the superclass binds with the style and the button background
        // is reset to white with 0 as its second argument. Otherwise the style is stored first, so
        // that setThemeColor, isHeightCard and the start delay can read it afterwards.
        if (isNineVersion()) {
            super.setData(item, styleInfo);
            if (mActionButtonView != null) {// 逻辑保护
                mActionButtonView.updateActionBgColor(Color.WHITE, 0);
            }
        } else {
            mStyleInfo = styleInfo;

            super.setData(item);

            setThemeColor();
        }
        // Runs after binding so that the label row's height and animator match the newly bound
        // item.
        initAdExtLabelStyle(item);
        changeAdFeedImageStyleInfo(styleInfo);
    }

    /**
     * Does nothing until a style has been stored, so calls made before setData leave the colours
     * as they were.
     */
    private void setThemeColor() {
        if (mStyleInfo == null) {
            return;
        }

        setPickedBackgroundColor(mStyleInfo);
        setTitleSubtitleColor(mStyleInfo);
    }

    @Override
    protected void initMargin(QAdFeedBottomUiParams bottomUiParams) {
        // Ignores bottomUiParams and only resets the button style to 0.
        if (mActionButtonView != null) {// 逻辑保护
            mActionButtonView.updateStyle(0);
        }
    }

    @Override
    protected void onSkinChange(FeedViewSkinType skinType) {
        // Only the nine-image layout reacts to skin changes here; the other layout recolours
        // itself through setSkinType.
        if (isNineVersion()) {
            QAdNVFeedBottomUIKt.changeSkinColor(this);
        }
    }

    /**
     * 标签整体的收起和展开
     */
    @Override
    public void delayExposureAdExtLabelUI(long delayMS) {
        // Only L and N theme styles get the expanding row; every other style, and a null style,
        // returns without touching the animator.
        if (!isHeightCard()) {
            QAdLog.i(TAG, "delayExposureAdExtLabelUI. is`not height card");
            return;
        }
        if (mCommonLabelExpendAnimator != null && mBottomItem != null) {
            // Order matters: an expanded item never replays, a paused animator is resumed with its
            // remaining time, and a started animator, which includes one still waiting out its
            // start delay, is left alone.
            if (mBottomItem.isDynamicCardExpanded()) {
                QAdLog.e(TAG, "delayExposureAdExtLabelUI. expanded");
                return;
            } else if (mCommonLabelExpendAnimator.isPaused()) {
                QAdLog.i(TAG, "delayExposureAdExtLabelUI. resume");
                mCommonLabelExpendAnimator.resume();
                return;
            } else if (mCommonLabelExpendAnimator.isStarted()) {
                QAdLog.e(TAG, "delayExposureAdExtLabelUI. isStarted");
                return;
            }

            // Defaults to no extra delay when the style or its delay field is missing.
            int delayDisplaySecond = 0;

            if (mStyleInfo != null && mStyleInfo.extInfo_display_delay != null) {
                delayDisplaySecond = mStyleInfo.extInfo_display_delay;
            }
            QAdLog.i(TAG, "delayExposureAdExtLabelUI. offsetMS:" + delayMS + ", startDelaySecond:" + delayDisplaySecond);
            // For example, delayMS 500 and a display delay of 2 seconds give a start delay of 500
            // + 2 × 1000 = 2500 ms.
            mCommonLabelExpendAnimator.setStartDelay(delayMS + delayDisplaySecond * TIME_MILLISECONDS);
            mCommonLabelExpendAnimator.start();
        } else {
            QAdLog.e(TAG, "delayExposureAdExtLabelUI. mCommonLabelExpendAnimator is null:" + (mCommonLabelExpendAnimator == null)
                    + ", mBottomItem is null:" + (mBottomItem == null));
        }
    }

    @Override
    public void pauseDelayExposureAdExtLabelUI() {
        // Pausing keeps the animator's progress, and a later delayExposureAdExtLabelUI call
        // resumes it through the isPaused branch.
        if (!isHeightCard()) {
            QAdLog.i(TAG, "pauseDelayExposureAdExtLabelUI. is`not height card");
            return;
        }

        QAdLog.i(TAG, "pauseDelayExposureAdExtLabelUI");
        if (mCommonLabelExpendAnimator != null) {
            mCommonLabelExpendAnimator.pause();
        }
    }

    @Override
    public void setSkinType(FeedViewSkinType feedSkinType) {
        if (isNineVersion()) {
            super.setSkinType(feedSkinType);
        } else {
            setThemeColor();
        }
    }

    private void changeAdFeedImageStyleInfo(AdFeedImageStyleInfo styleInfo) {
        if (styleInfo == null) {
            return;
        }

        // Only M and N show the small left icon, while the expanding row is tied to L and N, so an
        // N card gets both and an L card gets neither icon. A null theme style leaves the icon's
        // visibility unchanged.
        if (styleInfo.action_bar_theme_style != null) {
            switch (styleInfo.action_bar_theme_style) {
                // 只有 M、N 样式显示左侧小icon
                case AD_ACTION_BAR_THEME_STYLE_M:
                case AD_ACTION_BAR_THEME_STYLE_N:
                    setImageIconVisibility(View.VISIBLE);
                    break;
                default:
                    setImageIconVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 左侧小icon的显示和隐藏
     *
     * @param visibility 可见性
     */
    private void setImageIconVisibility(int visibility) {
        if (mAdImageIcon != null) {
            mAdImageIcon.setVisibility(visibility);
        }
    }


    /**
     * 初始化 动态卡片 标签部分
     *
     * @param bottomItem bottom数据
     */
    private void initAdExtLabelStyle(QAdBottomItem bottomItem) {
        // Cancelling first stops an animator left over from a previous item from finishing and
        // marking the new item as expanded, because the cancel flag makes its end callback skip
        // that step.
        if (mCommonLabelExpendAnimator != null) {
            mCommonLabelExpendAnimator.cancel();
        }
        // With no item the row keeps whatever height it had and no new animator is built.
        if (bottomItem == null) return;

        if (bottomItem.isDynamicCardExpanded()) {
            setCommonLabelLayoutVisible(true);
        } else {
            initAdExtLabelUnExpand();
        }
    }

    /**
     * 初始化标签内容，都是没展开态
     */
    private void initAdExtLabelUnExpand() {
        // The row starts at height 0 and alpha 0. The animation only grows the height, and the
        // content becomes visible through the fade-in at the end.
        setCommonLabelLayoutVisible(false);
        mCommonLabelExpendAnimator = ValueAnimator.ofInt(0, COMMON_LABEL_HEIGHT);
        mCommonLabelExpendAnimator.setDuration(EXPEND_DURATION_MS);
        mCommonLabelExpendAnimator.setInterpolator(new DecelerateInterpolator());

        mCommonLabelExpendAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mCommonLabelLayout == null) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = mCommonLabelLayout.getLayoutParams();
                // Only growth is reported: with an animated value of 20 and a current height of
                // 12, ancestors receive 8. A negative layout height, such as a wrap or match
                // constant, counts as 0, and a negative difference is reported as 0.
                int heightChange = (int) animation.getAnimatedValue() - getNonNegativeNumber(layoutParams.height);
                notifyDynamicCardHeightChange(getNonNegativeNumber(heightChange));

                layoutParams.height = (int) animation.getAnimatedValue();
                mCommonLabelLayout.setLayoutParams(layoutParams);
            }
        });

        mCommonLabelExpendAnimator.addListener(new AnimatorListenerAdapter() {
            // Set when the animator is cancelled, which on Android is followed by an end callback,
            // so the end callback can tell a cancel apart from a normal finish.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                notifyDynamicCardAnimationState(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On a cancel, ancestors still learn that the animation stopped, but the item
                // stays collapsed and no fade-in runs.
                if (mCanceled) {
                    notifyDynamicCardAnimationState(false);
                    return;
                }
                // Marking the item expanded is what makes later delayExposureAdExtLabelUI calls
                // and rebinds show the full row without animating.
                if (mBottomItem != null) {
                    mBottomItem.setDynamicCardExpanded(true);
                }
                notifyDynamicCardAnimationState(false);
                fadeInAdExtLabelContent();
            }
        });
    }

    /**
     * Clamps negative values to 0; for example, -2 becomes 0 and 15 stays 15.
     */
    private int getNonNegativeNumber(int number) {
        return Math.max(number, 0);
    }

    /**
     * 设置标签部分的展开和收起
     *
     * @param show 展开
     */
    private void setCommonLabelLayoutVisible(boolean show) {
        // Used for the immediate states only: full height with alpha 1, or zero height with alpha
        // 0.
        ViewGroup.LayoutParams layoutParams = mCommonLabelLayout.getLayoutParams();
        layoutParams.height = show ? COMMON_LABEL_HEIGHT : 0;
        mCommonLabelLayout.setLayoutParams(layoutParams);
        mCommonLabelLayout.setAlpha(show ? 1.0F : 0.0F);
    }

    private static final long FADE_IN_DURATION_MS = 200L;

    /**
     * 曝光样式
     */
    private void fadeInAdExtLabelContent() {
        // Runs only after a normal finish, so the label text appears only once the row has reached
        // full height.
        QAdViewUtils.fadeIn(mCommonLabelLayout, FADE_IN_DURATION_MS, null);
    }

    private void notifyDynamicCardHeightChange(int heightChange) {
        // The ancestor list is built lazily on the first notification and reused after that, so it
        // reflects the view hierarchy at that moment.
        if (dynamicCardAdViewList == null) {
            initDynamicCardAdViewList();
        }

        for (IPosterFeedDynamicCardAdView dynamicCardAdView : dynamicCardAdViewList) {
            dynamicCardAdView.onDynamicCardAdHeightChange(heightChange);
        }
    }

    /**
     * Walks up every parent to the root, collecting each one that implements
     * IPosterFeedDynamicCardAdView, nearest first; an unattached view gets an empty list.
     */
    private void initDynamicCardAdViewList() {
        dynamicCardAdViewList = new ArrayList<>();
        ViewParent nodeParent = getParent();
        while (nodeParent != null) {
            if (nodeParent instanceof IPosterFeedDynamicCardAdView) {
                dynamicCardAdViewList.add(((IPosterFeedDynamicCardAdView) nodeParent));
            }
            nodeParent = nodeParent.getParent();
        }
    }

    /**
     * 通知动画状态改变
     *
     * @param isAnimation 当前是否在动画状态
     */
    private void notifyDynamicCardAnimationState(boolean isAnimation) {
        // Sends start when true and end when false to each collected ancestor, using the same
        // lazily built list as the height notifications.
        if (dynamicCardAdViewList == null) {
            initDynamicCardAdViewList();
        }
        for (IPosterFeedDynamicCardAdView dynamicCardAdView : dynamicCardAdViewList) {
            if (isAnimation) {
                dynamicCardAdView.onDynamicCardAdAnimationStart();
            } else {
                dynamicCardAdView.onDynamicCardAdAnimationEnd();
            }
        }
    }


    /**
     * True only for the L or N theme style; a missing style counts as not tall.
     */
    private boolean isHeightCard() {
        if (mStyleInfo == null) {
            return false;
        }
        return AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_L == mStyleInfo.action_bar_theme_style ||
                AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_N == mStyleInfo.action_bar_theme_style;
    }
}
