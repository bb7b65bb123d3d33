/*
 * Default IVBNetLog that passes each call on to the IVBLogService fetched from RAFT when it is
 * constructed. The service is looked up only once, so if RAFT returns null then every method of
 * this instance silently drops its messages.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.raft.raftframework.RAFT;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VBDefaultNetLog implements IVBNetLog {

    private final IVBLogService mVBLogService;
    public VBDefaultNetLog() {
        mVBLogService = RAFT.get(IVBLogService.class);
    }

    @Override
    public void d(String tag, String msg) {
        // With no log service, messages are dropped rather than thrown, so callers never need a
        // null check.
        if (mVBLogService == null) {
            return;
        }
        mVBLogService.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        if (mVBLogService == null) {
            return;
        }
        mVBLogService.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        if (mVBLogService == null) {
            return;
        }
        mVBLogService.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        if (mVBLogService == null) {
            return;
        }
        mVBLogService.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        if (mVBLogService == null) {
            return;
        }
        mVBLogService.e(tag, msg, throwable);
    }
}
