/*
 * Extends the library's TextView binding adapter with two guarded operations. The first sets a
 * background drawable. The second sets text through TextField. Both skip the update when the view
 * or the value is missing, so a binding only ever replaces content and never clears it.
 */
package com.tencent.submarine.business.mvvm.databinding.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.qqlive.databinding.field.TextViewDrawableBgField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater.TextViewBindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;

public class TextInfoViewBindingAdapter extends TextViewBindingAdapter {
    @Override
    protected void initBindings() {
        // Calling super first keeps the library's TextView operations. The two pairs below are
        // then registered on this adapter.
        super.initBindings();
        registerOperation(TextField.class, new SetTextInfoOperation());
        registerOperation(TextViewDrawableBgField.class, new SetDrawableBgOperation());
    }

    static class SetDrawableBgOperation extends ViewOperation<TextView, TextViewDrawableBgField, Drawable> {
        @Override
        public void onBind(TextView view, Drawable drawable) {
            // A null drawable keeps the existing background, so binding null cannot remove it.
            if (view != null && drawable != null) {
                view.setBackground(drawable);
            }
        }
    }

    static class SetTextInfoOperation extends ViewOperation<TextView, TextField, String> {
        @Override
        public void onBind(TextView view, String text) {
            // Null or empty text leaves the previous text shown. Binding "" does not blank the
            // view.
            if(view != null && !TextUtils.isEmpty(text)) {
                view.setText(text);
            }
        }
    }
}
