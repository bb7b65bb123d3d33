/*
 * An Integer observable field, a separate type from ProgressField though it holds the same kind of
 * value; its constructors start it unset or set.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：SecondProgressField
 */
public class SecondProgressField extends BaseObservableField<Integer> {
    public SecondProgressField() {
    }

    public SecondProgressField(Integer value) {
        super(value);
    }
}
