package com.tencent.qqlive.modules.vb.push.impl.output

/**
 * The thread a push listener is called on.
 */
enum class DeliverThread {
    MAIN_THREAD,
    WORK_THREAD
}
