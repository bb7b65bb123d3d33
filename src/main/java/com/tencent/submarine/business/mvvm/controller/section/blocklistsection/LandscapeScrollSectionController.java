/*
 * Horizontally scrolling section that wraps its block list in one LandscapeScrollCell and forwards
 * appends and block-list updates to it. Its constructor sets the cell margin key "w1" and at once
 * applies the spacing for the current UI size class. The margin is therefore in place before any
 * size-change callback arrives.
 */
package com.tencent.submarine.business.mvvm.controller.section.blocklistsection;

import com.tencent.qqlive.modules.adaptive.AdaptiveUI;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.BlockListLayoutType;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.business.mvvm.groupcell.LandscapeScrollCell;

import java.util.ArrayList;
import java.util.List;

public class LandscapeScrollSectionController extends BaseBlockListSectionController<BlockListLayoutType> {

    /**
     * Package-visible and null until parse runs; doAppendCellList and updateBlockList use it
     * directly.
     */
    LandscapeScrollCell landscapeScrollCell;

    public LandscapeScrollSectionController(BaseModuleController moduleController, Section section) {
        this(moduleController, BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_LANDSCAPE_SCROLL, section);
    }

    public LandscapeScrollSectionController(BaseModuleController moduleController, BlockListLayoutType layoutType, Section section) {
        super(moduleController, layoutType, section);
        // The key must be set before the onUISizeTypeChange call below, or that call sees an empty
        // key and applies no margin.
        setCellMarginKey("w1");
        // Registration in the base constructor only reacts to later changes, so this call applies
        // the spacing for the size class current at construction.
        onUISizeTypeChange(AdaptiveUI.getCurUISizeType(getAdapterContext().getViewContext()));
    }


    @Override
    protected CellListContainer parse(Section section) {
        landscapeScrollCell = new LandscapeScrollCell(this, getAdapterContext(), section.block_list);
        List<BaseCell> cellList = new ArrayList<>();
        cellList.add(landscapeScrollCell);
        return new CellListContainer(cellList, new ArrayList<>());
    }

    @Override
    public String getMergeId() {
        return null;
    }

    @Override
    protected void doAppendCellList(int index, List<BaseCell> cellList) {
        landscapeScrollCell.appendCellList(index, cellList);
    }

    @Override
    public int getSectionLayoutTypeValue() {
        return getSectionLayoutType().getValue();
    }

    @Override
    public void updateBlockList(BlockList blockList) {
        landscapeScrollCell.updateBlockList(blockList);
    }
}
