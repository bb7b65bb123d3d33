/*
 * Maps each field class to the operation that applies that field to a target of type B. Subclasses
 * register these pairs in initBindings, and DataBinding reads them back by exact field class.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding;

import java.util.HashMap;
import java.util.Map;

public abstract class BindingAdapter<B>{

	private Map<Class<? extends BaseObservableField>, BindingOperation> mOperationMap = new HashMap<>();

	public BindingAdapter(){
		// This runs from the base constructor, so subclass fields are still unset while
		// initBindings runs, although mOperationMap is already built.
		initBindings();
	}

	/**
	 * 获取Field对应的operation，供DataBinding使用
	 */
	public BindingOperation getOperation(Class<? extends BaseObservableField> fieldClass) {
		return mOperationMap.get(fieldClass);
	}

	/**
	 * 注册operation
	 */
	protected <F extends BaseObservableField<T>, T> void registerOperation(Class<F> fieldClass, BindingOperation<B, F, T> operation) {
		if(fieldClass != null && operation != null) {
			mOperationMap.put(fieldClass, operation);
		} else {
			throw new IllegalArgumentException("param invalid, filedClz = " + fieldClass + ", operation = " + operation);
		}
	}

	/**
	 * 初始化
	 */
	protected abstract void initBindings();
}
