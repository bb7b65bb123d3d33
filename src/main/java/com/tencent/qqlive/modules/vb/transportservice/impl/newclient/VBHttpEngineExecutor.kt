/*
 * Wraps the thread service's task and I/O executors, looked up through RAFT on first use, as
 * coroutine dispatchers and hands out coroutine scopes bound to them.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import com.tencent.qqlive.modules.vb.threadservice.service.IVBThreadService
import com.tencent.raft.raftframework.RAFT

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

object VBHttpEngineExecutor {

    private const val TAG = "VBHttpEngineExecutor"

    private val taskDispatcher: ExecutorCoroutineDispatcher by lazy {
        RAFT.get(IVBThreadService::class.java).taskExecutorService.asCoroutineDispatcher()
    }

    private val ioDispatcher: ExecutorCoroutineDispatcher by lazy {
        RAFT.get(IVBThreadService::class.java).ioExecutorService.asCoroutineDispatcher()
    }

    @Synchronized
    @JvmStatic
    fun getIOScope(): CoroutineScope {
        // Each call builds a fresh scope with its own Job, so cancelling one caller's scope leaves
        // the others running.
        return CoroutineScope(ioDispatcher)
    }

    @Synchronized
    @JvmStatic
    fun getTaskScope(): CoroutineScope {
        return CoroutineScope(taskDispatcher)
    }
}
