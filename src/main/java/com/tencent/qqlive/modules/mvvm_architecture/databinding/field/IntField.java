/*
 * An Integer observable field with no behaviour of its own; the value constructor gives observers
 * an initial value to receive.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：IntField
 */
public class IntField extends BaseObservableField<Integer> {
    public IntField() {
    }

    public IntField(Integer value) {
        super(value);
    }
}
