package com.tencent.submarine.basic.mvvm.base;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;

import com.tencent.submarine.basic.mvvm.vm.CellListVM;

import java.util.Collections;
import java.util.List;

/**
 * A cell that shows a group of child cells.
 */
public abstract class GroupCell<V, VM extends BaseCellVM, DATA> extends BaseCell<V, VM, DATA> {
    public GroupCell(AdapterContext adapterContext, BaseSectionController sectionController, DATA data) {
        super(adapterContext, sectionController, data);
    }

    public GroupCell(BaseSectionController sectionController, AdapterContext adapterContext, DATA data) {
        super(adapterContext, sectionController, data);
    }

    /** The child cells: those of the group's list view model. */
    public List<BaseCell> getAllChildCells() {
        VM vm = getVM();
        return vm instanceof CellListVM ? ((CellListVM) vm).getCellList() : Collections.emptyList();
    }
}
