/*
 * An Integer observable field of its own type, which a binding operation's F parameter can
 * require; it starts unset or with a value.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：BgColorField
 */
public class BgColorField extends BaseObservableField<Integer> {
    public BgColorField() {
    }

    public BgColorField(Integer value) {
        super(value);
    }
}
