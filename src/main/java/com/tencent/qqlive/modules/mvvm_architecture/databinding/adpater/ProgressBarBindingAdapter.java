/*
 * Binds two integer fields to a ProgressBar: ProgressField drives the main progress and
 * SecondProgressField drives the secondary progress. Each is registered under its own field class,
 * so both can be bound to the same bar independently.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater;

import android.widget.ProgressBar;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.ProgressField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.SecondProgressField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;

public class ProgressBarBindingAdapter extends BindingAdapter<ProgressBar> {

    @Override
    protected void initBindings() {
		registerOperation(ProgressField.class, new SetProgressOperation());
		registerOperation(SecondProgressField.class, new SetSecondProgressOperation());
    }

    static class SetProgressOperation extends ViewOperation<ProgressBar, ProgressField, Integer>{

        /**
         * ProgressBar clamps the value to its range, so with max 100 a value of 150 shows as 100.
         */
        @Override
        public void onBind(ProgressBar view, Integer progress) {
            view.setProgress(progress);
        }
    }

    static class SetSecondProgressOperation extends ViewOperation<ProgressBar, SecondProgressField, Integer>{

        /**
         * This sets only the secondary bar and leaves the main progress untouched.
         */
        @Override
        public void onBind(ProgressBar view, Integer progress) {
            view.setSecondaryProgress(progress);
        }
    }
}
