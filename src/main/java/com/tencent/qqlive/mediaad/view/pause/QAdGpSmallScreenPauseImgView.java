/*
 * Small-screen GP pause image ad. `fillDataToView` sets the poster, hides the SPA banner, then
 * wires the GP action button's click, text and sponsor name. It then gives the button a 10 dp
 * rounded background in the normal color and, 3000 ms later, fades it to the highlight color over
 * 300 ms. Detaching cancels any pending fade.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 小屏模式下的 GP 暂停图片广告
 */
public class QAdGpSmallScreenPauseImgView extends QAdSmallScreenPauseImgView {

    /**
     * 按钮背景颜色渐变的过渡时间
     */
    private static final int ACTION_BTN_COLOR_GRADUAL_CHANGE_TIME_MS = 300;
    /**
     * 按钮开始高亮前的延迟
     */
    private static final int ACTION_BTN_HIGHLIGHT_DELAY_TIME_MS = 3000;
    /**
     * 按钮背景圆角
     */
    private static final int ACTION_BTN_RADIUS = 10;

    public QAdGpSmallScreenPauseImgView(Context context) {
        super(context);
    }

    /**
     * Always animates `mGpActionButton` directly, with the colors set by `initActionBgColor`.
     */
    private Runnable mHighLightTask = new Runnable() {
        @Override
        public void run() {
            QAdPauseAdAnimatorHelper.doBackgroundColorGradualChangeAnimation(
                    mGpActionButton, mNormalBgColor, mHighLightColor, ACTION_BTN_COLOR_GRADUAL_CHANGE_TIME_MS);
        }
    };

    @Override
    protected void fillDataToView() {
        // `initGpView` runs `initActionBgColor` before `setGpActionButtonBackground` reads
        // `mNormalBgColor`; swapping these two calls would paint the button with the color left
        // from before.
        setAdPoster();
        hideSpaView();
        initGpView();
        setGpActionButtonBackground();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    private void hideSpaView() {
        if (mSpaAdBanner != null) {
            mSpaAdBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a highlight still pending from `setGpActionButtonBackground`, so it does not run
        // after detach.
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mHighLightTask);
    }

    @Override
    public void refreshActionButtonText(String actionButtonText) {
        super.refreshActionButtonText(actionButtonText);
        // Unlike the full-screen GP view, the text is set without an emptiness check, so an empty
        // string clears the label.
        if (mGpActionButton != null) {
            mGpActionButton.setText(actionButtonText);
        }
    }

    @Override
    public void refreshInstallState(boolean packageInstalled) {
        super.refreshInstallState(packageInstalled);
        // Re-reads the action text once the parent has recorded the install state.
        updateGpActionButtonText();
    }

    private void initGpView() {
        initActionBgColor();
        setGpActionButton();
        updateGpActionButtonText();
        setGpPosterDspName();
    }

    private void setGpActionButton() {
        if (mGpActionButton == null) {
            return;
        }
        mGpActionButton.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (qAdPausePosterClickListener != null) {
                qAdPausePosterClickListener.onActionButtonClick(mClickExtraInfo);
            }
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    private void updateGpActionButtonText() {
        if (mGpActionButton == null) {
            return;
        }
        String actionBtnText = getActionButtonText();
        // Empty text leaves both the visibility and the label as they were; there is no
        // shake-style check here.
        if (!TextUtils.isEmpty(actionBtnText)) {
            mGpActionButton.setVisibility(View.VISIBLE);
            mGpActionButton.setText(actionBtnText);
        }
    }

    protected void setGpPosterDspName() {
        if (mGpPosterDspName == null) {
            return;
        }
        // Missing UI info, title info, or an empty sponsor name hides the label.
        if (mPauseAdUIInfo == null || mPauseAdUIInfo.adTitleInfo == null
                || TextUtils.isEmpty(mPauseAdUIInfo.adTitleInfo.dspName)) {
            mGpPosterDspName.setVisibility(View.GONE);
            return;
        }
        mGpPosterDspName.setText(mPauseAdUIInfo.adTitleInfo.dspName);
        mGpPosterDspName.setVisibility(View.VISIBLE);
    }

    private void setGpActionButtonBackground() {
        if (mGpActionButton == null) {
            return;
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(QAdUIUtils.dip2px(ACTION_BTN_RADIUS));
        shape.setColor(mNormalBgColor);
        mGpActionButton.setBackground(shape);
        // Posted without a try block. Each fill schedules a new task, which is removed only on
        // detach.
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(mHighLightTask, ACTION_BTN_HIGHLIGHT_DELAY_TIME_MS);
    }

}
