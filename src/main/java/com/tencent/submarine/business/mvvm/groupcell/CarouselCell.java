/*
 * Group cell that shows a carousel of child cells, built from a BlockList plus carousel settings
 * read from its section's extra data. createVM parses the blocks and optional blocks on the
 * calling thread and passes them, with those settings, to getVM. updateBlockList does the same
 * parsing on a computation thread and applies the result after posting back. Each path that
 * changes content compares the view height before and after and asks the adapter to rebind this
 * position when it differs; getCellHeight reports that same view-model height.
 */
package com.tencent.submarine.business.mvvm.groupcell;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.CarouselConfigureExtraInfo;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.protocol.pb.SectionExtraInfoKey;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.mvvm.GlobalViewType;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.base.GroupCell;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;
import com.tencent.submarine.business.mvvm.submarineview.CarouselView;
import com.tencent.submarine.business.mvvm.submarinevm.CarouselVM;
import com.tencent.submarine.business.mvvm.submarinevm.PBCarouselVM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarouselCell extends GroupCell<CarouselView, CarouselVM, BlockList> {

    /**
     * Set in onBindView; removeCell does nothing until a view with a pager has been bound.
     */
    private CarouselView mCarouselView;

    public CarouselCell(BaseSectionController baseSectionController, AdapterContext adapterContext, BlockList data) {
        super(baseSectionController, adapterContext, data);
    }

    private void checkNotifyAdapter(int height) {
        //数据变化会导致高度高度发生变化,则需要手动刷新
        if (height != getVM().getViewHeight()) {
            // The Handler binds to the current thread's looper, so the rebind runs after the
            // current call returns.
            new Handler().post(() -> getSectionController().getAdapterContext().getAdapter().notifyItemChanged(getIndexInAdapter()));
        }
    }

    public static CarouselConfigureExtraInfo getCarouselInfo(BaseSectionController sectionController) {
        // Each missing level (controller, section data, extra data, empty map) yields null instead
        // of an exception.
        if (sectionController == null) {
            return null;
        }
        // Throws ClassCastException if the controller's data is not a Section.
        Section data = (Section) sectionController.getData();
        if (data == null) {
            return null;
        }
        ExtraData extraAnyData = data.extra_any_data;
        if (extraAnyData == null) {
            return null;
        }
        Map<Integer, Any> data1 = extraAnyData.data;
        if (Utils.isEmpty(data1)) {
            return null;
        }
        // The Any stored under the carousel-configure key is parsed into
        // CarouselConfigureExtraInfo.
        return PBParseUtils.parseAnyData(CarouselConfigureExtraInfo.class,
                data1.get(SectionExtraInfoKey.SECTION_EXTRA_INFO_KEY_CAROUSEL_CONFIGURE.getValue()));
    }

    private BaseCell getFirstCell() {
        if (getVM().getSecondaryProvider().getItemCount() > 0) {
            return (BaseCell) getVM().getSecondaryProvider().getItem(0);
        }
        return null;
    }

    @Override
    public int getCellHeight(int containerWidth) {
        return getVM().getViewHeight();
    }

    public CarouselVM getVM(AdapterContext adapterContext, CellListContainer cellListContainer, CarouselConfigureExtraInfo carouselInfo) {
        // Factory for the view model; a subclass can override it to supply another CarouselVM for
        // the same parsed cells and settings.
        return new PBCarouselVM(adapterContext, cellListContainer, carouselInfo);
    }

    @Override
    public int getViewType() {
        BaseCell firstCell = getFirstCell();
        // The fixed multiplier 5 takes the place of a group view type, so an empty carousel gives
        // 5 * MAX_COUNT.
        return GlobalViewType.MAX_COUNT * 5 + (firstCell != null ? firstCell.getViewType() : 0);
    }

    public boolean removeCell(BaseCell cell) {
        ArrayList<BaseCell> cellList = getVM().getSecondaryProvider().getItemList();
        ArrayList<BaseCell> optionalList = new ArrayList<>(0);
        // indexOf matches by equals; a cell that is not in the list leaves everything unchanged.
        int curIndex = cellList.indexOf(cell);
        if (curIndex >= 0) {
            if (mCarouselView != null && mCarouselView.getRecyclerViewPager() != null) {
                getVM().getSecondaryProvider().removeItem(curIndex);
                // The new container is built from cellList and an empty optional list, so no
                // optional cells are carried into it.
                CellListContainer container = new CellListContainer(cellList, optionalList);
                getVM().updateCellListContainer(container);
            }
        }
        // The result is false on every path, whether or not a cell was removed.
        return false;
    }

    /**
     * 更新数据
     *
     * @param blockList BlockList
     */
    public void updateBlockList(BlockList blockList) {
        if (blockList == null) return;

        // Parsing runs off the calling thread; updateBlockCommand shows how the result is applied.
        SubmarineThreadManager.getInstance().execComputationalTask(updateBlockCommand(blockList));
    }

    private Runnable updateBlockCommand(BlockList blockList) {
        return () -> {
            List<BaseCell> cellList;
            List<BaseCell> optionalCellList;
            cellList = FeedsParser.parseCellList(getSectionController(), getAdapterContext(), blockList.blocks, false);
            optionalCellList = FeedsParser.parseCellList(getSectionController(), getAdapterContext(), blockList.optional_blocks, false);
            CellListContainer cellListContainer = new CellListContainer(cellList, optionalCellList);
            HandlerUtils.post(() -> {
                // The height is read on the posted side, just before the update, so
                // checkNotifyAdapter compares against the height this update changes.
                int curHeight = getVM().getViewHeight();
                getVM().updateCellListContainer(cellListContainer);
                checkNotifyAdapter(curHeight);
            });
        };
    }

    public void appendCellList(int offset, List<BaseCell> cellList) {
        // The height must be read before appending, because checkNotifyAdapter compares against
        // it.
        int height = getVM().getViewHeight();
        getVM().appendCellList(offset, cellList);
        checkNotifyAdapter(height);
    }

    @Override
    public CarouselVM createVM(BlockList data) {
        List<BaseCell> cellList;
        List<BaseCell> optionalCellList;
        // Unlike updateBlockList, this parsing runs synchronously on the caller's thread.
        cellList = FeedsParser.parseCellList(getSectionController(), getAdapterContext(), data.blocks, false);
        optionalCellList = FeedsParser.parseCellList(getSectionController(), getAdapterContext(), data.optional_blocks, false);
        CellListContainer cellListContainer = new CellListContainer(cellList, optionalCellList);
        return getVM(getAdapterContext(), cellListContainer, getCarouselInfo(getSectionController()));
    }

    @Override
    public CarouselView getItemView(Context context) {
        return new CarouselView(context);
    }

    @Override
    protected void onBindView(CarouselView carouselView) {
        mCarouselView = carouselView;
    }
}
