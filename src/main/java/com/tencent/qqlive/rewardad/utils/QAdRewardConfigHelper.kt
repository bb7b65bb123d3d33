package com.tencent.qqlive.rewardad.utils

/**
 * Settings of the reward ads: which ad source serves them (1 = Pangle) and the time-outs of the reward server
 * requests, in milliseconds.
 */
object QAdRewardConfigHelper {
    private const val CONN_TIME_OUT = 5000L
    private const val DNS_TIME_OUT = 3000L

    @JvmStatic
    val rewardAdSourceType: Int = 1

    @JvmStatic
    fun getRewardAdRequestConnTimeOut(): Long = CONN_TIME_OUT

    @JvmStatic
    fun getRewardAdRequestDnsTimeOut(): Long = DNS_TIME_OUT
}
