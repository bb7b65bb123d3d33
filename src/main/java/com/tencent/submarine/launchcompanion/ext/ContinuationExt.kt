/*
 * Resumes a continuation successfully only if it has not completed yet, ignoring later results.
 */
package com.tencent.submarine.launchcompanion.ext

import kotlinx.coroutines.CancellableContinuation

fun <T> CancellableContinuation<T>.resumeIfNotCompleted(result: T) {
    if (!isCompleted) {
        resumeWith(Result.success(result))
    }
}
