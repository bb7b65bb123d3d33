package com.tencent.submarine.business.mvvm.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * An animation's state: 0 play, 1 pause, 2 cancel.
 */
public class ShowAnimationField extends BaseObservableField<Integer> {
}
