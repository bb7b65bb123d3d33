/*
 * A Boolean field of its own type that adds nothing to BaseObservableField and keeps its
 * main-thread posting; it starts unset or with a value.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：EnableField
 */
public class EnableField extends BaseObservableField<Boolean> {
    public EnableField() {
    }

    public EnableField(Boolean value) {
        super(value);
    }
}
