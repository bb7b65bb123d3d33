/*
 * An Integer observable field of its own type that adds no logic, so all setting and notifying
 * comes from BaseObservableField and LiveData.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：ViewAttachField
 */
public class ViewAttachField extends BaseObservableField<Integer> {
    public ViewAttachField() {
    }

    public ViewAttachField(Integer value) {
        super(value);
    }
}
