package com.tencent.qqlive.modules.mvvm_architecture.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * 把数据域的值绑定到目标：值每次变化都交给 onBind；有生命周期时随之解绑
 */
public abstract class BindingOperation<B, F extends BaseObservableField<T>, T> {
    public void bind(final B target, F field, LifecycleOwner owner) {
        Observer<T> observer = value -> onBind(target, value);
        if (owner != null) {
            field.observe(owner, observer);
        } else {
            field.observeForever(observer);
        }
    }

    public abstract void onBind(B target, T value);
}
