/*
 * Holds the resume-play target for launch: a URL parsed once from the launching intent, otherwise
 * the last local play record, which is re-read on every access.
 */
package com.tencent.submarine.launchplay

import android.annotation.SuppressLint
import com.tencent.submarine.android.component.playerwithui.recorder.LocalPlayRecordRepository
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 描述：外部启动后续播数据统一管理器
 */
object LaunchPlayInitDataManager : LaunchPlayVideoDataGetter {
    private const val TAG = "LaunchPlayInitDataManager"
    private var launchPlayUrlData: LaunchPlayUrlData? = null
    /**
     * Set by the first handleIntentData call, so later intents are ignored even if the first one
     * failed to parse.
     */
    private val isHasHandleIntent = AtomicBoolean(false)

    /**
     * Recomputed on each read; null when no record exists or it has neither cid nor vid.
     */
    private val launchPlayRecordData: LaunchPlayRecordData?
        get() = LaunchPlayRecordData.from(LocalPlayRecordRepository.getLastPlayRecord())

    override fun getLaunchVideoData(): LaunchPlayData? {
        // url优先于record
        return launchPlayUrlData ?: launchPlayRecordData
    }

    @SuppressLint("LongLogTag")
    fun handleIntentData(intentData: String?): Boolean {
        if (isHasHandleIntent.getAndSet(true)) {
            return false
        }
        launchPlayUrlData = LaunchPlayUrlData.from(intentData)
        return launchPlayUrlData != null
    }

    /**
     * 清除缓存续播记录
     */
    fun clearLastPlayRecord() {
        LocalPlayRecordRepository.clearLastPlayRecord()
    }
}
