/*
 * The launch chain's priority-8 step, which offers an upgrade. onPreparing compares the integer
 * version in the remote config with the installed versionCode and makes the task ready only when
 * the config value is higher and the toggle is on. onDispatching shows the dialog on the top
 * activity and suspends until it is dismissed, resuming true whichever button closed it, so the
 * task ends as FINISHED.
 */
package com.tencent.submarine.launchcompanion

import android.content.Intent
import android.net.Uri
import com.tencent.submarine.R
import com.tencent.submarine.basic.lifecycle.LifeCycleModule
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.business.framework.dialog.CommonDialog
import com.tencent.submarine.business.tab.manager.TabManagerHelper
import com.tencent.submarine.launchcompanion.ext.isToggleOn
import com.tencent.submarine.launchcompanion.ext.resumeIfNotCompleted
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The upgrade ask of the launch chain: when the remote config names a newer version than the
 * installed one (toggle "config_launch_upgrade"), a dialog offers its download page; the task ends
 * when the dialog is closed.
 */
class UpgradeTask : BaseLaunchCompanionTask() {
    companion object {
        private const val TAG = "UpgradeTask"
        private const val CONFIG_LATEST_VERSION = "upgrade_latest_version_code"
        private const val CONFIG_DOWNLOAD_URL = "upgrade_download_url"
    }

    override fun priority(): Int {
        return 8
    }

    override suspend fun onPreparing(): Boolean {
        val activity = LifeCycleModule.getTopStackActivity() ?: return false
        // A missing config value reads as 0, which is never higher than a positive installed
        // versionCode, so the task is then cancelled.
        val latest = TabManagerHelper.getConfigInt(CONFIG_LATEST_VERSION, 0)
        @Suppress("DEPRECATION")
        val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        QQLiveLog.i(TAG, "installed=$installed latest=$latest")
        return latest > installed && isToggleOn("config_launch_upgrade")
    }

    override suspend fun onDispatching(): Boolean = suspendCancellableCoroutine { cont ->
        val activity = LifeCycleModule.getTopStackActivity()
        // With no live activity the coroutine resumes false, so the base task ends as CANCEL
        // instead of FINISHED.
        if (activity == null || activity.isFinishing) {
            cont.resumeIfNotCompleted(false)
        } else {
            val dialog = CommonDialog.Builder(activity)
                .setMessage(R.string.upgrade_dialog_message)
                .setButton(CommonDialog.BUTTON_POSITIVE, R.string.upgrade_now) { _, _ ->
                    val url = TabManagerHelper.getConfigString(CONFIG_DOWNLOAD_URL)
                    // An empty or absent download URL starts no activity.
                    if (!url.isNullOrEmpty()) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
                .setButton(CommonDialog.BUTTON_NEGATIVE, R.string.upgrade_later, null)
                .create()
            dialog.setOnDismissListener { cont.resumeIfNotCompleted(true) }
            dialog.show()
        }
    }
}
