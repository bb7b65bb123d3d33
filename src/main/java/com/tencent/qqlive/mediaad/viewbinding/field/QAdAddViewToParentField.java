package com.tencent.qqlive.mediaad.viewbinding.field;

import android.view.ViewGroup;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * The parent the pause ad view adds itself to.
 */
public class QAdAddViewToParentField extends BaseObservableField<ViewGroup> {
}
