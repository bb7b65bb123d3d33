package com.tencent.qqlive.modules.mvvm_architecture.databinding.operation;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingOperation;

/**
 * 作用在 View 上的绑定操作
 */
public abstract class ViewOperation<V, F extends BaseObservableField<T>, T> extends BindingOperation<V, F, T> {
}
