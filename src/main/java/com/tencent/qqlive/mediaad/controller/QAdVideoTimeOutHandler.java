/*
 * A timer handler that, after the base timeout callback, also shuts down its handler thread.
 */
package com.tencent.qqlive.mediaad.controller;

import com.tencent.qqlive.util.timer.QAdTimerHandler;

public class QAdVideoTimeOutHandler extends QAdTimerHandler {
    public QAdVideoTimeOutHandler(int i, ITimeOutCallback iTimeOutCallback) {
        super(i, iTimeOutCallback);
    }

    @Override
    protected void handleTimeOutCallback() {
        super.handleTimeOutCallback();
        // The thread is closed only after the callback runs, so each instance serves only a single
        // timeout.
        closeHandlerThread();
    }
}
