package com.tencent.qqlive.modules.vb.apm.analysis

import com.google.gson.Gson
import com.tencent.qqlive.modules.vb.apm.service.internal.ApmGlobal
import java.io.File

/**
 * Where local analysis dumps go (the app's files folder, apm_dump/) and how they are written (JSON).
 */
object DumpUtils {
    val gson = Gson()

    fun getDumpPath(name: String): String {
        val dir = File(ApmGlobal.appContext.filesDir, "apm_dump")
        dir.mkdirs()
        return File(dir, name).absolutePath
    }
}
