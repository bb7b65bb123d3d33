/*
 * Base for work run on a worker thread, with IO and network load flags and a submitTime that
 * starts at 0.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

import androidx.annotation.WorkerThread

abstract class IdleTask(
    val checkIoLoad: Boolean = false,
    val checkNetLoad: Boolean = false
)  {

    var submitTime = 0L

    override fun toString(): String {
        return "IdleTask(io=$checkIoLoad, net=$checkNetLoad hashCode:${hashCode()})"
    }

    @WorkerThread
    abstract fun run()
}
