package com.tencent.qqlive.mediaad.viewbinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * Set: the pause ad view highlights its action button.
 */
public class QAdActionButtonHighlightField extends BaseObservableField<Boolean> {
}
