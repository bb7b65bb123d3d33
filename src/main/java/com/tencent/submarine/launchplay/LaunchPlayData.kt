/*
 * Base for resume-playback data after an external launch, valid when cid or vid is non-blank.
 */
package com.tencent.submarine.launchplay

/**
 * 描述：外部启动后续播数据
 */
sealed class LaunchPlayData constructor(
    val cid: String?,
    val vid: String?,
    val startTime: Long
) {
    open fun isValid(): Boolean {
        return !(cid.isNullOrBlank() && vid.isNullOrBlank())
    }
}
