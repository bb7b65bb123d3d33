package com.tencent.submarine.business.mvvm.launchplay

import android.app.Activity
import android.content.Context
import com.tencent.submarine.android.component.player.api.VideoInfo
import com.tencent.submarine.android.component.playerwithui.api.PlayerBuilder
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.business.tab.manager.TabManagerHelper
import com.tencent.submarine.launchplay.LaunchPlayInitDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * "Play at once" on a cold start: while the home page is still being set up, the player of the
 * first feed is made and the launch video (a launch URL's or the last watched one) is loaded, so
 * the first feed proxy takes the ready player over instead of making its own.
 */
object OneTakeLaunchPlay {
    private const val TAG = "OneTakeLaunchPlay"
    private const val TOGGLE = "toggle_one_take_launch_play"

    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var preCreateJob: Job? = null
    private var player: PlayerWithUi? = null
    private var videoLoaded = false

    fun useOneTakeLaunchPlay(): Boolean = TabManagerHelper.isToggleOn(TOGGLE)

    /** Starts making the player once; the job ends when it is made (null when not used). */
    fun preCreatePlayer(context: Context): Job? {
        if (!useOneTakeLaunchPlay() || context !is Activity) {
            return null
        }
        preCreateJob?.let { return it }
        val job = scope.launch {
            val newPlayer = PlayerBuilder.defaultMainPlayerBuilder(context).build()
            val launchData = LaunchPlayInitDataManager.getLaunchVideoData()
            if (launchData != null && launchData.isValid()) {
                val videoInfo = VideoInfo(launchData.vid, launchData.cid)
                videoInfo.setVideoSkipStart(launchData.startTime)
                newPlayer.loadVideo(videoInfo)
                videoLoaded = true
            }
            player = newPlayer
            QQLiveLog.i(TAG, "player made, loaded=$videoLoaded")
        }
        preCreateJob = job
        return job
    }

    /** The made player, handed out once (null when none is ready). */
    fun takeOverPlayer(): PlayerWithUi? {
        val made = player
        player = null
        return made
    }

    fun isVideoLoaded(): Boolean = videoLoaded
}
