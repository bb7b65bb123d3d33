package com.tencent.qqlive.modules.mvvm_adapter;

/**
 * A card's view: it binds the fields of its view model.
 */
public interface MVVMCardView<VM extends MVVMCardVM> {
    void bindViewModel(VM viewModel);
}
