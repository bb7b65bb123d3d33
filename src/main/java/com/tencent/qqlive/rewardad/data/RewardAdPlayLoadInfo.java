package com.tencent.qqlive.rewardad.data;

import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;

/**
 * What a reward-ad play report carries besides the report itself: scene, the server's penetrate info and the
 * transfer data of the load.
 */
public class RewardAdPlayLoadInfo {
    public RewardAdSceneType mSceneType;
    public String mPenetrateInfo;
    public Any mTransferInfo;
}
