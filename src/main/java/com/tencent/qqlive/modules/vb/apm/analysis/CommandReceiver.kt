package com.tencent.qqlive.modules.vb.apm.analysis

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.tencent.qqlive.modules.vb.apm.analysis.vss.VssDumper
import com.tencent.qqlive.modules.vb.apm.service.internal.ApmGlobal

/**
 * Local analysis commands, sent as a broadcast (ACTION, extra "cmd"): "vss" dumps the virtual memory
 * (extra "args": the categories). Started once, when local analysis is enabled.
 */
object CommandReceiver : BroadcastReceiver() {
    const val ACTION = "com.tencent.qqlive.modules.vb.apm.ANALYSIS_COMMAND"
    private var started = false

    @Synchronized
    fun start() {
        if (started) {
            return
        }
        started = true
        VssDumper.init()
        val filter = IntentFilter(ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApmGlobal.appContext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ApmGlobal.appContext.registerReceiver(this, filter)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.getStringExtra("cmd")) {
            "vss" -> VssDumper.dump(intent.getStringArrayListExtra("args"))
        }
    }
}
