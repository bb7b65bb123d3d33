/*
 * Holds at most one pending reward tip and hands it to the host listener, whichever comes second:
 * the tip from onRewardGranted or the listener from onResume. Both calls store their part and then
 * try deliver under the same lock. onPause clears the listener, so a tip that arrives while the
 * page is hidden waits for the next onResume, and a second grant before delivery replaces the
 * first.
 */
package com.tencent.qqlive.qadsplash.splash;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 开屏奖励：开屏广告的奖励达成时记下提示，宿主页回到前台（onResume）时交给宿主展示一次。
 */
public class QAdSplashRewardManager {
    private static final String TAG = "QAdSplashRewardManager";
    private static final QAdSplashRewardManager INSTANCE = new QAdSplashRewardManager();

    private IQAdSplashRewardListener mListener;
    private String mPendingTips;
    private long mPendingShowTime;

    public static QAdSplashRewardManager getInstance() {
        return INSTANCE;
    }

    /**
     * 奖励达成，待宿主页可见时提示。
     */
    public synchronized void onRewardGranted(String tips, long showTime) {
        QAdLog.i(TAG, "onRewardGranted, tips=" + tips);
        mPendingTips = tips;
        mPendingShowTime = showTime;
        deliver();
    }

    public synchronized void onResume(IQAdSplashRewardListener listener) {
        mListener = listener;
        deliver();
    }

    public synchronized void onPause() {
        mListener = null;
    }

    private void deliver() {
        if (mListener != null && mPendingTips != null) {
            String tips = mPendingTips;
            // Cleared before the callback, so a listener that calls back into this manager cannot
            // receive the same tip twice.
            mPendingTips = null;
            mListener.onRewardTips(tips, mPendingShowTime);
        }
    }
}
