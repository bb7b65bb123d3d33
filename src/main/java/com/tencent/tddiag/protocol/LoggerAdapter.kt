// Replacement for the log-diagnosis SDK's logger hook (outside SDK): where the SDK writes its own lines and
// which of the app's log files cover a time range.
package com.tencent.tddiag.protocol

import java.io.File

interface LoggerAdapter {
    fun log(level: Int, tag: String, msg: String, throwable: Throwable?)

    /** The app's log files written between the two times (ms; 0 means open). */
    fun getLogFiles(startTimestamp: Long, endTimestamp: Long): List<File> = emptyList()

    companion object {
        const val LEVEL_DEBUG = 3
        const val LEVEL_INFO = 4
        const val LEVEL_ERROR = 6
    }
}
