package com.tencent.submarine.launchcompanion

import com.tencent.submarine.basic.lifecycle.LifeCycleModule
import com.tencent.submarine.beginners.NewUserGuideViewHelper
import com.tencent.submarine.ui.activity.HomeActivity
import kotlinx.coroutines.delay

/**
 * The beginner guide's step of the launch chain: while the new user's guide shows over the home
 * page, the later steps wait until it is gone. startBeginnerGuideViewHidingAnimation (once the
 * first video plays) takes the guide away. Done or not needed, the home page then goes on
 * (doAfterBeginnerGuide: clipboard check, then the pending route URL).
 */
class BeginnerGuideTask : BaseLaunchCompanionTask() {
    companion object {
        private const val POLL_MS = 100L
    }

    init {
        onFinish { afterGuide() }
        onCancel { afterGuide() }
    }

    private fun afterGuide() {
        (LifeCycleModule.getTopStackActivity() as? HomeActivity)?.doAfterBeginnerGuide()
    }

    override fun priority(): Int {
        return 5
    }

    override suspend fun onPreparing(): Boolean {
        return NewUserGuideViewHelper.isShowing()
    }

    override suspend fun onDispatching(): Boolean {
        while (NewUserGuideViewHelper.isShowing()) {
            delay(POLL_MS)
        }
        return true
    }

    fun startBeginnerGuideViewHidingAnimation() {
        NewUserGuideViewHelper.hideGuideView()
    }
}
