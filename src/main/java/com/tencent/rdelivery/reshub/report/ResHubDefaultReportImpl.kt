package com.tencent.rdelivery.reshub.report

import android.util.Log
import com.tencent.raft.standard.report.IRReport

/**
 * Default ResHub report: events are written to the system log.
 */
class ResHubDefaultReportImpl : IRReport {
    override fun report(eventName: String, params: Map<String, String>): Boolean {
        Log.i("ResHubReport", "$eventName $params")
        return true
    }
}
