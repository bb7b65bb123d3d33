/*
 * Registers one operation for FooterView: when a bound TextField gets a value, the footer's text
 * is set to that string.
 */
package com.tencent.submarine.basic.mvvm.databinding;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;
import com.tencent.submarine.basic.mvvm.footer.FooterView;

/**
 * Binds a list footer's text.
 */
public class FooterViewBindingAdapter extends BindingAdapter<FooterView> {
    @Override
    protected void initBindings() {
        // The operation is keyed by field class, so any TextField bound to a FooterView goes
        // through SetFooterTextOperation.
        registerOperation(TextField.class, new SetFooterTextOperation());
    }

    static class SetFooterTextOperation extends ViewOperation<FooterView, TextField, String> {
        @Override
        public void onBind(FooterView view, String text) {
            view.setText(text);
        }
    }
}
