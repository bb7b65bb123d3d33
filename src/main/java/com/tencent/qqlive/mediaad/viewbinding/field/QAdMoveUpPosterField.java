package com.tencent.qqlive.mediaad.viewbinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * Tells the full-screen pause view to lay out its poster (moved up in large mode).
 */
public class QAdMoveUpPosterField extends BaseObservableField<Boolean> {
}
