/*
 * Runs the reward version of the dynamic download-guide banner, which is placed at the parent's
 * bottom-end corner and slid in sideways by the base class. When the entry animation ends and the
 * ad item's reward guide is valid, it schedules a reward corner badge and then a top banner on the
 * UI thread, and each one animates in. A reward unlock handler gets every new ad item, supplies
 * the corner tips and the guide text, and unlocks coins on each click. detach cancels the pending
 * runnables and drops the handler; after that, each reward step finds null and does nothing.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.view.preroll.downloadguide.reward.QAdInsideRewardUnlockHandler;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.qadcore.canvasad.legonative.utils.Utils;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 动态化Banner（激励）的controller.
 */
public class QAdRewardDynamicBannerAdController extends DynamicBannerAdController {

    /**
     * Duration in ms of both the corner slide and the top banner fade.
     */
    private static final int REWARD_ANIMATOR_DURATION = 300;
    /**
     * The corner's top margin goes from 30 dp down to 18 dp during its animation.
     */
    private static final float REWARD_CORNER_MARGIN_TOP_START = Utils.dpToPx(30);
    private static final float REWARD_CORNER_MARGIN_TOP_END = Utils.dpToPx(18);
    /**
     * Delays after the entry animation ends: the corner appears at 300 ms and the top banner at
     * 900 ms, so the corner always comes first.
     */
    private static final int ACTION_BUTTON_REWARD_CORNER_SHOW_DELAY = 300;
    private static final int TOP_BANNER_SHOW_DELAY = 900;

    /**
     * Not final because detach sets it to null; zoomOut is empty here, so running it has no
     * visible effect.
     */
    private Runnable mDisplayHideRunnable = this::zoomOut;
    private final Runnable mShowRewardCornerRunnable = this::showRewardCornerView;
    private final Runnable mShowTopBannerRunnable = this::showTopBannerView;
    /**
     * Last non-empty button label; the reward guide text is built from it, so it must hold the
     * newest label before handleUpdateRewardGuideDescText runs.
     */
    private String mActBtnText = "了解详情";
    private int mMarginRight = BannerAdUIParam.REWARD_DYNAMIC_MARGIN_RIGHT;

    /**
     * Created with a null callback, so the guide text is refreshed here only through
     * updateGuideView. Volatile because detach sets it to null while other paths read it; readers
     * go through getRewardUnlockHandler and check for null.
     */
    private volatile QAdInsideRewardUnlockHandler mRewardUnlockHandler = new QAdInsideRewardUnlockHandler(null);

    public QAdRewardDynamicBannerAdController(ViewGroup parent, View anchor) {
        // needDelay defaults to true.
        this(parent, anchor, true);
    }

    public QAdRewardDynamicBannerAdController(ViewGroup parent, View anchor, boolean needDelay) {
        super(parent, anchor, needDelay);
    }

    @Nullable
    private QAdInsideRewardUnlockHandler getRewardUnlockHandler() {
        return mRewardUnlockHandler;
    }

    public void setMarginRight(int rightPx) {
        this.mMarginRight = rightPx;
    }

    @Override
    public void setSpecialShowTime(int specialShowTime) {
        // Stores the time in the base field directly, without calling super.
        mSpecialBannerShowTime = specialShowTime;
    }

    @Override
    public void onClick(View view) {
        // The collector's before and after hooks wrap the whole click, including the coin unlock
        // that runs after the base click handling.
        EventCollector.getInstance().onViewClickedBefore(view);
        super.onClick(view);
        QAdInsideRewardUnlockHandler handler = getRewardUnlockHandler();
        if (handler != null) {
            handler.doUnlockCoins();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    protected void zoomOut() {
    }

    /**
     * 入场动画结束后，激励有效时延时展示角标和顶部横幅。
     */
    @Override
    protected void zoomInEnd() {
        super.zoomInEnd();
        // The corner and top banner are scheduled only when the reward guide is valid; otherwise
        // they keep the state initViews gave them.
        if (QAdBannerAdHelper.isRewardGuideValid(mAdInsideVideoItem)) {
            final QAdThreadManager adThreadManager = QAdThreadManager.INSTANCE;
            adThreadManager.execOnUiThreadDelay(mShowRewardCornerRunnable, ACTION_BUTTON_REWARD_CORNER_SHOW_DELAY);
            adThreadManager.execOnUiThreadDelay(mShowTopBannerRunnable, TOP_BANNER_SHOW_DELAY);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // While the banner is not yet showing, the reward extras start hidden so they can appear
        // only through the delayed show steps.
        if (!mIsShowing) {
            mRewardGuideTopBanner.setVisibility(View.GONE);
            mRewardCorner.setVisibility(View.GONE);
        }
    }

    @Override
    public void detach() {
        super.detach();

        // Removing the pending runnables stops a delayed hide, corner or top-banner step from
        // touching views after detach.
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mDisplayHideRunnable);
        mDisplayHideRunnable = null;
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mShowRewardCornerRunnable);
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mShowTopBannerRunnable);

        if (mRewardUnlockHandler != null) {
            mRewardUnlockHandler.detach();
            mRewardUnlockHandler = null;
        }
    }

    /**
     * 更新激励的快速解锁信息
     */
    @Override
    protected void updateGuideView() {
        super.updateGuideView();
        // Posted rather than run inline, so it runs on the UI thread after the base update and
        // replaces the text the base just set.
        QAdThreadManager.INSTANCE.postOnUiThread(this::handleUpdateRewardGuideDescText);
    }

    @Override
    protected void updateDownloadButton(String text) {
        // An empty label is ignored, so the previous label (at first the default) stays in use.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mActBtnText = text;
        QAdLog.i(TAG, "updateDownloadButton, text = " + text);
        // The label is saved even if the button or ad item is not ready yet, so the next text
        // refresh still uses it.
        if (mDownloadBtn != null && mAdInsideVideoItem != null) {
            mDownloadBtn.setText(text);
        }
    }

    private void handleUpdateRewardGuideDescText() {
        QAdLog.i(TAG, "updateRewardGuideDescText");
        QAdInsideRewardUnlockHandler handler = getRewardUnlockHandler();
        // Returns early if the views do not exist yet, or if detach has already cleared the
        // handler.
        if (mDownloadBtn == null || mDownloadBtn.getText() == null || handler == null) {
            return;
        }
        String rawText = handler.getRewardGuideDescText(mActBtnText);
        // The simple card puts the guide text on the button itself; the full card shows it in a
        // separate description view.
        if (QAdBannerAdHelper.isUseSimpleRewardGuideCard(mAdInsideVideoItem)) {
            mDownloadBtn.setText(rawText);
        } else if (mRewardGuideDesc != null) {
            mRewardGuideDesc.setText(rawText);
        }
    }

    private void showRewardCornerView() {
        if (mRewardCorner == null || mRewardUnlockHandler == null) {
            return;
        }
        String corner = mRewardUnlockHandler.getRewardLockTips();
        // Empty tips hide the corner and skip the slide animation.
        if (!TextUtils.isEmpty(corner)) {
            mRewardCorner.setVisibility(View.VISIBLE);
            mRewardCorner.setText(corner);
        } else {
            mRewardCorner.setVisibility(View.GONE);
            return;
        }
        mRewardCorner.setVisibility(View.VISIBLE);
        // 角标从上往下滑入
        ValueAnimator animator = ValueAnimator.ofFloat(REWARD_CORNER_MARGIN_TOP_START,
                REWARD_CORNER_MARGIN_TOP_END);
        animator.setDuration(REWARD_ANIMATOR_DURATION);
        // Each frame writes the animated value into the top margin, cutting it to an int, and
        // reapplies the params so the layout updates.
        animator.addUpdateListener(animation -> {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRewardCorner.getLayoutParams();
            lp.topMargin = ((Float) animation.getAnimatedValue()).intValue();
            mRewardCorner.setLayoutParams(lp);
        });
        animator.start();
    }

    private void showTopBannerView() {
        // Alpha is set to 0 before the view becomes visible, so the banner cannot flash fully
        // opaque before the first fade frame.
        mRewardGuideTopBanner.setAlpha(0F);
        mRewardGuideTopBanner.setVisibility(View.VISIBLE);

        // 简单淡入
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1.0F);
        animator.setDuration(REWARD_ANIMATOR_DURATION);
        animator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            mRewardGuideTopBanner.setAlpha(alpha);
        });
        animator.start();
    }

    @Override
    protected boolean checkNeedShow() {
        // Once the card has been clicked, the banner is no longer shown.
        return !mIsCardClicked;
    }

    @Override
    protected View getDownloadBgLayout() {
        return mDownloadBgLayout;
    }

    @Override
    protected float[] getZoomInTranslateParam() {
        // The entry offset runs from banner width plus right margin down to 0; for example, a
        // width of 200 px and a margin of 16 px start it 216 px out.
        return new float[]{BannerAdUIParam.REWARD_DYNAMIC_BG_WIDTH + mMarginRight, 0};
    }

    @Override
    protected float[] getZoomOutTranslateParam() {
        // The exit offset is the entry offset in reverse, from 0 back out to width plus margin.
        return new float[]{0, BannerAdUIParam.REWARD_DYNAMIC_BG_WIDTH + mMarginRight};
    }

    @Override
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        final FrameLayout.LayoutParams lpForBanner = new FrameLayout.LayoutParams(
                BannerAdUIParam.REWARD_DYNAMIC_BG_WIDTH, BannerAdUIParam.REWARD_DYNAMIC_BG_HEIGHT);
        lpForBanner.gravity = Gravity.END | Gravity.BOTTOM;
        // Uses the value from setMarginRight, the same one the enter and exit offsets use, so that
        // method must run before these params are built.
        lpForBanner.rightMargin = mMarginRight;
        lpForBanner.bottomMargin = BannerAdUIParam.REWARD_DYNAMIC_MARGIN_BOTTOM;
        return lpForBanner;
    }

    @Override
    public synchronized void updateAdInfo(AdInsideVideoItem adItem, int type) {
        // The handler gets each new item after the base update, so the tips and guide text follow
        // the current ad.
        super.updateAdInfo(adItem, type);
        QAdInsideRewardUnlockHandler handler = getRewardUnlockHandler();
        if (handler != null) {
            handler.updateAdItem(adItem);
        }
    }
}
