/*
 * Extends the TextView binding adapter with one more operation, so a TextViewDrawableBgField sets
 * its Drawable as the bound TextView's background.
 */
package com.tencent.qqlive.databinding.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.tencent.qqlive.databinding.field.TextViewDrawableBgField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater.TextViewBindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;
import com.tencent.qqlive.qadutils.QAdLog;

public class TextViewSupportBindingAdapter extends TextViewBindingAdapter {
    /**
     * Log tag for the warning written by the background operation below.
     */
    public static final String TAG = "TextViewSupportBindingAdapter";

    @Override
    protected void initBindings() {
        super.initBindings();

        // The inherited bindings are set up first, then the background operation is added for
        // TextViewDrawableBgField.
        registerOperation(TextViewDrawableBgField.class, new SetDrawableBgOperation());
    }

    static class SetDrawableBgOperation extends ViewOperation<TextView, TextViewDrawableBgField, Drawable> {

        @Override
        public void onBind(TextView view, Drawable value) {
            // A null drawable only logs a warning and returns, so the current background stays
            // instead of being cleared.
            if (value == null) {
                QAdLog.w(TAG, "setDrawableBg: value == null");
                return;
            }
            view.setBackground(value);
        }
    }

}
