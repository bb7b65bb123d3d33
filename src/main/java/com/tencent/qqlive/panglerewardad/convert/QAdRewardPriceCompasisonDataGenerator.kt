/*
 * Copies the scene type, ad type infos and penetrate info from the load info into a new
 * AdPriceComparisonRequest builder and returns the built request, setting no other fields.
 */
package com.tencent.qqlive.panglerewardad.convert

import com.tencent.qqlive.panglerewardad.data.RewardAdPriceComparisonLoadInfo
import com.tencent.qqlive.protocol.pb.AdPriceComparisonRequest

object QAdRewardPriceCompasisonDataGenerator {

    fun makeRewardPriceComparisonRequest(loadInfo: RewardAdPriceComparisonLoadInfo):AdPriceComparisonRequest {
        val builder = AdPriceComparisonRequest.Builder()
        builder.scene_type(loadInfo.sceneType)
        builder.ad_type_infos(loadInfo.adTypeInfoList)
        builder.penetrate_info(loadInfo.penetrateInfo)
        return builder.build()
    }
}
