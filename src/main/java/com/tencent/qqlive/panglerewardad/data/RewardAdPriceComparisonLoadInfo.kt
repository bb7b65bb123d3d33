package com.tencent.qqlive.panglerewardad.data

import com.tencent.qqlive.protocol.pb.AdSourceTypeInfo
import com.tencent.qqlive.protocol.pb.RewardAdSceneType

/**
 * What a price comparison asks the reward server: the scene, the ad sources that have an ad, the penetrate info.
 */
data class RewardAdPriceComparisonLoadInfo(
    val sceneType: RewardAdSceneType,
    val adTypeInfoList: List<AdSourceTypeInfo>,
    val penetrateInfo: String
)
