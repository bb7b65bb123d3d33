/*
 * Fixed-page feed section that wraps the block list in one FeedsFixPageCell and decides at parse
 * time whether a change bar is shown. Appends and block-list updates go to that same cell, so
 * parse has to have run first. The two-argument constructor defaults the layout type to
 * SUBMARINE_BLOCK_LIST_LAYOUT_TYPE_FIX_PAGE. The three-argument one lets the caller choose another
 * layout type.
 */
package com.tencent.submarine.business.mvvm.controller.section.blocklistsection;

import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.Operation;
import com.tencent.qqlive.protocol.pb.OperationMapKey;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineBlockListLayoutType;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.business.mvvm.groupcell.FeedsFixPageCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedsFixPageSectionController extends BaseBlockListSectionController<SubmarineBlockListLayoutType> {
    private FeedsFixPageCell mCell;

    public FeedsFixPageSectionController(BaseModuleController moduleController, SubmarineBlockListLayoutType layoutType, Section section) {
        super(moduleController, layoutType, section);
    }

    public FeedsFixPageSectionController(BaseModuleController moduleController, Section section) {
        this(moduleController, SubmarineBlockListLayoutType.SUBMARINE_BLOCK_LIST_LAYOUT_TYPE_FIX_PAGE, section);
    }

    @Override
    protected CellListContainer parse(Section section) {
        Map<Integer, Operation> operation_map = section.operation_map;
        // The bar is shown only when operation_map exists and holds the change-bar key; the
        // operation itself is not read, so any entry under that key counts, and a null map means
        // no bar.
        boolean showChangeBar = operation_map != null && operation_map.containsKey(OperationMapKey.OPERATION_MAP_KEY_CHANGE_BAR.getValue());
        // showChangeBar is fixed when the cell is built; updateBlockList passes only the block
        // list, so a later update does not toggle the bar.
        mCell = new FeedsFixPageCell(this, getAdapterContext(), section.block_list, showChangeBar);
        List<BaseCell> cellList = new ArrayList<>();
        cellList.add(mCell);
        return new CellListContainer(cellList, new ArrayList<>());
    }

    @Override
    public String getMergeId() {
        return null;
    }

    @Override
    protected void doAppendCellList(int index, List<BaseCell> cellList) {
        mCell.appendCellList(index, cellList);
    }

    @Override
    public int getSectionLayoutTypeValue() {
        return getSectionLayoutType().getValue();
    }

    @Override
    public void updateBlockList(BlockList blockList) {
        mCell.updateBlockList(blockList);
    }
}
