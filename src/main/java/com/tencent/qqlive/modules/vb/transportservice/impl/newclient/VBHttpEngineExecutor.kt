package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import com.tencent.qqlive.modules.vb.threadservice.service.IVBThreadService
import com.tencent.raft.raftframework.RAFT

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.k1_2
import kotlinx.coroutines.l0_2
import kotlinx.coroutines.m0_2

object VBHttpEngineExecutor {

    private const val TAG = "VBHttpEngineExecutor"

    /**
     * Built on first use, so the thread service is only looked up when a scope is first requested.
     */
    private val taskDispatcher: ExecutorCoroutineDispatcher by lazy {
        k1_2.a(RAFT.get(IVBThreadService::class.java).taskExecutorService)
    }

    /**
     * The IO dispatcher is created lazily and separately from the task one.
     */
    private val ioDispatcher: ExecutorCoroutineDispatcher by lazy {
        k1_2.a(RAFT.get(IVBThreadService::class.java).ioExecutorService)
    }

    @Synchronized
    @JvmStatic
    fun getIOScope(): l0_2 {
        return m0_2.a(ioDispatcher)
    }

    @Synchronized
    @JvmStatic
    fun getTaskScope(): l0_2 {
        return m0_2.a(taskDispatcher)
    }
}
