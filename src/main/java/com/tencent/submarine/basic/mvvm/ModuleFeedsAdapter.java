package com.tencent.submarine.basic.mvvm;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.CardAdapter;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;

/**
 * The adapter of a feed page: one item per cell of the page's modules.
 */
public class ModuleFeedsAdapter extends CardAdapter<ModuleDataProvider, BaseCell> {
    public ModuleFeedsAdapter(RecyclerView recyclerView, AdapterContext adapterContext) {
        super(recyclerView, adapterContext);
    }
}
