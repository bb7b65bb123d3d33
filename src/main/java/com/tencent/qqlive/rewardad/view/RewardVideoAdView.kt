/*
 * Inflates the reward tip layout into this view and fills the base class's toast and countdown
 * fields by their ids. It also creates a loading dialog with the default tip, the 2000 ms delay
 * and the default layout.
 */
package com.tencent.qqlive.rewardad.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.tencent.qqlive.rewardad.R

/**
 * Description  : 奖励广告播放层
 *
 */
open class RewardVideoAdView(context: Context):RewardVideoAdBaseView(context) {


    init {
        LayoutInflater.from(mContext).inflate(R.layout.qad_layout_player_reward_ad_tip,this,true)
        val toastTvId = R.id.award_toast_tv
        val countDownTvId = R.id.award_count_down_tv
        mToast = findViewById<TextView>(toastTvId)
        mCountTextView = findViewById<TextView>(countDownTvId)
        mLoadingBar = AutoDismissProgressDialog(context)
    }

}
