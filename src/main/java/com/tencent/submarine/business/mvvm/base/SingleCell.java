/*
 * Base for a cell built from a single protocol Block. Subclasses pick the view and view model
 * types, and the block is passed unchanged to BaseCell as the cell's data.
 */
package com.tencent.submarine.business.mvvm.base;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.base.BaseCellVM;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;

/**
 * A cell made of one block of a section.
 */
public abstract class SingleCell<V, VM extends BaseCellVM> extends BaseCell<V, VM, Block> {
    public SingleCell(AdapterContext adapterContext, BaseSectionController sectionController, Block block) {
        super(adapterContext, sectionController, block);
    }
}
