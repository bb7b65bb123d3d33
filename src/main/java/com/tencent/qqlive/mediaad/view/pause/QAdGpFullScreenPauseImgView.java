/*
 * Turns the full-screen pause ad into the GP style. After the parent fills the poster and decides
 * on the shake style, it wires the GP action button's click, sponsor name, text and colors, and
 * hides the SPA banner. The button gets a rounded background in the normal color; 3000 ms later a
 * task fades it to the highlight color over 300 ms, and detaching cancels the pending task. In
 * shake style, the action text is bound to the controller and the GP button itself is hidden.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqlive.mediaad.pause.shake.IQAdPauseAdShakeController;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdGpFullScreenPauseImgView extends QAdFullScreenPauseImgView {

    /**
     * 按钮背景颜色渐变的过渡时间
     */
    protected static final int ACTION_BTN_COLOR_GRADUAL_CHANGE_TIME_MS = 300;
    /**
     * 按钮开始高亮前的延迟
     */
    protected static final int ACTION_BTN_HIGHLIGHT_DELAY_TIME_MS = 3000;
    /**
     * 按钮背景圆角
     */
    private static final int ACTION_BTN_RADIUS = 12;

    /**
     * `getHighLightView()` is read when the task runs, so a subclass that overrides it animates
     * its own view. Both colors come from `initActionBgColor`.
     */
    protected final Runnable mHighLightTask = () -> QAdPauseAdAnimatorHelper.doBackgroundColorGradualChangeAnimation(
            getHighLightView(), mNormalBgColor, mHighLightColor, ACTION_BTN_COLOR_GRADUAL_CHANGE_TIME_MS);

    public QAdGpFullScreenPauseImgView(Context context) {
        super(context);
    }

    @Override
    protected void fillDataToView() {
        // The parent must run first: `setGpActionButtonText` reads `mIsShakeStyle`, which the
        // parent's shake check sets.
        super.fillDataToView();
        initGpActionButton();
        hideSpaView();
    }

    private void hideSpaView() {
        if (mSpaAdBanner != null) {
            mSpaAdBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadShakeStyle(IQAdPauseAdShakeController controller) {
        super.loadShakeStyle(controller);
        QAdLog.i("QAdAbstractPauseImgView", "[QAd]Shake is GP shake pause image Style");
        // The same action text is bound to both shake view slots, 1 and 2.
        controller.bindShakeView(1, getActionButtonText());
        controller.bindShakeView(2, getActionButtonText());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a highlight still waiting out its 3000 ms delay, so it does not animate a
        // detached view.
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mHighLightTask);
    }

    @Override
    public void refreshActionButtonText(String actionButtonText) {
        super.refreshActionButtonText(actionButtonText);
        // Empty or null text is ignored, so the button keeps its previous label.
        if (mGpActionButton != null && !TextUtils.isEmpty(actionButtonText)) {
            mGpActionButton.setText(actionButtonText);
        }
    }

    @Override
    public void refreshInstallState(boolean packageInstalled) {
        super.refreshInstallState(packageInstalled);
        // Re-reads the button text once the parent has recorded the new install state.
        setGpActionButtonText();
    }

    /**
     * Overridable corner radius in dp, converted to pixels in `setGpActionButtonBackground`.
     */
    protected int getActionButtonRadiusDp() {
        return ACTION_BTN_RADIUS;
    }

    private void initGpActionButton() {
        setGpActionButtonClickListener();
        setGpPosterDspName();
        setGpActionButtonText();
        // `initActionBgColor` must come before `setGpActionButtonBackground`, which paints with
        // `mNormalBgColor`.
        initActionBgColor();
        setGpActionButtonBackground();
    }

    private void setGpActionButtonClickListener() {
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

    protected void setGpActionButtonText() {
        if (mGpActionButton == null || mPauseAdUIInfo == null) {
            return;
        }
        String actionText = getActionButtonText();
        // Empty text leaves the button's visibility unchanged. In shake style the button is hidden
        // even when it has text, because the text is shown through the shake views.
        if (!TextUtils.isEmpty(actionText)) {
            mGpActionButton.setText(actionText);
            mGpActionButton.setVisibility(VISIBLE);
        }
        if (mIsShakeStyle) {
            mGpActionButton.setVisibility(GONE);
        }
    }

    private void setGpPosterDspName() {
        if (mGpPosterDspName == null) {
            return;
        }
        // Missing UI info, title info, or an empty sponsor name hides the label instead of leaving
        // stale text.
        if (mPauseAdUIInfo == null || mPauseAdUIInfo.adTitleInfo == null
                || TextUtils.isEmpty(mPauseAdUIInfo.adTitleInfo.dspName)) {
            mGpPosterDspName.setVisibility(GONE);
            return;
        }
        mGpPosterDspName.setText(mPauseAdUIInfo.adTitleInfo.dspName);
        mGpPosterDspName.setVisibility(VISIBLE);
    }

    protected void setGpActionButtonBackground() {
        View backgroundView = getHighLightView();
        if (backgroundView == null) {
            return;
        }
        // If building or setting the drawable throws, the highlight is never scheduled, because
        // the post is inside the try.
        try {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(QAdUIUtils.dip2px(getActionButtonRadiusDp()));
            shape.setColor(mNormalBgColor);
            backgroundView.setBackground(shape);
            // Each call posts another delayed task; only removal on detach cancels it.
            QAdThreadManager.INSTANCE.execOnUiThreadDelay(mHighLightTask, ACTION_BTN_HIGHLIGHT_DELAY_TIME_MS);
        } catch (Throwable tr) {
            // ignore 异常下不展示背景色
        }
    }

    protected View getHighLightView() {
        return mGpActionButton;
    }

}
