/*
 * Shows and removes a floating reward anchor layout centered over a given root view during live
 * reward ads, and turns a click on it into a reward-ad load request. A single shared instance,
 * reached through getInstance, keeps only the most recently shown layout in one field. show and
 * hide do their view work on the UI thread. rewardAdOnClickCallback and onTouchEvent act on
 * whatever layout that field holds at the time, and do nothing when it is null.
 */
package com.tencent.qqlive.mediaad.manager;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.view.QAdRewardAnchorCornerLayout;
import com.tencent.qqlive.ona.protocol.jce.AdRewardConerItem;
import com.tencent.qqlive.player.QAdPlayerUtils;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QAdUtils;

/**
 * 直播激励广告激励中间浮出logo的管理类
 * 
 */
public class QAdRewardAnchorCornerManager {

    private static final String TAG = "[Anchor]QAdRewardAnchorCornerManager";
    private QAdRewardAnchorCornerLayout mQAdRewardAnchorCornerLayout;

    /**
     * Lazy singleton: the nested Holder class is initialized by the JVM on the first getInstance
     * call, and class initialization runs once even under concurrent calls.
     */
    public static QAdRewardAnchorCornerManager getInstance() {
        return Holder.holder;
    }

    private static class Holder {
        private static final QAdRewardAnchorCornerManager holder = new QAdRewardAnchorCornerManager();
    }

    public void show(ViewGroup rootView,
            AdRewardConerItem            item,
            QAdRewardAnchorCornerLayout.IRewardAnchorCornerListener listener) {
        // Validation runs on the calling thread, so a null root or an invalid item returns without
        // logging and without posting any UI work.
        if (rootView == null || !valid(item)) {
            return;
        }
        QAdLog.i(TAG, "show()");
        // Building, wiring and attaching the layout happen inside the posted task, so the field
        // changes only when the task runs; until then the click and touch paths still see the
        // previous value.
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            mQAdRewardAnchorCornerLayout = new QAdRewardAnchorCornerLayout(rootView.getContext());
            // A click inside the layout is routed back into rewardAdOnClickCallback on this
            // manager.
            mQAdRewardAnchorCornerLayout.setRewardAnchorItemInfo(item, listener, () -> rewardAdOnClickCallback());
            QAdPlayerUtils.addViewToParentCenter(rootView, mQAdRewardAnchorCornerLayout);
        });
    }

    /**
     * All three conditions must hold; for example an item with an image URL and a title but
     * displayInterval 0 is rejected, and show does nothing.
     */
    public boolean valid(AdRewardConerItem item) {
        return item != null && !TextUtils.isEmpty(item.loopImageUrl)
                && !TextUtils.isEmpty(item.conerTitle)
                && item.displayInterval > 0;
    }

    public void rewardAdOnClickCallback() {
        if (mQAdRewardAnchorCornerLayout == null) {
            return;
        }
        // The activity is resolved from the layout's own view context, and the request is tagged
        // with the submarine corner scene type; the layout hides (with true) only when the handler
        // reports success, otherwise it stays visible.
        boolean isCallBackSucceed = QADUtilsConfig.getServiceHandler().loadRewardAd(
                QAdUtils.getActivity(mQAdRewardAnchorCornerLayout),
                RewardAdSceneType.REWARD_AD_SCENE_TYPE_SUBMARINE_CONER);
        if (isCallBackSucceed) {
            mQAdRewardAnchorCornerLayout.hide(true);
        }
    }

    /**
     * After hide(false) the field is cleared, so later clicks and touch events become no-ops until
     * show runs again.
     */
    public void hide() {
        QAdThreadManager.INSTANCE.execOnUiThread(() ->{
            if (mQAdRewardAnchorCornerLayout != null) {
                mQAdRewardAnchorCornerLayout.hide(false);
                mQAdRewardAnchorCornerLayout = null;
            }
        });
    }

    /**
     * Returns false when no layout is held, so the caller treats the event as unhandled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mQAdRewardAnchorCornerLayout != null) {
            return mQAdRewardAnchorCornerLayout.onTouchEvent(event);
        }
        return false;
    }
}
