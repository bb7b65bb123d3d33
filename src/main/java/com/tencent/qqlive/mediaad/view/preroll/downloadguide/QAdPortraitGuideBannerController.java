/*
 * Runs a portrait guide banner that can offer a reward unlock. When the banner enters and the item
 * carries a valid reward guide with a positive valid time, a delayed runnable shows the unlock
 * tips corner with a combined rise and fade animation. Showing the corner arms mNeedRewardUnlock.
 * After that, a banner click or doPosterClick asks the unlock handler to unlock coins, and
 * onUnlockResult disarms the flag and hides the corner. Entering and exiting only toggle
 * visibility. detach cancels the runnable, detaches the handler and resets the flag.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaad.view.preroll.downloadguide.reward.QAdInsideRewardUnlockHandler;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class QAdPortraitGuideBannerController extends BannerAdBaseController implements QAdInsideRewardUnlockHandler.IRewardUnlockCallback {
    private static final int REWARD_ANIMATOR_DURATION = 300;
    /**
     * Default title shown when the title view is empty.
     */
    private static final String PORTRAIT_TITLE = "精选广告内容";
    /**
     * Default button text used when no button text is supplied.
     */
    private static final String PORTRAIT_BTN_TITLE = "立即点击，查看精彩内容";
    /**
     * Created in the constructor and set to null in detach; being volatile makes that null visible
     * to other threads that read the field.
     */
    private volatile QAdInsideRewardUnlockHandler mRewardUnlockHandler;
    /**
     * Becomes true only once non-empty lock tips are on screen; clicks trigger an unlock only
     * while it is true.
     */
    private final AtomicBoolean mNeedRewardUnlock = new AtomicBoolean(false);
    private Runnable showRewardCornerRunnable = () -> {
        // After detach both fields are null, so a late run does nothing.
        if (mRewardCorner == null || mRewardUnlockHandler == null) {
            return;
        }
        String rewardLockTips = mRewardUnlockHandler.getRewardLockTips();
        // Empty tips hide the corner and leave the flag false, so clicks will not try to unlock.
        if (TextUtils.isEmpty(rewardLockTips)) {
            mRewardCorner.setVisibility(View.GONE);
            return;
        }
        mRewardCorner.setVisibility(View.VISIBLE);
        mRewardCorner.setText(rewardLockTips);
        mNeedRewardUnlock.set(true);
        // 组合一个动画效果，上移+透明度变化
        ValueAnimator animator = ValueAnimator.ofFloat(
                BannerAdUIParam.REWARD_CORNER_MARGIN_TOP_START, BannerAdUIParam.REWARD_CORNER_MARGIN_TOP_END);
        // Moves the corner by animating its topMargin; the float value is truncated to int. The
        // layout params must be MarginLayoutParams.
        animator.addUpdateListener(animation -> {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRewardCorner.getLayoutParams();
            params.topMargin = (int) (float) animation.getAnimatedValue();
            mRewardCorner.setLayoutParams(params);
        });
        // Alpha starts at zero so the corner does not flash fully opaque before the fade begins.
        mRewardCorner.setAlpha(0f);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1.0f);
        alphaAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mRewardCorner.setAlpha(value);
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The rise and the fade run side by side, both over 300 ms.
        animatorSet.playTogether(animator, alphaAnimator);
        animatorSet.setDuration(REWARD_ANIMATOR_DURATION);
        animatorSet.start();
    };

    public QAdPortraitGuideBannerController(ViewGroup parent, View root) {
        super(parent, root);
        // Registers this controller as the handler's callback, so unlock results reach
        // onUnlockResult.
        mRewardUnlockHandler = new QAdInsideRewardUnlockHandler(this);
    }

    private void doRewardUnlockInner() {
        // A click that comes before the corner appears does not unlock anything.
        if (mNeedRewardUnlock.get()) {
            QAdLog.i("[QAd]BannerAdBaseController", "onClick, need unlock");
            QAdInsideRewardUnlockHandler rewardUnlockHandler = getRewardUnlockHandler();
            if (rewardUnlockHandler != null) {
                rewardUnlockHandler.doUnlockCoins();
            }
        }
    }

    private QAdInsideRewardUnlockHandler getRewardUnlockHandler() {
        return mRewardUnlockHandler;
    }

    @Override
    public void detach() {
        super.detach();
        // Removes any pending corner display; the runnable is then set to null so zoomIn will not
        // post it again.
        if (showRewardCornerRunnable != null) {
            QAdThreadManager.INSTANCE.removeCallBackOnUiThread(showRewardCornerRunnable);
            showRewardCornerRunnable = null;
        }
        if (mRewardUnlockHandler != null) {
            mRewardUnlockHandler.detach();
            mRewardUnlockHandler = null;
        }
        mNeedRewardUnlock.set(false);
    }

    public void doPosterClick() {
        QAdLog.i("[QAd]BannerAdBaseController", "poster click, doRewardUnlockInner");
        doRewardUnlockInner();
    }

    @Override
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        layoutParams.rightMargin = BannerAdUIParam.PORTRAIT_GUIDE_MARGIN_RIGHT;
        return layoutParams;
    }

    @Override
    public void onClick(View view) {
        // The collector calls bracket both the base click handling and the unlock attempt.
        EventCollector.getInstance().onViewClickedBefore(view);
        super.onClick(view);
        doRewardUnlockInner();
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public void onUnlockResult(boolean isSuccess) {
        // The flag is cleared whether or not the unlock succeeded, so each shown corner allows a
        // single unlock attempt.
        mNeedRewardUnlock.set(false);
        if (mRewardCorner != null) {
            mRewardCorner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showInternal() {
        super.showInternal();
        // The guide view is shown again only if the root is GONE, which is the state zoomOut
        // leaves it in.
        if (mADGuideRootView != null && mADGuideRootView.getVisibility() == View.GONE) {
            showGuideView();
        }
    }

    @Override
    public synchronized void updateAdInfo(AdInsideVideoItem item, int adShowReported) {
        super.updateAdInfo(item, adShowReported);
        // Keeps the unlock handler on the same item as the banner.
        QAdInsideRewardUnlockHandler handler = getRewardUnlockHandler();
        if (handler != null) {
            handler.updateAdItem(item);
        }
    }

    @Override
    protected void updateDownloadButton(String buttonText) {
        if (mIcon != null) {
            // Applies the portrait corner radius to the icon before the texts are filled in.
            mIcon.setCornersRadius(BannerAdUIParam.PORTRAIT_ICON_RADIUS_WIDTH);
        }
        // The default title is used only when the title view is empty, so a title set earlier
        // stays.
        if (mTitleTxt != null && TextUtils.isEmpty(mTitleTxt.getText())) {
            mTitleTxt.setText(PORTRAIT_TITLE);
        }
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = PORTRAIT_BTN_TITLE;
        }
        QAdLog.i("[QAd]BannerAdBaseController", "updateDownloadButton, text = " + buttonText);
        // The text is applied only while an ad item is present.
        if (mDownloadBtn != null && mAdInsideVideoItem != null) {
            mDownloadBtn.setText(buttonText);
        }
    }

    @Override
    protected void updateGuideView() {
        super.updateGuideView();
    }

    @Override
    protected void zoomIn() {
        // The root is made visible even when there is no item; the reward scheduling below needs
        // the item.
        mADGuideRootView.setVisibility(View.VISIBLE);
        if (mAdInsideVideoItem == null) {
            return;
        }
        if (QAdBannerAdHelper.isRewardGuideValid(mAdInsideVideoItem)) {
            int rewardValidTime = QAdBannerAdHelper.getRewardValidTime(mAdInsideVideoItem);
            // The corner is scheduled only for a positive valid time, which serves as the post
            // delay.
            if (rewardValidTime > 0 && showRewardCornerRunnable != null) {
                QAdThreadManager.INSTANCE.execOnUiThreadDelay(showRewardCornerRunnable, rewardValidTime);
            }
        }
    }

    @Override
    protected void zoomOut() {
        // Exit is an immediate hide with no animation.
        mADGuideRootView.setVisibility(View.GONE);
    }
}
