/*
 * Routes push logging to a replaceable ILogger under the tag VBPushService. A debug flag, changed
 * only through init, can silence debug messages; error messages are always passed on.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal

import com.tencent.qqlive.modules.vb.push.export.ILogger

internal object LogUtils {

    private const val TAG = "VBPushService"

    internal var logger: ILogger = VBLogServiceLogger()

    /**
     * Starts as true, so debug messages are written until init(false) is called.
     */
    private var debug: Boolean = true

    fun d(msg: String, optionalTag: String = "") {
        if (!debug) {
            return
        }
        // With optionalTag "Reg" the tag becomes "VBPushService : Reg"; an empty optionalTag
        // leaves plain "VBPushService".
        logger.d(TAG + if (optionalTag.isEmpty()) "" else " : $optionalTag", msg)
    }

    fun e(msg: String, optionalTag: String = "") {
        logger.e(TAG + if (optionalTag.isEmpty()) "" else " : $optionalTag", msg)
    }

    fun init(debug: Boolean) {
        this.debug = debug
    }
}
