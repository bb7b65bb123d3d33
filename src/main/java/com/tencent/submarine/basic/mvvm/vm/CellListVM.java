package com.tencent.submarine.basic.mvvm.vm;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.base.BaseCellVM;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;

import java.util.List;

/**
 * A view model that shows a list of cells (a carousel, a scrolling row, a group of posters): its
 * data is the container of those cells.
 */
public abstract class CellListVM extends BaseCellVM<CellListContainer> {

    public CellListVM(AdapterContext adapterContext, CellListContainer cellListContainer) {
        super(adapterContext, cellListContainer == null ? new CellListContainer(null, null) : cellListContainer);
    }

    @Override
    protected void bindFields(CellListContainer cellListContainer) {
        // The cells of the list bind their own fields.
    }

    public List<BaseCell> getCellList() {
        return getData().getCells();
    }

    public int getCellCount() {
        return getCellList().size();
    }

    public void updateCellListContainer(CellListContainer cellListContainer) {
        if (cellListContainer != null) {
            mData = cellListContainer;
        }
    }

    public void appendCellList(int index, List<BaseCell> cellList) {
        getData().appendCellList(index, cellList);
    }

    /** The row view of the list's cell while it is laid out, else null. */
    public View getView() {
        RecyclerView recyclerView = getRecyclerView();
        int index = getIndexInAdapter();
        if (recyclerView == null || index < 0 || recyclerView.getLayoutManager() == null) {
            return null;
        }
        return recyclerView.getLayoutManager().findViewByPosition(index);
    }

    /** The screen (an activity or fragment) the list is shown in, when it has a lifecycle. */
    public LifecycleOwner getLifecycleOwener() {
        Context context = getAdapterContext().getViewContext();
        return context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
    }
}
