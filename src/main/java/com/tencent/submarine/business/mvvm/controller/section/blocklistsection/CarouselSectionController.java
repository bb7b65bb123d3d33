/*
 * Carousel section that wraps its whole block list in one CarouselCell, with the layout type fixed
 * to BLOCK_LIST_LAYOUT_TYPE_CAROUSEL. parse builds that cell and returns a container holding only
 * it, with no optional cells. Later appends, removals and block-list updates all go to the same
 * cell.
 */
package com.tencent.submarine.business.mvvm.controller.section.blocklistsection;

import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.BlockListLayoutType;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.business.mvvm.groupcell.CarouselCell;

import java.util.ArrayList;
import java.util.List;

public class CarouselSectionController extends BaseBlockListSectionController<BlockListLayoutType> {

    private CarouselCell mCarouselCell;

    public CarouselSectionController(BaseModuleController moduleController, Section section) {
        super(moduleController, BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_CAROUSEL, section);
    }

    @Override
    protected CellListContainer parse(Section section) {
        // parse must run before doAppendCellList or updateBlockList, which use mCarouselCell
        // without a null check; a second parse replaces the cell.
        mCarouselCell = new CarouselCell(this, getAdapterContext(), section.block_list);
        List<BaseCell> cellList = new ArrayList<>();
        cellList.add(mCarouselCell);
        return new CellListContainer(cellList, new ArrayList<>());
    }

    @Override
    public String getMergeId() {
        return null;
    }

    @Override
    protected void doAppendCellList(int index, List<BaseCell> cellList) {
        mCarouselCell.appendCellList(index, cellList);
    }

    @Override
    public int getSectionLayoutTypeValue() {
        return getSectionLayoutType().getValue();
    }

    @Override
    public boolean removeCell(BaseCell cell) {
        // Returns false, rather than throwing, while no cell has been parsed yet; otherwise it
        // returns what the carousel cell reports.
        return mCarouselCell != null
                && mCarouselCell.removeCell(cell);
    }

    @Override
    public void updateBlockList(BlockList blockList) {
        mCarouselCell.updateBlockList(blockList);
    }
}
