package com.tencent.qqlive.modules.vb.apm.analysis

import java.io.Closeable
import java.io.File
import java.io.IOException

/**
 * File helpers of the local analysis.
 */
object IOUtils {
    fun writeFile(file: File, content: String) {
        file.parentFile?.mkdirs()
        file.writeText(content)
    }

    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            // nothing to do
        }
    }
}
