/*
 * Runnable base that holds its target weakly; subclasses get null from getRef once the target is
 * collected.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 弱引用任务：持有对象被回收后任务不再做事。
 */
abstract class TabWeakTask<Ref> implements Runnable {
    private final WeakReference<Ref> mRef;

    protected TabWeakTask(Ref ref) {
        mRef = new WeakReference<>(ref);
    }

    @Nullable
    protected Ref getRef() {
        return mRef.get();
    }
}
