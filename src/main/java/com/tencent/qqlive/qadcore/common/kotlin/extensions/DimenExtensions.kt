package com.tencent.qqlive.qadcore.common.kotlin.extensions

import android.content.res.Resources

/**
 * dp to px (as a float) on the display's density.
 */
fun getDpF(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

@JvmName("getDpFOf")
fun Int.getDpF(): Float = getDpF(this)

/**
 * "1" for true, "0" for false: the form report maps carry flags in.
 */
fun Boolean.toIntString(): String = if (this) "1" else "0"
