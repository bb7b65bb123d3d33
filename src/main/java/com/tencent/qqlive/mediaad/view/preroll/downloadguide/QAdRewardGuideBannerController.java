/*
 * Runs the reward download-guide banner, which sits at the parent's bottom-end corner and slides
 * and fades in and out through property animators on its root view. Its reward unlock handler is
 * registered with this controller as the callback. Each new ad item goes to the handler, each
 * click asks it to unlock coins, and each unlock result redraws the reward guide text. The button
 * and guide text come from the last non-empty label passed through the handler; after detach
 * releases the handler, the raw label is used instead. A public flag lets callers block the base
 * show step.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.view.preroll.downloadguide.reward.QAdInsideRewardUnlockHandler;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdRewardGuideBannerController extends BannerAdBaseController implements QAdInsideRewardUnlockHandler.IRewardUnlockCallback {

    private static final String TAG = "[MediaAd]RewardGuideBannerController";
    /**
     * Side padding of the button in the simple card, where the button shows the guide text instead
     * of the plain label.
     */
    private static final int SIMPLE_REWARD_BUTTON_PADDING_LR = AdCoreUtils.dip2px(9);

    /**
     * When true, showInternal returns before the base show step, so the banner stays hidden; the
     * flag is read on every show attempt.
     */
    public boolean mInterruptShow = false;

    private Runnable mDisplayHideRunnable = this::zoomOut;
    private String mActBtnText = "了解详情";

    /**
     * Registered with this controller as its callback so unlock results reach onUnlockResult.
     * Volatile because detach sets it to null.
     */
    private volatile QAdInsideRewardUnlockHandler mRewardUnlockHandler = new QAdInsideRewardUnlockHandler(this);

    public QAdRewardGuideBannerController(ViewGroup parent, View anchor) {
        super(parent, anchor);
    }

    @Nullable
    private QAdInsideRewardUnlockHandler getRewardUnlockHandler() {
        return mRewardUnlockHandler;
    }

    @Override
    public void onClick(View view) {
        // The collector hooks wrap the whole click, including the coin unlock that runs after the
        // base click handling.
        EventCollector.getInstance().onViewClickedBefore(view);
        super.onClick(view);
        QAdInsideRewardUnlockHandler handler = getRewardUnlockHandler();
        if (handler != null) {
            handler.doUnlockCoins();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    protected void zoomIn() {
        // Skipped while the views are invalid, so no animator is built on a missing root.
        if (isViewInValid()) {
            return;
        }
        QAdLog.i(TAG, "dynamic zoomIn");
        // The root is made visible before it animates in: translationX and alpha move between the
        // base params over 500 ms on an ease curve with control points (0.4, 0) and (0.2, 1).
        mADGuideRootView.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhTranslate = PropertyValuesHolder.ofFloat("translationX",
                BannerAdUIParam.ZOOM_IN_TRANSLATE_PARAM);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", BannerAdUIParam.ZOOM_IN_ALPHA_PARAM);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mADGuideRootView, pvhTranslate, pvhAlpha);
        animator.setDuration(500);
        animator.setInterpolator(new PathInterpolator(0.4f, 0, 0.2f, 1));
        animator.start();
    }

    @Override
    protected void zoomOut() {
        if (isViewInValid()) {
            return;
        }
        QAdLog.i(TAG, "dynamic zoomOut");
        PropertyValuesHolder pvhTranslate = PropertyValuesHolder.ofFloat("translationX",
                BannerAdUIParam.ZOOM_OUT_TRANSLATE_PARAM);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", BannerAdUIParam.ZOOM_OUT_ALPHA_PARAM);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mADGuideRootView, pvhTranslate, pvhAlpha);
        animator.setDuration(500);
        animator.setInterpolator(new PathInterpolator(0.4f, 0, 0.2f, 1));
        // The event listener is told when the exit animation ends, not when it starts.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QAdLog.i(TAG, "dynamic onAnimationEnd");
                if (mEventListener != null) {
                    mEventListener.onExitAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The background color is applied only after the base class has built the views.
        initBannerDetailBgColor();
    }

    @Override
    public void detach() {
        super.detach();

        // Drops any pending hide post so zoomOut cannot run on a detached banner.
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mDisplayHideRunnable);
        mDisplayHideRunnable = null;

        if (mRewardUnlockHandler != null) {
            mRewardUnlockHandler.detach();
            mRewardUnlockHandler = null;
        }
    }

    @Override
    public void onUnlockResult(boolean isUnlockSuccess) {
        // The result value is not used; the guide text is redrawn after both success and failure.
        handleUpdateRewardGuideDescText();
    }

    @Override
    public synchronized void updateAdInfo(AdInsideVideoItem adItem, int type) {
        super.updateAdInfo(adItem, type);
        QAdInsideRewardUnlockHandler handler = getRewardUnlockHandler();
        if (handler != null) {
            handler.updateAdItem(adItem);
        }
    }

    @Override
    protected void showInternal() {
        // Checked on every show, so setting the flag at any time blocks later shows.
        if (mInterruptShow) {
            return;
        }
        super.showInternal();
    }

    /**
     * 更新激励的快速解锁信息
     */
    @Override
    protected void updateGuideView() {
        super.updateGuideView();
        // Posted to the UI thread so it runs after the base update and replaces the text the base
        // set.
        QAdThreadManager.INSTANCE.postOnUiThread(this::handleUpdateRewardGuideDescText);
    }

    private void handleUpdateRewardGuideDescText() {
        QAdLog.i(TAG, "updateRewardGuideDescText");
        if (mDownloadBtn == null || mDownloadBtn.getText() == null) {
            return;
        }
        // Uses the handler's guide text, or the raw label once detach has cleared the handler.
        String rawText = getRewardGuideDescText(mActBtnText);
        if (QAdBannerAdHelper.isUseSimpleRewardGuideCard(mAdInsideVideoItem)) {
            mDownloadBtn.setText(rawText);
        } else if (mRewardGuideDesc != null) {
            mRewardGuideDesc.setText(rawText);
        }
    }

    @Override
    protected void updateDownloadButton(String text) {
        // An empty label is ignored, so the previous label (at first the default) stays in use.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mActBtnText = text;
        QAdLog.i(TAG, "updateDownloadButton, text = " + text);
        if (mDownloadBtn == null || mAdInsideVideoItem == null) {
            return;
        }
        // In the simple card the button gets side padding and the base sets the guide text on it;
        // in the full card the button keeps the plain label.
        if (QAdBannerAdHelper.isUseSimpleRewardGuideCard(mAdInsideVideoItem)) {
            mDownloadBtn.setPadding(SIMPLE_REWARD_BUTTON_PADDING_LR, 0, SIMPLE_REWARD_BUTTON_PADDING_LR, 0);
            super.updateDownloadButton(getRewardGuideDescText(text));
        } else {
            mDownloadBtn.setText(text);
        }
    }

    @Override
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        final FrameLayout.LayoutParams lpForBanner = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner wraps its content and is anchored bottom-end with fixed bottom and right
        // margins.
        lpForBanner.gravity = Gravity.END | Gravity.BOTTOM;
        lpForBanner.bottomMargin = BannerAdUIParam.DOWNLOAD_GUIDE_MARGIN_BOTTOM;
        lpForBanner.rightMargin = BannerAdUIParam.DOWNLOAD_GUIDE_MARGIN_RIGHT;
        return lpForBanner;
    }

    private String getRewardGuideDescText(String raw) {
        QAdInsideRewardUnlockHandler handler = getRewardUnlockHandler();
        if (handler != null) {
            return handler.getRewardGuideDescText(raw);
        }
        // After detach there is no handler, so the label is returned unchanged.
        return raw;
    }
}
