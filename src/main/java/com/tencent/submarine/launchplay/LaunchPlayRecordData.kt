/*
 * Wraps the last local play record as resume data, using its saved position as the start time.
 */
package com.tencent.submarine.launchplay

import com.tencent.submarine.android.component.playerwithui.recorder.LocalPlayRecord

/**
 * 描述：本地播放记录续播数据
 */
class LaunchPlayRecordData(
    cid: String?,
    vid: String?,
    startTime: Long
) : LaunchPlayData(cid, vid, startTime) {
    companion object {
        fun from(localPlayRecord: LocalPlayRecord?): LaunchPlayRecordData? {
            return if (localPlayRecord == null) {
                null
            } else {
                LaunchPlayRecordData(
                    localPlayRecord.cid,
                    localPlayRecord.vid,
                    localPlayRecord.pos
                )
            }.takeIf {
                // Drops records with neither cid nor vid, so callers get null instead of an
                // unusable item.
                it?.isValid() == true
            }
        }
    }
}
