/*
 * Three fixed rating levels whose numeric level orders them LOW 0, MIDDLE 1, HIGH 2; toString
 * gives the display name.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

/**
 * 高/中/低评分Level
 */
sealed class Level private constructor(val level: Int, val string: String) {

    object HIGH : Level(2, "High")
    object MIDDLE : Level(1, "Middle")
    object LOW : Level(0, "Low")

    override fun toString(): String {
        return string
    }
}
