package com.tencent.qqlive.mediaad.viewbinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * Set: the pause ad view reports its origin exposure.
 */
public class QAdOriginExposureField extends BaseObservableField<Boolean> {
}
