/*
 * An Integer observable field kept as a type apart from the other Integer fields, so a binding
 * operation typed to it accepts no other field.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：ProgressField
 */
public class ProgressField extends BaseObservableField<Integer> {
    public ProgressField() {
    }

    public ProgressField(Integer value) {
        super(value);
    }
}
