/*
 * Holds a device's rating score, a raw value and its DeviceType, and derives the level from score
 * through getScoreLevel on each read.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

internal data class DeviceScore(
    val score: Int,
    val value: Int,
    val type: DeviceType
) {

    val level: Level
        get() = getScoreLevel(score)

    val isHighLevel: Boolean
        get() = level == Level.HIGH

    val isMiddleLevel: Boolean
        get() = level == Level.MIDDLE

    /**
     * Counts MIDDLE and HIGH as at least middle.
     */
    val isMiddleLevelAtLeast: Boolean
        get() = !isLowLevel

    val isLowLevel: Boolean
        get() = level == Level.LOW

    override fun toString(): String {
        return "DeviceScore(score=$score value=$value level=$level type=$type)"
    }
}
