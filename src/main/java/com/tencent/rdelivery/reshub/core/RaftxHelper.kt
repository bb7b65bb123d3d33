/*
 * Reports this component's startup outcome to RAFT measurement under a fixed component name and
 * version.
 */
package com.tencent.rdelivery.reshub.core

import android.content.Context
import com.tencent.raft.measure.RAFTMeasure
import com.tencent.raft.measure.config.RAFTComConfig

object RaftxHelper {
    private const val COM_NAME = "Reshub-Android"
    private const val COM_VERSION = "1.7.00"
    private const val SLI_INIT_STATUS = "init_success"
    private const val SLI_INIT_COST = "init_cost"

    private val RAFT_COM_CONFIG = RAFTComConfig(
        COM_NAME,
        COM_VERSION
    )

    /**
     * Each call enables crash monitoring for the component, then records whether init succeeded
     * and sends its cost as an averaged metric.
     */
    fun reportStartUpInfoToRaft(context: Context, success: Boolean, cost: Long) {
        RAFTMeasure.enableCrashMonitor(context, RAFT_COM_CONFIG)
        RAFTMeasure.reportSuccess(context, RAFT_COM_CONFIG, SLI_INIT_STATUS, success)
        RAFTMeasure.reportAvg(context, RAFT_COM_CONFIG, SLI_INIT_COST, cost)
    }
}
