/*
 * Implements the launch monitor service by forwarding every span, tag and full-launch report to
 * the shared RMonitor AppLaunchMonitor instance. Spans are either opened with beginSpan and closed
 * by name with endSpan, or recorded in one call with addSpan from given times.
 */
package com.tencent.qqlive.modules.vb.apm.service.rm

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.qqlive.modules.vb.apm.service.ILaunchMonitorService
import com.tencent.rmonitor.launch.AppLaunchMonitor

/**
 *
 * 启动监控服务实现（基于 RMonitor AppLaunchMonitor）
 */
class RMLaunchMonitorService: ILaunchMonitorService {

    override fun addSpan(spanName: String?, beginMillis: Long, endMillis: Long) {
        AppLaunchMonitor.getInstance().addSpan(spanName, null, beginMillis, endMillis)
    }

    override fun addTag(tagName: String?) {
        AppLaunchMonitor.getInstance().addTag(tagName)
    }

    override fun endSpan(spanName: String?) {
        AppLaunchMonitor.getInstance().spanEnd(spanName)
    }

    override fun beginSpan(spanName: String?, parentSpanName: String?) {
        AppLaunchMonitor.getInstance().spanStart(spanName, parentSpanName)
    }

    override fun reportAppFullLaunch(context: Context) {
        val launchMonitor = AppLaunchMonitor.getInstance()
        // 如果尚未启动，先启动监控
        if (!launchMonitor.isStarted()) {
            // Starting the monitor happens only on the main thread; from any other thread the
            // whole call is posted to the main looper, so the report is sent later and
            // asynchronously.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // Needs the applicationContext to be an Application, because of the cast.
                AppLaunchMonitor.getInstance().startOnApplicationOnCreate(context.applicationContext as Application)
                AppLaunchMonitor.getInstance().reportAppFullLaunch()
            } else {
                // The reposted call checks isStarted again, so if monitoring began in the meantime
                // it only reports.
                Handler(Looper.getMainLooper()).post { reportAppFullLaunch(context) }
            }
        } else {
            // Already started, so the report goes out at once on the calling thread.
            AppLaunchMonitor.getInstance().reportAppFullLaunch()
        }
    }
}
