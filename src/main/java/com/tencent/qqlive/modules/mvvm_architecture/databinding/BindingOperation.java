/*
 * Binds an observable field to a target, passing every value the field emits to onBind. A later
 * bind of the same target first removes the observer of the previous bind.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 把数据域的值绑定到目标：值每次变化都交给 onBind；有生命周期时随之解绑，目标再次绑定时先解开上一次的绑定
 */
public abstract class BindingOperation<B, F extends BaseObservableField<T>, T> {
    // 每个目标上一次绑定的解绑；观察者只弱引用目标，这里不会留住目标
    private final Map<B, Runnable> mUnbinds = new WeakHashMap<>();

    public void bind(final B target, F field, LifecycleOwner owner) {
        // Removing the old observer first keeps one observer per target, so a reused view is not
        // still fed by an earlier field.
        Runnable unbind = mUnbinds.remove(target);
        if (unbind != null) {
            unbind.run();
        }
        final WeakReference<B> targetRef = new WeakReference<>(target);
        // The target is held weakly; once it is collected, further values are dropped.
        Observer<T> observer = value -> {
            B bound = targetRef.get();
            if (bound != null) {
                onBind(bound, value);
            }
        };
        // With an owner, the observer follows that owner's lifecycle; without one, it stays until
        // the next bind of the same target removes it.
        if (owner != null) {
            field.observe(owner, observer);
        } else {
            field.observeForever(observer);
        }
        mUnbinds.put(target, () -> field.removeObserver(observer));
    }

    public abstract void onBind(B target, T value);
}
