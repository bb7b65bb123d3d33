/*
 * Forwards each IRLog call to android.util.Log at the same level, passing the tag and message
 * unchanged and, for errors, the throwable too.
 */
package com.tencent.rdelivery.reshub.util

import android.util.Log
import com.tencent.raft.standard.log.IRLog

/**
 * Default ResHub log: the system log.
 */
class RLogImpl : IRLog {
    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun e(tag: String, msg: String, throwable: Throwable?) {
        Log.e(tag, msg, throwable)
    }
}
