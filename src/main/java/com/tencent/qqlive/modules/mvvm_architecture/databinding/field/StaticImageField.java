/*
 * An Integer observable field of its own type; values set from any thread reach observers on the
 * main thread through BaseObservableField.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：StaticImageField
 */
public class StaticImageField extends BaseObservableField<Integer> {
    public StaticImageField() {
    }

    public StaticImageField(Integer value) {
        super(value);
    }
}
