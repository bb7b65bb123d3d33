package com.tencent.qqlive.rewardad;

import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo;

/**
 * A reward-ad controller: loads and shows a reward ad for a load info and tells its listener the play events:
 * 1 load started, 2 show started, 3 request failed, 4 shown, 5 reward reached, 6 unlocked (with the unlock info),
 * 7 not unlocked (with the reason), 8 closed.
 */
public interface IQAdReward<T> {

    void loadRewardAd(T adLoadInfo, IQAdRewardListener listener);

    void closeRewardAd();

    interface IQAdRewardListener {
        void onEvent(int event, Object... args);

        boolean isAdUnlock(Object adLoadInfo);

        void onUpdatePointInfo(RewardAdNewUnlockInfo unlockInfo);
    }
}
