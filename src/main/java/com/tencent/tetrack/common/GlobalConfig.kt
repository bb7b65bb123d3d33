package com.tencent.tetrack.common

/**
 * TeTrack 全局开关：DEBUG 打开时输出调试日志。
 */
object GlobalConfig {
    @JvmField
    var DEBUG: Boolean = false
}
