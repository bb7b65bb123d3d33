package com.tencent.submarine.basic.basicapi.helper.crash;

import android.util.Log;

/**
 * Runs a system runnable (a toast's show) and catches what it throws when the window behind has
 * gone, instead of crashing.
 */
public class RunnableSafe implements Runnable {
    private final Runnable mImpl;

    public RunnableSafe(Runnable impl) {
        mImpl = impl;
    }

    @Override
    public void run() {
        try {
            mImpl.run();
        } catch (RuntimeException e) {
            Log.e("RunnableSafe", "run", e);
        }
    }
}
