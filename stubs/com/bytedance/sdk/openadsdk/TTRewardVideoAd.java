// Stand-in for the Pangle ad SDK (not served; ad services get plain stand-ins): one reward video ad. Showing it
// plays the video through on the main thread: show, complete, reward verified, close (no picture is drawn).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final AdSlot mAdSlot;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener mInteractionListener;
    private TTAppDownloadListener mDownloadListener;
    private boolean mShown;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot adSlot) {
        mAdSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mInteractionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * An ad shows once; a finishing activity gets a video error.
     */
    public void showRewardVideoAd(final Activity activity) {
        final RewardAdInteractionListener listener = mInteractionListener;
        if (listener == null) {
            return;
        }
        if (mShown || activity == null || activity.isFinishing()) {
            mMainHandler.post(listener::onVideoError);
            return;
        }
        mShown = true;
        mMainHandler.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, mAdSlot.getCodeId(), 0, null);
            listener.onAdClose();
        });
    }
}
