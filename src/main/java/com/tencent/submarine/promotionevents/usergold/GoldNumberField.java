package com.tencent.submarine.promotionevents.usergold;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BaseObservableField;

/**
 * The user's gold balance, observed by the gold view.
 */
public class GoldNumberField extends BaseObservableField<Long> {
}
