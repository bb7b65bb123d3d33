/*
 * Tests whether a touch point lies in a hot-area Rect; points on the right or bottom edge count as
 * outside.
 */
package com.tencent.qqlive.qaduikit.immersive

import android.graphics.Rect

// 判断坐标是否在热区内
fun isInHotArea(hotArea: Rect, touchX: Int, touchY: Int): Boolean {
    return hotArea.contains(touchX, touchY)
}
