/*
 * Records the peak shake reading of a shake-to-turn interaction and turns it into report fields.
 * Readings go in through setMaxShakeValue, getReportMap and isShakeFail read that peak, and
 * reset() puts the peak back to 1.1 and mAdTurnStatus back to 0 for the next attempt.
 */
package com.tencent.qqlive.qaduikit.focus.interaction

import android.content.Context

import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils

import java.util.HashMap

class QAdFocusShakeVrHelper(
    private val mContext: Context,
    private val mShakeThreshold: Int
) {

    private companion object {

        // 摇一摇上报失败原因

        // 2:摇动数值未达到阈值
        @Deprecated("")
        private const val SHAKE_FAIL_SPEED_NOT_REACH_TARGET = 2

        // 3:其他，一般是摇一摇翻转的数值超过配置，但是未翻转成功
        @Deprecated("")
        private const val SHAKE_FAIL_OTHER = 3

        // 0:摇一摇成功
        @Deprecated("")
        private const val SHAKE_SUCCESS = 0

        // 默认翻转的数值
        @Deprecated("")
        private const val DEFAULT_SHAKE_VALUE = 1.1f
    }

    // 最大翻转的数值
    private var mMaxShakeValue = DEFAULT_SHAKE_VALUE

    var mAdTurnStatus = 0


    /**
     * Reason codes are 0 on success, and on failure 2 when the peak stayed under threshold/100 and
     * 3 otherwise. For example, with threshold 150 a peak of 1.3 gives 2 and a peak of 1.6 gives
     * 3.
     */
    private fun getShakeFailReason(isSuccess: Boolean): Int {
        return if (isSuccess) {
            SHAKE_SUCCESS
        } else {
            /*
            失败时只区分2和3
             */
            if (mMaxShakeValue < mShakeThreshold.toFloat() / 100) {
                SHAKE_FAIL_SPEED_NOT_REACH_TARGET
            } else {
                SHAKE_FAIL_OTHER
            }
        }
    }

    /**
     * 上报数据，isShake:是否摇一摇触发，isSuccess:是否翻转成功
     */
    fun getReportMap(isShake: Boolean, isSuccess: Boolean): Map<String, Any> {
        val resultMap = HashMap<String, Any>()
        resultMap["ad_turn_status"] = mAdTurnStatus
        val actStatus = if (isShake) {
            "shake"
        } else {
            "clck"
        }
        resultMap["ad_act_status"] = actStatus
        if (isShake) {
            resultMap["turn_result"] = if (isSuccess) "1" else "0"
            resultMap["gyroscope_status"] = if (QAdDeviceUtils.isSupportGyros(mContext)) 2 else 1
            resultMap["turn_fail_reason"] = getShakeFailReason(isSuccess)
            resultMap["max_acc"] = mMaxShakeValue
        }
        return resultMap
    }

    // 摇一摇是否失败过
    fun isShakeFail(): Boolean {
        // True only when some reading rose above the 1.1 starting value but still stayed under
        // threshold/100.
        return mMaxShakeValue > DEFAULT_SHAKE_VALUE && mMaxShakeValue < mShakeThreshold.toFloat() / 100
    }

    fun reset() {
        mMaxShakeValue = DEFAULT_SHAKE_VALUE
        mAdTurnStatus = 0
    }

    /**
     * 记录翻转数值的最大值
     */
    fun setMaxShakeValue(shakeValue: Double) {
        // The value only ever rises, so readings at or below 1.1 leave it unchanged until reset()
        // is called.
        this.mMaxShakeValue = maxOf(mMaxShakeValue, shakeValue.toFloat())
    }
}
