/*
 * An adapter card that builds its view model lazily from its data and binds it to its view.
 * createView defers to getItemView, and bindView hands the cached view model to views that
 * implement MVVMCardView.
 */
package com.tencent.qqlive.modules.mvvm_adapter;

import android.content.Context;
import android.view.View;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.CardItem;

import java.util.List;

/**
 * A card of the adapter made of a view model (created once from the data) and a view that binds it.
 */
public abstract class MVVMCardItem<DATA, VM extends MVVMCardVM> extends CardItem<DATA> {
    private VM mVM;

    public MVVMCardItem(AdapterContext adapterContext) {
        super(adapterContext);
    }

    protected abstract VM createVM(DATA data);

    public abstract View getItemView(Context context);

    public VM getVM() {
        // The view model is created on first use; a null from createVM is not cached, so createVM
        // runs again on the next call.
        if (mVM == null) {
            mVM = createVM(getModel());
            if (mVM != null) {
                // Links the view model back to this card, so getTargetCell returns the card that
                // owns it.
                mVM.setTargetCell(this);
            }
        }
        return mVM;
    }

    @Override
    public View createView(Context context) {
        return getItemView(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(View view, int position, List data) {
        // Views that do not implement MVVMCardView are left unbound.
        if (view instanceof MVVMCardView) {
            ((MVVMCardView<VM>) view).bindViewModel(getVM());
        }
    }
}
