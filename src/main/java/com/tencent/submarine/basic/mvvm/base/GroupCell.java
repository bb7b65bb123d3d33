package com.tencent.submarine.basic.mvvm.base;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;

import java.util.List;

/**
 * A cell that shows a group of child cells.
 */
public abstract class GroupCell<V, VM extends BaseCellVM, DATA> extends BaseCell<V, VM, DATA> {
    public GroupCell(AdapterContext adapterContext, BaseSectionController sectionController, DATA data) {
        super(adapterContext, sectionController, data);
    }

    public abstract List<BaseCell> getAllChildCells();
}
