package com.tencent.submarine.basic.basicapi.helper.crash;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Stands in for a system handler (a toast's) and handles its messages through it, catching what
 * the system throws when the window behind has gone (a bad window token), instead of crashing.
 */
public class HandlerSafe extends Handler {
    private final Handler mImpl;

    public HandlerSafe(Handler impl) {
        super(impl.getLooper());
        mImpl = impl;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            mImpl.dispatchMessage(msg);
        } catch (RuntimeException e) {
            Log.e("HandlerSafe", "dispatchMessage", e);
        }
    }
}
