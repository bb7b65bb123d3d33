/*
 * Backs a single-row horizontal scroller. The constructor copies the cell list into itemProvider
 * and hands it to a nested ModuleFeedsAdapter, and bindRecyclerView attaches that adapter with a
 * horizontal LinearLayoutManager. Updates and appends rebuild the provider from the full cell list
 * and notify the adapter. Height and index lookups read the provider.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.basic.mvvm.vm.CellListVM;
import com.tencent.submarine.basic.mvvm.base.BaseCellVM;

import java.util.ArrayList;
import java.util.List;

/**
 * 单排横滑样式
 */
public class LandscapeScrollVM extends CellListVM {
    ModuleDataProvider itemProvider = new ModuleDataProvider();
    ModuleFeedsAdapter mAdapter;

    /**
     * 构造函数
     *
     * @param adapterContext AdapterContext实例
     * @param myCellListContainer 当前CellListContainer实例
     */
    public LandscapeScrollVM(CellListContainer myCellListContainer, AdapterContext adapterContext) {
        super(adapterContext, myCellListContainer);
        this.mAdapter = new ModuleFeedsAdapter(null);
        // The view context is copied from the outer adapter before the filled provider is handed
        // to the nested adapter.
        mAdapter.getContext().setViewContext(adapterContext.getViewContext());
        itemProvider.appendItemList(this.getCellList());
        mAdapter.setItemProvider(itemProvider);
    }

    public void notifyAdapter() {
        this.mAdapter.notifyDataSetChanged();
    }

    private int findPosition(BaseCellVM cellVM) {
        // Matches by VM identity, not equality, and returns -1 when no item holds the given VM.
        ArrayList dataList = this.itemProvider.getItemList();
        for (int pos = 0; pos < dataList.size(); ++pos) {
            BaseCell item = (BaseCell) dataList.get(pos);
            if (item.getVM() == cellVM) return pos;
        }
        return -1;
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        // Horizontal and not reversed, so item 0 sits at the start edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter.setLifecycleOwner(this.getLifecycleOwener());
        mAdapter.bindRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void updateCellListContainer(CellListContainer myCellListContainer) {
        super.updateCellListContainer(myCellListContainer);
        this.itemProvider.removeAllItem();
        this.itemProvider.appendItemList(getCellList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendCellList(int index, List<BaseCell> cellList) {
        // After the base insert at index, the provider is cleared and refilled from the whole cell
        // list. The adapter then gets a full data-set change rather than a ranged insert.
        super.appendCellList(index, cellList);
        this.itemProvider.removeAllItem();
        this.itemProvider.appendItemList(getCellList());
        mAdapter.notifyDataSetChanged();
    }

    public BaseCellVM getCellVM(int index) {
        // Returns null for an index outside the provider, e.g. index 2 with two items.
        return index < 0 || index >= getSecondaryProvider().getItemCount() ? null : (BaseCellVM) getSecondaryProvider().getItem(index).getVM();
    }

    protected BaseCellVM getFirstCellVM() {
        return getCellVM(0);
    }

    public ModuleDataProvider getSecondaryProvider() {
        return itemProvider;
    }

    @Override
    public int getViewHeight() {
        BaseCellVM cellVM = getFirstCellVM();
        // Uses the first item's height, or 0 when the row is empty.
        return cellVM != null ? cellVM.getViewHeight() : 0;
    }
}
