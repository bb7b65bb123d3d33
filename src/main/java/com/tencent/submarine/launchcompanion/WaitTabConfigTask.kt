package com.tencent.submarine.launchcompanion

import com.tencent.submarine.rmonitor.point.KeyPointManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Holds the chain until the remote (TAB) config has been taken ("take_tab" key point), so that the
 * tasks after it read the fetched config; it waits at most WAIT_LIMIT_MS. Without a wait to do
 * (config already taken) it is cancelled at once.
 */
class WaitTabConfigTask : BaseLaunchCompanionTask() {
    companion object {
        private const val KEY_POINT_TAKE_TAB = "take_tab"
        private const val WAIT_LIMIT_MS = 1500L
    }

    override fun priority(): Int {
        return 1
    }

    override suspend fun onPreparing(): Boolean {
        return !KeyPointManager.getInstance().isKeyPointDone(KEY_POINT_TAKE_TAB)
    }

    override suspend fun onDispatching(): Boolean {
        withTimeoutOrNull(WAIT_LIMIT_MS) {
            suspendCancellableCoroutine<Unit> { cont ->
                KeyPointManager.getInstance().doTaskByKeyPoint(KEY_POINT_TAKE_TAB) {
                    if (cont.isActive) {
                        cont.resumeWith(Result.success(Unit))
                    }
                }
            }
        }
        return true
    }
}
