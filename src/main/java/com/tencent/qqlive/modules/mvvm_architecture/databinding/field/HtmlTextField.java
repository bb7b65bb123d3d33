/*
 * A String observable field of its own type; setting it off the main thread posts the value, as in
 * BaseObservableField.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * 绑定数据域：HtmlTextField
 */
public class HtmlTextField extends BaseObservableField<String> {
    public HtmlTextField() {
    }

    public HtmlTextField(String value) {
        super(value);
    }
}
