/*
 * A single-method callback, usable as a Kotlin lambda, for signalling that a task has finished.
 */
package com.tencent.submarine.launchcompanion

fun interface TaskFinishCallback {
    fun onFinish()
}
