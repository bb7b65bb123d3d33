/*
 * Loads and shows Pangle reward-video ads. loadAd stores the caller's code id, extra string and
 * orientation, builds an AdSlot from them and hands it to the shared native loader in
 * TTAdManagerHolder, with the result delivered to the caller's listener. showAd is a separate step
 * that plays a loaded ad on an Activity. TTAdManagerHolder must have started successfully before
 * loadAd is called.
 */
package com.tencent.qqlive.panglerewardad.model

import android.app.Activity
import androidx.annotation.MainThread
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.tencent.qqlive.panglerewardad.TTAdManagerHolder

class QAdPangleRewardAdModel {

    /**
     * Replaced on each loadAd call and read only within that call.
     */
    private lateinit var mAdSlot: AdSlot

    private lateinit var mCodeId: String
    private lateinit var mExtraStr: String
    /**
     * This default is replaced by the first loadAd call before it is ever read.
     */
    private var mOrientation = 2  //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL

    fun loadAd(
        codeId: String,
        extraStr: String,
        orientation: Int,  //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
        listener: TTAdNative.RewardVideoAdListener
    ) {
        mCodeId = codeId
        mExtraStr = extraStr
        mOrientation = orientation

        mAdSlot = AdSlot.Builder()
            .setCodeId(mCodeId)
            //模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
            .setExpressViewAcceptedSize(EXPRESS_VIEW_SIZE,
                EXPRESS_VIEW_SIZE
            )
            .setUserID("QAdPangleRewardAdModel")
            .setDownloadType(1)  // 设置下载类型，1代表app下载提示弹窗
            .setMediaExtra(mExtraStr) //extra 字段设置
            .setOrientation(mOrientation) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .setAdLoadType(TTAdLoadType.PRELOAD) //请求广告的预加载情况，不传会有默认值
            .build()
        // Throws if TTAdManagerHolder's start has not succeeded, because mTTAdNative is still
        // unset.
        TTAdManagerHolder.mTTAdNative.loadRewardVideoAd(mAdSlot, listener)
    }

    @MainThread
    fun showAd(ad: TTRewardVideoAd, context: Activity) {
        ad.showRewardVideoAd(context)
    }

    companion object {
        const val TAG = "QAdPangleRewardAdModel"

        /**
         * Used for both width and height in dp.
         */
        const val EXPRESS_VIEW_SIZE = 500f

    }


}
