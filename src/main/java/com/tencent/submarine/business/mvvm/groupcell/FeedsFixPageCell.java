package com.tencent.submarine.business.mvvm.groupcell;

import android.content.Context;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;
import com.tencent.submarine.business.mvvm.submarineview.FeedsFixPageView;
import com.tencent.submarine.business.mvvm.submarinevm.FeedsFixPageVM;

/**
 * A whole fixed page of posters (the new dramas page) as one feed row; when the section has a
 * change bar, another batch of posters can be asked for.
 */
public class FeedsFixPageCell extends BaseFeedsGroupCell<FeedsFixPageView, FeedsFixPageVM> {
    private static final int GLOBAL_VIEW_TYPE = 6;

    private final boolean hasNextPage;

    public FeedsFixPageCell(BaseSectionController sectionController, AdapterContext adapterContext, BlockList blockList,
                            boolean showChangeBar) {
        super(sectionController, adapterContext, blockList);
        hasNextPage = showChangeBar;
    }

    /** Whether another batch can be asked for (the section came with a change bar). */
    public boolean hasNextPage() {
        return hasNextPage;
    }

    @Override
    protected FeedsFixPageVM createVM(BlockList blockList) {
        CellListContainer container = new CellListContainer(
                FeedsParser.parseCellList(getSectionController(), getAdapterContext(), blockList == null ? null : blockList.blocks),
                FeedsParser.parseCellList(getSectionController(), getAdapterContext(),
                        blockList == null ? null : blockList.optional_blocks, false));
        return new FeedsFixPageVM(getSectionController(), container, getAdapterContext());
    }

    @Override
    public FeedsFixPageView getItemView(Context context) {
        return new FeedsFixPageView(context);
    }

    @Override
    protected int getGlobalViewType() {
        return GLOBAL_VIEW_TYPE;
    }
}
