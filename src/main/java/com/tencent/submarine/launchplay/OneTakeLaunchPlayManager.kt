/*
 * Builds the home playback fragment once at startup, either in the background through preparePlay
 * or synchronously on the main thread through takeOverFragment. preparePlay starts fragment
 * building and player pre-creation in parallel, waits for both, then builds the fragment under the
 * object lock. takeOverFragment holds the same lock. Whichever path sets hasTakeOver first
 * delivers the fragment, and the other path gets nothing.
 */
package com.tencent.submarine.launchplay

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.MainThread
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.business.mvvm.launchplay.OneTakeLaunchPlay
import com.tencent.submarine.ui.fragment.OneTakeLaunchHomePlayFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 描述：一次性启首页播放器特化的管理特化类
 * 只在启动使用，完成接管后不再使用。
 */
@SuppressLint("StaticFieldLeak")
object OneTakeLaunchPlayManager {
    private const val TAG = "OneTakeLaunchPlayManager"

    /**
     * SupervisorJob keeps one failing child from cancelling the other; the whole scope is
     * cancelled once takeOverFragment wins.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private var hasTakeOver: Boolean = false // 避免被二次接管
    /**
     * Non-null once preparePlay has run; it serves as the reentry guard and also supplies
     * takeOverFragment's fragment.
     */
    private var playFragmentBuilder: PlayFragmentBuilder? = null

    @MainThread
    fun preparePlay(
        context: Context,
        afterPrepared: Consumer<OneTakeLaunchHomePlayFragment>
    ) {
        QQLiveLog.i(TAG, "preparePlay")
        // 防护多次调用
        if (playFragmentBuilder != null) {
            QQLiveLog.e(TAG, "preparePlay reenter")
            return
        }
        playFragmentBuilder = PlayFragmentBuilder(context)
        val buildFragmentJob = scope.launch {
            playFragmentBuilder!!.asyncBuildFragment()
        }
        val buildPlayerJob = OneTakeLaunchPlay.preCreatePlayer(context)
        scope.launch {
            // 等待decorView加载的差不多的时候
            buildFragmentJob.join()
            buildPlayerJob?.join()
            // Locks the same monitor as the synchronized takeOverFragment, so checking and setting
            // hasTakeOver is atomic against it.
            val fragment = synchronized(this@OneTakeLaunchPlayManager) {
                if (hasTakeOver) {
                    return@launch
                }
                val built = playFragmentBuilder!!.syncBuildFragment()
                // Once set, takeOverFragment returns null, because afterPrepared receives
                // the fragment.
                hasTakeOver = true
                built
            }
            QQLiveLog.i(TAG, "prepare done fragment=$fragment")
            // accept runs on a Default dispatcher thread, not the main thread.
            afterPrepared.accept(fragment)
        }
    }

    @MainThread
    @Synchronized
    fun takeOverFragment(): OneTakeLaunchHomePlayFragment? {
        QQLiveLog.i(TAG, "takeOverFragment")
        // 目前仅接管一次，外部直接拿playFragment
        if (hasTakeOver) {
            return null
        }
        hasTakeOver = true
        // The prepare coroutine has handed out no fragment yet, so the background work is abandoned.
        try {
            // 取消holder
            QQLiveLog.i(TAG, "cancel scope")
            scope.cancel()
        } catch (e: Exception) {
            QQLiveLog.e(TAG, "cancel excption=$e")
        }
        // 主线程同步创建
        return playFragmentBuilder?.syncBuildFragment()
    }
}
