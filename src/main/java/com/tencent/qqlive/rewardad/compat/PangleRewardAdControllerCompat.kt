/*
 * Creates the Pangle reward controller by reflection and forwards load and close calls to it. The
 * class is resolved when the object is first touched, and create builds one instance. Closing, or
 * calling releaseObj, drops that instance, so create must run again before the next load.
 */
package com.tencent.qqlive.rewardad.compat

import android.app.Activity
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.qqlive.rewardad.IQAdReward
import com.tencent.qqlive.rewardad.data.video.RewardAdLoadInfo
import java.lang.reflect.Constructor

/**
 * 穿山甲激励广告业务模块
 */
object PangleRewardAdControllerCompat {
    private const val TAG: String = "[PangleRewardAd]PangleRewardAdControllerCompat"
    private var mController: Any? = null
    private var mIsInit: Boolean = false
    private val mClazz: Class<*>
    private val mConstructor: Constructor<*>

    /**
     * Runs on first access to the object, so a missing class or constructor makes that first
     * access fail.
     */
    init {
        // The controller lives in a separate module and is loaded by reflection
        mClazz =
            Class.forName("com.tencent.qqlive.panglerewardad.controller.QAdPangleRewardController")
        mConstructor = mClazz.getConstructor(Activity::class.java)
    }

    fun create(context: Activity) {
        // Later calls are ignored until releaseObj clears the flag, even when a different Activity
        // is passed.
        if (mIsInit) {
            return
        }
        mController = mConstructor.newInstance(context)
        mIsInit = true
    }

    fun loadRewardAd(
        adLoadInfo: RewardAdLoadInfo,
        listener: IQAdReward.IQAdRewardListener
    ) {
        QAdLog.d(TAG, "loadRewardAd mIsInit=" + mIsInit)
        if (mIsInit && mController != null) {
            val method = mClazz.getMethod(
                "loadRewardAd", RewardAdLoadInfo::class.java, IQAdReward.IQAdRewardListener::class.java
            )
            method.invoke(mController, adLoadInfo, listener)
        } else {
            // Without a controller, nothing else happens and the listener is never invoked.
            mIsInit = false
        }
    }

    fun closeRewardAd() {
        QAdLog.d(TAG, "closeRewardAd mIsInit=" + mIsInit)
        if (mIsInit && mController != null) {
            val method = mClazz.getMethod("closeRewardAd")
            method.invoke(mController)
            // Releasing right after close makes any further loadRewardAd a no-op until create runs
            // again.
            releaseObj()
        } else {
            mIsInit = false
        }
    }

    fun releaseObj() {
        mIsInit = false
        mController = null
    }
}
