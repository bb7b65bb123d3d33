package com.tencent.submarine.basic.mvvm;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.CardAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.R;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;

/**
 * The adapter of a feed page: one item per cell of the page's modules.
 */
public class ModuleFeedsAdapter extends CardAdapter<ModuleDataProvider, BaseCell> {
    private LifecycleOwner lifecycleOwner;

    public ModuleFeedsAdapter(RecyclerView recyclerView, AdapterContext adapterContext) {
        super(recyclerView, adapterContext);
    }

    public ModuleFeedsAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * The lifecycle the fields bound in the list's rows follow: the list view is tagged with it,
     * where the data binding looks for it.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        tagLifecycleOwner();
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView) {
        super.bindRecyclerView(recyclerView);
        tagLifecycleOwner();
    }

    private void tagLifecycleOwner() {
        if (mRecyclerView != null && lifecycleOwner != null) {
            mRecyclerView.setTag(R.id.binding_lifecycle_tag, lifecycleOwner);
        }
    }
}
