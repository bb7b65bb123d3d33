/*
 * Shares the application Context; reading it before assignment throws.
 */
package com.tencent.qqlive.modules.vb.apm.service.internal

import android.content.Context

/**
 * APM内部全局状态持有对象
 * 持有应用上下文
 */
object ApmGlobal {
    lateinit var appContext: Context
}
