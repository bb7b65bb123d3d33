package com.tencent.qqlive.modules.mvvm_adapter;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;

/**
 * A card's view model: it holds the card's data and the observable fields its view binds.
 */
public abstract class MVVMCardVM<DATA> {
    private final AdapterContext mAdapterContext;
    protected DATA mData;
    private MVVMCardItem mTargetCell;

    public MVVMCardVM(AdapterContext adapterContext, DATA data) {
        mAdapterContext = adapterContext;
        mData = data;
    }

    public AdapterContext getAdapterContext() {
        return mAdapterContext;
    }

    public DATA getData() {
        return mData;
    }

    public void setTargetCell(MVVMCardItem cell) {
        mTargetCell = cell;
    }

    public MVVMCardItem getTargetCell() {
        return mTargetCell;
    }
}
