/*
 * Log adapter that forwards each level to the IVBLogService looked up from RAFT when the object is
 * built. If that lookup returned null, every call instead writes one fixed error line to Android
 * Log, and the caller's tag, message and throwable are dropped.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.util.Log;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.raft.raftframework.RAFT;

public class VBDefaultExchangerLog implements IVBExchangerLog {

    private static final String TAG = "VBIPExchanger_VBDefaultExchangerLog";

    private static final String TIPS = "RAFT.get(IVBLogService.class) has no reference,should check RAFT";

    public final IVBLogService mLog;

    public VBDefaultExchangerLog() {
        // The service is looked up only once, so a service registered after this object is built
        // is not picked up.
        mLog = RAFT.get(IVBLogService.class);
    }

    @Override
    public void d(String tag, String msg) {
        if (mLog == null) {
            Log.e(TAG, TIPS);
        } else {
            mLog.d(tag, msg);
        }

    }

    @Override
    public void e(String tag, String msg) {
        if (mLog == null) {
            Log.e(TAG, TIPS);
        } else {
            mLog.e(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (mLog == null) {
            Log.e(TAG, TIPS);
        } else {
            mLog.i(tag, msg);
        }

    }

    @Override
    public void w(String tag, String msg) {
        if (mLog == null) {
            Log.e(TAG, TIPS);
        } else {
            mLog.w(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        // The throwable is passed on only when the service is present.
        if (mLog == null) {
            Log.e(TAG, TIPS);
        } else {
            mLog.e(tag, msg, throwable);
        }
    }
}
