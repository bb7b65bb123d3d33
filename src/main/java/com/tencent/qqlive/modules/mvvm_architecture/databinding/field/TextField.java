/*
 * A String observable field; a value given to the constructor reaches each observer once that
 * observer becomes active.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：TextField
 */
public class TextField extends BaseObservableField<String> {
    public TextField() {
    }

    public TextField(String value) {
        super(value);
    }
}
