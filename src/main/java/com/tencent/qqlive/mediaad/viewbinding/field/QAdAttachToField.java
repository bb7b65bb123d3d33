package com.tencent.qqlive.mediaad.viewbinding.field;

import android.view.ViewGroup;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * The parent the pause ad view attaches to: it fills its data into it.
 */
public class QAdAttachToField extends BaseObservableField<ViewGroup> {
}
