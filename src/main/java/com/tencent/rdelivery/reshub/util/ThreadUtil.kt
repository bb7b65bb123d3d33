package com.tencent.rdelivery.reshub.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The one executor ResHub runs its fetches, downloads and unzips on.
 */
object ThreadUtil {
    @JvmStatic
    val executorService: ExecutorService = Executors.newFixedThreadPool(2) { runnable ->
        Thread(runnable, "ResHub-task").apply { isDaemon = true }
    }
}
