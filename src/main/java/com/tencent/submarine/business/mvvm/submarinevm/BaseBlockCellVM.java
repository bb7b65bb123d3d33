/*
 * Base view model for cells whose data is a protocol Block.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.submarine.basic.mvvm.base.BaseCellVM;

public abstract class BaseBlockCellVM extends BaseCellVM<Block> {

    /**
     * Takes the block first but passes it second, because the superclass constructor expects the
     * adapter context first.
     */
    public BaseBlockCellVM(Block data, AdapterContext adapterContext) {
        super(adapterContext, data);
    }
}
