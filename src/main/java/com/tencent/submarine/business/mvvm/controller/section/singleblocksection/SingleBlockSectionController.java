/*
 * Builds the cells for a section that holds a single block of content, parsing both the main
 * blocks and the optional blocks of a BlockList into one CellListContainer. The base controller
 * gets the first container from parse. updateBlockList parses a fresh BlockList on a computation
 * thread and swaps the container in. It then posts to the main thread so the adapter's section
 * data provider rebuilds its items and the list redraws. Appended cells go straight into the
 * shared mCellListContainer.
 */
package com.tencent.submarine.business.mvvm.controller.section.singleblocksection;

import com.tencent.qqlive.modules.adapter_architecture.CardAdapter;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.protocol.pb.SectionType;
import com.tencent.qqlive.protocol.pb.SingleBlockLayoutType;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.basic.mvvm.dataprovider.SectionDataProvider;
import com.tencent.submarine.business.mvvm.controller.section.BasePBSectionController;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;

import java.util.List;

/**
 * 单片面板，只有一种
 */
public class SingleBlockSectionController extends BasePBSectionController<SectionType, SingleBlockLayoutType> {
    public SingleBlockSectionController(BaseModuleController moduleController, Section section) {
        super(moduleController, SectionType.SECTION_TYPE_SINGLE_BLOCK,
                SingleBlockLayoutType.SINGLE_BLOCK_LAYOUT_TYPE_DEFAULT, section);
    }

    /**
     * The two lists are parsed separately against this controller and the adapter context, so the
     * container keeps regular and optional cells apart.
     */
    private CellListContainer parseBlockList(BlockList blockList) {
        List<BaseCell> cells = FeedsParser.parseCellList(this, getAdapterContext(), blockList.blocks);
        List<BaseCell> optionalCells = FeedsParser.parseCellList(this, getAdapterContext(), blockList.optional_blocks);
        return new CellListContainer(cells, optionalCells);
    }

    @Override
    protected void doAppendCellList(int containerPos, List<BaseCell> cellList) {
        mCellListContainer.appendCellList(containerPos, cellList);
    }

    @Override
    public String getMergeId() {
        // Returns null, so this section supplies no merge id.
        return null;
    }

    @Override
    public int getSectionLayoutTypeValue() {
        return getSectionLayoutType().getValue();
    }

    @Override
    public int getSectionTypeValue() {
        return getSectionType().getValue();
    }

    @Override
    protected CellListContainer parse(Section section) {
        return parseBlockList(section.block_list);
    }

    @Override
    public void updateBlockList(BlockList blockList) {
        // A null list is ignored, and the current cells stay in place.
        if (blockList == null) {
            return;
        }
        // 在计算线程解析，回到主线程刷新列表
        SubmarineThreadManager.getInstance().execComputationalTask(() -> {
            // Parsing runs off the main thread. The container is replaced before the post below,
            // so the refresh that follows sees the new cells.
            CellListContainer cellListContainer = parseBlockList(blockList);
            updateCellListContainer(cellListContainer);
            // The adapter and provider are touched only on the main thread. updateSection runs
            // before notifyDataSetChanged so the adapter reads items already rebuilt from the new
            // container.
            HandlerUtils.post(() -> {
                CardAdapter cardAdapter = getAdapterContext().getAdapter();
                // The cast assumes the adapter's item provider is a SectionDataProvider; any other
                // provider would throw a ClassCastException here.
                SectionDataProvider sectionDataProvider = (SectionDataProvider) cardAdapter.getItemProvider();
                sectionDataProvider.updateSection();
                cardAdapter.notifyDataSetChanged();
            });
        });
    }
}
