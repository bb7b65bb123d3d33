/*
 * Shows the teen-guardian reminder dialog at most once per local day, as the launch chain's
 * priority-6 step. onPreparing makes the task ready only when there is a top activity, the
 * teen-guardian service is found with teen mode off, the stored show day is not today and the
 * toggle is on. onDispatching then shows the dialog and suspends until it is dismissed.
 */
package com.tencent.submarine.launchcompanion

import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService
import com.tencent.raft.raftframework.RAFT
import com.tencent.submarine.basic.kv.config.KVLong
import com.tencent.submarine.basic.lifecycle.LifeCycleModule
import com.tencent.submarine.launchcompanion.ext.isToggleOn
import com.tencent.submarine.launchcompanion.ext.resumeIfNotCompleted
import com.tencent.submarine.teenguardian.view.TeenGuardianDialog
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.TimeUnit

/**
 * The teen-guardian reminder of the launch chain: while teen-guardian mode is off, the reminder
 * dialog shows once a day (toggle "config_launch_teen_guardian"); the task ends when it is closed.
 */
class TeenGuardianTask : BaseLaunchCompanionTask() {
    companion object {
        private val KV_LAST_SHOW_DAY = KVLong("teen_guardian_dialog_last_show_day", -1L)

        /**
         * Days since the epoch in the device's current time zone: the zone offset is added before
         * dividing, so with +8 h an instant at 20:00 UTC counts as the next day and the day turns
         * at local midnight.
         */
        private fun today(): Long = TimeUnit.MILLISECONDS.toDays(
            System.currentTimeMillis() + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()))
    }

    override fun priority(): Int {
        return 6
    }

    override suspend fun onPreparing(): Boolean {
        val service = RAFT.get(IVBTeenGuardianService::class.java) ?: return false
        return LifeCycleModule.getTopStackActivity() != null && !service.isTeenModeOpen
                && KV_LAST_SHOW_DAY.get() != today() && isToggleOn("config_launch_teen_guardian")
    }

    override suspend fun onDispatching(): Boolean = suspendCancellableCoroutine { cont ->
        val activity = LifeCycleModule.getTopStackActivity()
        if (activity == null || activity.isFinishing) {
            cont.resumeIfNotCompleted(false)
        } else {
            val dialog = TeenGuardianDialog(activity)
            dialog.setOnDismissListener { cont.resumeIfNotCompleted(true) }
            // The day is stored before the dialog shows, so a second launch that day skips the
            // reminder even if this dialog is never closed.
            KV_LAST_SHOW_DAY.put(today())
            dialog.show()
        }
    }
}
