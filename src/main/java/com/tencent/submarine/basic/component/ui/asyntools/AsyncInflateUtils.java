package com.tencent.submarine.basic.component.ui.asyntools;

import android.content.Context;

import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardVM;

/**
 * Helpers for pre-inflating the views of feed cells.
 */
public final class AsyncInflateUtils {
    private AsyncInflateUtils() {
    }

    /** The context the view model's cells are shown in (their list's). */
    public static Context getContextByVM(MVVMCardVM vm) {
        return vm == null || vm.getAdapterContext() == null ? null : vm.getAdapterContext().getViewContext();
    }
}
