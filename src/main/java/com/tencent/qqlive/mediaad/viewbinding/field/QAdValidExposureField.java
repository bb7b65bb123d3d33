package com.tencent.qqlive.mediaad.viewbinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * Set: the pause ad view checks and reports its valid exposure.
 */
public class QAdValidExposureField extends BaseObservableField<Boolean> {
}
