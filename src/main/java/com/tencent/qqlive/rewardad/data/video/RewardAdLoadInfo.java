package com.tencent.qqlive.rewardad.data.video;

import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;

/**
 * What a reward ad is loaded for: the scene that asks for it and the data handed through to the reward server.
 */
public class RewardAdLoadInfo {
    public RewardAdSceneType mSceneType;
    public Any mTransferData;

    public RewardAdLoadInfo(RewardAdSceneType sceneType) {
        mSceneType = sceneType;
    }

    public void setMTransferData(Any transferData) {
        mTransferData = transferData;
    }
}
