package com.tencent.qqlive.rewardad.controller;

import android.app.Activity;

import com.tencent.qqlive.panglerewardad.TTAdManagerHolder;
import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.rewardad.IQAdReward;
import com.tencent.qqlive.rewardad.compat.PangleRewardAdControllerCompat;
import com.tencent.qqlive.rewardad.data.video.RewardAdLoadInfo;
import com.tencent.qqlive.rewardad.utils.QAdRewardConfigHelper;

/**
 * Entry of the reward ads (watch an ad to earn): loads a reward ad for a scene from the configured ad source and
 * passes its play status on to the caller: 1 load started, 2 show started, 3 request failed, 4 shown, 5 reward
 * reached, 6 unlocked (args: the unlock info and its response data), 7 not unlocked (args: the reason), 8 closed.
 */
public class QAdRewardManager implements IQAdReward.IQAdRewardListener {

    private static final String TAG = "[RewardAd]QAdRewardManager";
    private static final int AD_SOURCE_PANGLE = 1;

    public interface RewardAdListener {
        void onAdPlayStatus(int adPlayStatus, Object... args);
    }

    private final Activity mActivity;
    private RewardAdListener mRewardAdListener;
    private RewardAdNewUnlockInfo mUnlockInfo;

    public QAdRewardManager(Activity activity) {
        mActivity = activity;
    }

    public void setRewardAdListener(RewardAdListener listener) {
        mRewardAdListener = listener;
    }

    public void loadRewardAd(RewardAdLoadInfo loadInfo) {
        if (loadInfo == null || mActivity == null) {
            onEvent(3, 0, loadInfo);
            return;
        }
        mUnlockInfo = null;
        if (QAdRewardConfigHelper.getRewardAdSourceType() != AD_SOURCE_PANGLE) {
            QAdLog.i(TAG, "loadRewardAd: no reward ad source");
            onEvent(3, 0, loadInfo);
            return;
        }
        TTAdManagerHolder.INSTANCE.init(mActivity.getApplicationContext());
        PangleRewardAdControllerCompat.INSTANCE.create(mActivity);
        PangleRewardAdControllerCompat.INSTANCE.loadRewardAd(loadInfo, this);
    }

    public void closeRewardAd() {
        PangleRewardAdControllerCompat.INSTANCE.closeRewardAd();
        mRewardAdListener = null;
    }

    @Override
    public void onEvent(int event, Object... args) {
        if (event == 6 || event == 7 || event == 3) {
            // the play is over, released before anyone is told: the next load creates its controller again
            PangleRewardAdControllerCompat.INSTANCE.releaseObj();
        }
        QAdLog.i(TAG, "onEvent " + event);
        RewardAdListener listener = mRewardAdListener;
        if (listener != null && event == 6) {
            RewardAdNewUnlockInfo info = args != null && args.length > 0 && args[0] instanceof RewardAdNewUnlockInfo
                    ? (RewardAdNewUnlockInfo) args[0] : mUnlockInfo;
            listener.onAdPlayStatus(event, info, info == null ? null : info.response_data);
        } else if (listener != null) {
            listener.onAdPlayStatus(event, args == null ? new Object[0] : args);
        }
    }

    @Override
    public boolean isAdUnlock(Object adLoadInfo) {
        return mUnlockInfo != null && Boolean.TRUE.equals(mUnlockInfo.is_unlock);
    }

    @Override
    public void onUpdatePointInfo(RewardAdNewUnlockInfo unlockInfo) {
        mUnlockInfo = unlockInfo;
    }
}
