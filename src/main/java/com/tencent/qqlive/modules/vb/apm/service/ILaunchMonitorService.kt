package com.tencent.qqlive.modules.vb.apm.service

import android.content.Context

interface ILaunchMonitorService {
    fun reportAppFullLaunch(appContext: Context)

    /**
     * 增加一个全局tag
     */
    fun addTag(tagName: String?)

    /**
     * 开启一个span
     * spanName: 当前span的名称,尽量保证在同一个parentSpan下不要重复
     * parentSpanName: 父span的名称，如果为null或空，则属于主流程span
     */
    fun beginSpan(spanName: String?, parentSpanName: String?)

    /**
     * 将当前span停止,请确保调用beginSpan和endSpan是配对的
     * spanName: 当前span的名称,尽量保证在同一个parentSpan下不要重复
     */
    fun endSpan(spanName: String?)

    /**
     * 增加一个span时间单位：毫秒
     * spanName: 当前span的名称,尽量保证在同一个parentSpan下不要重复
     * begin: 时间起点，
     * end: 时间点
     */
    fun addSpan(spanName: String?, begin: Long, end: Long)
}
