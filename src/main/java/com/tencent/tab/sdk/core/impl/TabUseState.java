/*
 * Records whether init, start and stop have been called, as flags that are only ever set, never
 * cleared. isInit needs init without stop, and isUsing also needs start. Because stop cannot be
 * undone, once it is set both checks stay false for this instance.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

final class TabUseState {

    @NonNull
    private final AtomicBoolean mIsCalledInitUse = new AtomicBoolean(false);
    @NonNull
    private final AtomicBoolean mIsCalledStartUse = new AtomicBoolean(false);
    @NonNull
    private final AtomicBoolean mIsCalledStopUse = new AtomicBoolean(false);

    boolean isCalledInitUse() {
        return mIsCalledInitUse.get();
    }

    boolean isCalledStartUse() {
        return mIsCalledStartUse.get();
    }

    boolean isCalledStopUse() {
        return mIsCalledStopUse.get();
    }

    boolean isInit() {
        return isCalledInitUse() && !isCalledStopUse();
    }

    boolean isUsing() {
        return isCalledInitUse() && isCalledStartUse() && !isCalledStopUse();
    }

    void setCalledInitUse() {
        mIsCalledInitUse.set(true);
    }

    void setCalledStartUse() {
        mIsCalledStartUse.set(true);
    }

    void setCalledStopUse() {
        mIsCalledStopUse.set(true);
    }
}
