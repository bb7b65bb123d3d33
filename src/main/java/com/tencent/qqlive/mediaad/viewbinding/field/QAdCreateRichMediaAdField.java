package com.tencent.qqlive.mediaad.viewbinding.field;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * Set: the pause ad view creates its rich-media ad.
 */
public class QAdCreateRichMediaAdField extends BaseObservableField<Boolean> {
}
