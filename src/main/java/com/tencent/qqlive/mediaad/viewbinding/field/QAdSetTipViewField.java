package com.tencent.qqlive.mediaad.viewbinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * Tells the full-screen pause view to show or hide its ad tip.
 */
public class QAdSetTipViewField extends BaseObservableField<Boolean> {
}
