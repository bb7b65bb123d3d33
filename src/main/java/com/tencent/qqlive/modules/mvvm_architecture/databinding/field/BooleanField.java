package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * A true/false state of a view (checked, selected, ...).
 */
public class BooleanField extends BaseObservableField<Boolean> {
    public BooleanField() {
    }

    public BooleanField(Boolean value) {
        super(value);
    }
}
