/*
 * An Integer observable field distinct from BgColorField at the type level, so a binding operation
 * can accept one and not the other.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：TextColorField
 */
public class TextColorField extends BaseObservableField<Integer> {
    public TextColorField() {
    }

    public TextColorField(Integer value) {
        super(value);
    }
}
