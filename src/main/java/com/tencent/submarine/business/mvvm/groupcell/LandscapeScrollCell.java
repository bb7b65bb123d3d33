/*
 * Group cell that shows a section's block list as one sideways-scrolling row. Its VM holds a
 * CellListContainer built by parsing the list's blocks and its optional blocks through
 * FeedsParser. Cells can be appended at an offset, or a new block list can replace the whole
 * content: it is parsed on a worker thread and handed to the VM through a posted task.
 */
package com.tencent.submarine.business.mvvm.groupcell;

import android.content.Context;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.base.GroupCell;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;
import com.tencent.submarine.business.mvvm.submarineview.LandscapeScrollView;
import com.tencent.submarine.business.mvvm.submarinevm.LandscapeScrollVM;

import java.util.List;

/**
 * A section's whole block list as one row that scrolls sideways.
 */
public class LandscapeScrollCell extends GroupCell<LandscapeScrollView, LandscapeScrollVM, BlockList> {

    public LandscapeScrollCell(BaseSectionController sectionController, AdapterContext adapterContext, BlockList blockList) {
        super(sectionController, adapterContext, blockList);
    }

    /**
     * The VM is built from the parsed container and the shared adapter context.
     */
    @Override
    protected LandscapeScrollVM createVM(BlockList blockList) {
        return new LandscapeScrollVM(parse(blockList), getAdapterContext());
    }

    /**
     * Main blocks are logged when unknown, optional blocks quietly. A null block list yields two
     * empty cell lists.
     */
    private CellListContainer parse(BlockList blockList) {
        return new CellListContainer(
                FeedsParser.parseCellList(getSectionController(), getAdapterContext(), blockList == null ? null : blockList.blocks),
                FeedsParser.parseCellList(getSectionController(), getAdapterContext(),
                        blockList == null ? null : blockList.optional_blocks, false));
    }

    @Override
    public LandscapeScrollView getItemView(Context context) {
        return new LandscapeScrollView(context);
    }

    /**
     * Passes straight to the VM; how the offset is used is up to the VM.
     */
    public void appendCellList(int offset, List<BaseCell> cellList) {
        getVM().appendCellList(offset, cellList);
    }

    /** Replaces the row's cells with those of the block list (parsed off the main thread). */
    public void updateBlockList(BlockList blockList) {
        // A null list leaves the current cells as they are.
        if (blockList == null) {
            return;
        }
        // Parsing runs as a computational task on a worker thread. Only the VM update is posted
        // back through HandlerUtils, so the bound container is swapped on the handler's thread. If
        // updates overlap, the one posted last wins.
        SubmarineThreadManager.getInstance().execComputationalTask(() -> {
            CellListContainer container = parse(blockList);
            HandlerUtils.post(() -> getVM().updateCellListContainer(container));
        });
    }
}
