/*
 * A Boolean observable field of its own type, for binding operations typed to it; the no-argument
 * constructor leaves it unset.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：ClickableField
 */
public class ClickableField extends BaseObservableField<Boolean> {
    public ClickableField() {
    }

    public ClickableField(Boolean value) {
        super(value);
    }
}
