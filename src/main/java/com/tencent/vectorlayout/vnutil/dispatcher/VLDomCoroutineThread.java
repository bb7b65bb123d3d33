/*
 * Dispatches each coroutine block by posting it to a Handler on one DOM thread's looper, so blocks
 * run on that thread in posting order.
 */
package com.tencent.vectorlayout.vnutil.dispatcher;

import android.os.Handler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Runs coroutines on one DOM thread.
 */
public class VLDomCoroutineThread extends CoroutineDispatcher {
    private final Handler mHandler;

    public VLDomCoroutineThread(int threadId) {
        // Only ids below VLMultiDomManager's thread count get a looper; other ids get null.
        mHandler = new Handler(VLMultiDomManager.getLooperByThreadId(threadId));
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        mHandler.post(block);
    }
}
