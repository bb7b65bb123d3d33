/*
 * Waterfall tile section whose cells are parsed one by one from the block list instead of being
 * wrapped in a group cell. parse and updateBlockList both go through parseBlockList, which turns
 * blocks and optional_blocks into two cell lists. An update is parsed on a computational worker
 * thread and stored with updateCellListContainer. A main-thread post then refreshes the adapter's
 * SectionDataProvider and notifies the changed range. Layout margins come from two static
 * dimension values, not from a looked-up cell spacing.
 */
package com.tencent.submarine.business.mvvm.controller.section.blocklistsection;

import android.graphics.Rect;

import com.tencent.qqlive.modules.adapter_architecture.CardAdapter;
import com.tencent.qqlive.modules.adaptive.AdaptiveUI;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardItem;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardVM;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.BlockListLayoutType;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.basic.mvvm.dataprovider.SectionDataProvider;
import com.tencent.submarine.basic.mvvm.scope.SectionLayoutParams;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;

import java.util.List;

/**
 * 瀑布流卡片容器SectionController类。
 */
public class TileSectionController extends BaseBlockListSectionController<BlockListLayoutType> {

    /**
     * Read from dimension resources when the class loads: TILE_SECTION_MARGIN is the left and
     * right section inset, TILE_CELL_BETWEEN_MARGIN the spacing between cells.
     */
    public static int TILE_SECTION_MARGIN = UIUtils.getDimen(R.dimen.d16);
    public static int TILE_CELL_BETWEEN_MARGIN = UIUtils.getDimen(R.dimen.d04);

    public TileSectionController(BaseModuleController moduleController, Section section) {
        super(moduleController, BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_TILE, section);
        // bindCellMargin runs before onUISizeTypeChange, so a subclass can call setCellMarginKey
        // there; with the empty default no key is set and the size-change call leaves the layout
        // params as they are.
        bindCellMargin();
        onUISizeTypeChange(AdaptiveUI.getCurUISizeType(getAdapterContext().getViewContext()));
    }

    /**
     * 需要某个分类可以重写这个方法。
     */
    protected void bindCellMargin(){

    }



    private CellListContainer parseBlockList(BlockList blockList) {
        // blockList must be non-null: parse passes section.block_list unchecked, while
        // updateBlockList returns early on null.
        List<BaseCell> blocks = FeedsParser.parseCellList(this, getAdapterContext(), blockList.blocks);
        List<BaseCell> optionalBlocks = FeedsParser.parseCellList(this, getAdapterContext(), blockList.optional_blocks);
        return new CellListContainer(blocks, optionalBlocks);
    }

    /**
     * 重写需要的参数。
     */
    @Override
    protected void adaptationCellMarginInset(int margin) {

        // Ignores the margin argument for any size class: cellMarginInset becomes
        // TILE_CELL_BETWEEN_MARGIN, the inset gets TILE_SECTION_MARGIN left and right with zero
        // top and bottom, and maxLengthError is 500.
        SectionLayoutParams params;
        if (getLayoutParams() == null) {
            params = new SectionLayoutParams();
        } else {
            params = getLayoutParams();
        }
        params.cellMarginInset = TILE_CELL_BETWEEN_MARGIN;
        params.inset = new Rect(TILE_SECTION_MARGIN,0,TILE_SECTION_MARGIN,0);
        params.maxLengthError = 500;
        setLayoutParams(params);
    }



    @Override
    protected CellListContainer parse(Section section) {
        return parseBlockList(section.block_list);
    }

    @Override
    public String getMergeId() {
        return null;
    }

    @Override
    protected void doAppendCellList(int index, List<BaseCell> cellList) {
        // With no group cell, appended cells go straight into the section's own container at
        // index.
        mCellListContainer.appendCellList(index, cellList);
    }

    /**
     * 获取第一个Cell
     */
    public BaseCell getFirstCell() {
        List<BaseCell> allCells = this.getCells();
        // Returns null instead of throwing when Utils.isEmpty reports the cell list empty.
        if (Utils.isEmpty(allCells)) return null;
        return allCells.get(0);
    }

    /**
     * 获取第一个CellVM
     */
    public MVVMCardVM getFirstCellVM() {

        MVVMCardItem firstCell = getFirstCell();
        // A section with no cells has no first view model, so callers get null and must check for
        // it.
        if (firstCell == null) return null;

        return firstCell.getVM();
    }

    @Override
    public int getSectionLayoutTypeValue() {
        return getSectionLayoutType().getValue();
    }

    /***
     * updateBlockList 在子线程解析生成bean
     * 解析好后，在主线程更新界面
     */
    @Override
    public void updateBlockList(BlockList blockList) {

        // A null block list leaves the current cells in place; otherwise parsing is moved off the
        // main thread.
        if (blockList == null) return;
        // 解析
        SubmarineThreadManager.getInstance().execComputationalTask(new Runnable() {
            @Override
            public void run() {
                // The container is replaced on the worker thread before the main-thread post runs,
                // so getAllCells below already counts the new cells.
                updateCellListContainer(parseBlockList(blockList));
                // 通知更新
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {

                        CardAdapter adapter = getAdapterContext().getAdapter();
                        // 刷新之前先更新这个
                        SectionDataProvider itemProvider = (SectionDataProvider) adapter.getItemProvider();
                        itemProvider.updateSection();
                        // 更新这里的数据
                        adapter.notifyItemRangeChanged(getStartIndexInAdapter(), getAllCells().size());
                    }
                });

            }
        });

    }


}
