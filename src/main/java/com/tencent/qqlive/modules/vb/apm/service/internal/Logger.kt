/*
 * Supplies one lazily built log service for the APM code: the service registered with RAFT when
 * there is one, otherwise a fallback that writes to android.util.Log. The fallback forwards the
 * plain v/d/i/w/e calls, both throwable overloads of e and the formatted iff. Every VBLogTag
 * overload and every other formatted variant does nothing.
 */
package com.tencent.qqlive.modules.vb.apm.service.internal

import android.util.Log
import com.tencent.qqlive.modules.vb.log.IVBLogService
import com.tencent.qqlive.modules.vb.log.VBLogTag
import com.tencent.raft.raftframework.RAFT

/**
 * APM模块内部日志工具类
 * 通过RAFT获取日志服务，不可用时使用默认实现
 */
object Logger {
    /**
     * Builds a new fallback on each call; null content is turned into an empty string before it
     * reaches android.util.Log.
     */
    internal fun createDefaultLogger(): IVBLogService = object : IVBLogService {
        // Reports empty paths rather than null, so callers get no log folder or zip file from the
        // fallback.
        override fun getLogFolderPath(): String? = ""

        // Nothing is buffered here, so a flush always reports false.
        override fun syncFlush(maxTime: Long): Boolean = false

        override fun syncGetLogZipFilePath(): String? = ""

        override fun v(tag: String?, content: String?) {
            Log.v(tag, content ?: "")
        }

        override fun d(tag: String?, content: String?) {
            Log.d(tag, content ?: "")
        }

        override fun d(logTag: VBLogTag?, content: String?) {}

        override fun df(tag: String?, format: String?, vararg params: Any?) {}

        override fun i(tag: String?, content: String?) {
            Log.i(tag, content ?: "")
        }

        override fun i(logTag: VBLogTag?, content: String?) {}

        // A null format logs nothing; otherwise String.format fills in params with the default
        // locale, so "%d ms" with 42 logs "42 ms", and a format whose specifiers don't match
        // params throws here.
        override fun iff(tag: String?, format: String?, vararg params: Any?) {
            if (format == null) {
                return
            }

            val log = String.format(format, *params)
            Log.i(tag, log)
        }

        override fun w(tag: String?, content: String?) {
            Log.w(tag, content ?: "")
        }

        override fun w(logTag: VBLogTag?, content: String?) {}

        override fun wf(tag: String?, format: String?, vararg params: Any?) {}

        override fun e(tag: String?, content: String?) {
            Log.e(tag, content ?: "")
        }

        override fun e(logTag: VBLogTag?, content: String?) {}

        override fun ef(tag: String?, format: String?, vararg params: Any?) {}

        override fun e(tag: String?, throwable: Throwable?) {
            // With a null throwable this logs an empty message and no stack trace.
            val message = throwable?.message ?: ""
            Log.e(tag, message, throwable)
        }

        override fun e(tag: String?, content: String?, throwable: Throwable?) {
            Log.e(tag, content, throwable)
        }

        override fun v(logTag: VBLogTag?, content: String?) {}

        override fun vf(tag: String?, format: String?, vararg params: Any?) {}

        override fun quit() { }

        override fun clear() { }
    }

    /**
     * Resolved once on first access and then cached; if RAFT returns null or throws an Exception
     * the fallback is used instead, so a successful resolution never yields null despite the
     * nullable type.
     */
    val logger: IVBLogService? by lazy {
        try {
            // 尝试使用 RAFT.get() 获取日志服务
            RAFT.get(IVBLogService::class.java) ?: createDefaultLogger()
        } catch (e: Exception) {
            // 如果 RAFT 不可用，使用默认实现或 Android Log
            // 这样可以确保日志不会导致崩溃
            Log.e("ApmLogger", "Failed to get log service", e)
            createDefaultLogger()
        }
    }
}
