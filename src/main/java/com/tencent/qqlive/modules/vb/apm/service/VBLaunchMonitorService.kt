/*
 * A singleton that forwards every launch-monitoring span, tag and report call unchanged to an
 * RMLaunchMonitorService created together with it.
 */
package com.tencent.qqlive.modules.vb.apm.service

import android.content.Context
import com.tencent.qqlive.modules.vb.apm.service.rm.RMLaunchMonitorService

class VBLaunchMonitorService : ILaunchMonitorService {
    companion object {
        /**
         * The synchronized lazy initializer creates only one instance, even when first accessed
         * from several threads.
         */
        val instance: VBLaunchMonitorService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VBLaunchMonitorService() }
    }

    private var launchMonitor: ILaunchMonitorService = RMLaunchMonitorService()

    /**
     * A convenience overload that records a span with no parent.
     */
    fun beginSpan(spanName: String?) {
        launchMonitor.beginSpan(spanName, null)
    }

    override fun beginSpan(spanName: String?, parentSpanName: String?) {
        launchMonitor.beginSpan(spanName, parentSpanName)
    }

    override fun endSpan(spanName: String?) {
        launchMonitor.endSpan(spanName)
    }

    override fun addSpan(spanName: String?, beginMillis: Long, endMillis: Long) {
        launchMonitor.addSpan(spanName, beginMillis, endMillis)
    }

    override fun addTag(tagName: String?) {
        launchMonitor.addTag(tagName)
    }

    override fun reportAppFullLaunch(context: Context) {
        launchMonitor.reportAppFullLaunch(context)
    }
}
