/*
 * A Boolean observable field; with the no-argument constructor, observers get nothing until a
 * value is first set.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：SelectedField
 */
public class SelectedField extends BaseObservableField<Boolean> {
    public SelectedField() {
    }

    public SelectedField(Boolean value) {
        super(value);
    }
}
