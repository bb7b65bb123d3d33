/*
 * An Integer observable field of its own type; like the other fields, it may be set from any
 * thread, and observers are notified on the main thread.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：VisibilityField
 */
public class VisibilityField extends BaseObservableField<Integer> {
    public VisibilityField() {
    }

    public VisibilityField(Integer value) {
        super(value);
    }
}
