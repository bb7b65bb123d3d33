package com.basicinterface.moduleprovider.listener;

import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo;

/**
 * Hears the reward server's answer to a watched reward ad (unlocked or not, with the unlock info) and the report of
 * a log-in that unlocks the video.
 */
public interface RewardAdGainGoldListener {
    void onGainGoldResponse(boolean isUnlock, RewardAdNewUnlockInfo info);

    void reportLoginAndUnlockVideo(long playedDuration);
}
