/*
 * Asks for push notification permission at launch. onPreparing requires a top activity,
 * PushPermissionUtil saying the dialog should show, and the config_launch_push_permission toggle.
 * onDispatching shows the dialog and resumes with true when the callback fires.
 */
package com.tencent.submarine.launchcompanion

import com.tencent.submarine.basic.lifecycle.LifeCycleModule
import com.tencent.submarine.business.push.api.PushPermissionCallback
import com.tencent.submarine.business.push.api.PushPermissionStatus
import com.tencent.submarine.business.push.utils.PushPermissionUtil
import com.tencent.submarine.launchcompanion.ext.isToggleOn
import com.tencent.submarine.launchcompanion.ext.resumeIfNotCompleted
import kotlinx.coroutines.suspendCancellableCoroutine

class PushPermissionTask : BaseLaunchCompanionTask() {
    /**
     * Priority 2, between PrivacyTask's 0 and LocationPermissionTask's 7.
     */
    override fun priority(): Int {
        return 2
    }

    override suspend fun onDispatching(): Boolean = suspendCancellableCoroutine { cont ->
        LifeCycleModule.getTopStackActivity()?.let { activity ->
            PushPermissionUtil.showPushPermissionDialog(
                activity,
                object : PushPermissionCallback {
                    // The status is ignored, null included, so any result counts as done.
                    override fun onResult(status: PushPermissionStatus?) {
                        cont.resumeIfNotCompleted(true)
                    }

                })
        }
    }

    override suspend fun onPreparing(): Boolean {
        return LifeCycleModule.getTopStackActivity()?.let {
            // This inner return exits onPreparing directly. The elvis false applies only when no
            // activity is on top.
            return ((PushPermissionUtil.isNeedShowPushPermissionDialog(it)) && (isToggleOn("config_launch_push_permission")))
        } ?: false
    }
}
