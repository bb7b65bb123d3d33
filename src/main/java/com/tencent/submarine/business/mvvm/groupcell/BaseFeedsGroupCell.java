/*
 * Base cell for a feed group whose view model holds a nested list of child cells; it also acts as
 * an attachable item for the player. Content changes arrive through appendCellList or
 * updateBlockList. Both record the view height first, apply the change to the view model, and then
 * ask the adapter to rebind this position if the height moved. Player queries such as play key,
 * params, state callback and sub-supplier are answered by the view model. The view type combines a
 * subclass-defined group type with the first child's type.
 */
package com.tencent.submarine.business.mvvm.groupcell;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.CardAdapter;
import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;
import com.tencent.qqlive.modules.attachable.impl.AttachPlayManager;
import com.tencent.qqlive.modules.attachable.impl.IAttachableItem;
import com.tencent.qqlive.modules.attachable.impl.IAttachableSupplier;
import com.tencent.qqlive.modules.attachable.impl.IPlayerEventHandler;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.mvvm.GlobalViewType;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.base.GroupCell;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;
import com.tencent.submarine.business.mvvm.submarineview.BaseFeedsPosterGroupView;
import com.tencent.submarine.business.mvvm.submarinevm.BaseFeedsPosterGroupVM;

import java.util.List;

public abstract class BaseFeedsGroupCell<V extends BaseFeedsPosterGroupView<VM>, VM extends BaseFeedsPosterGroupVM>
        extends GroupCell<V, VM, BlockList>
        implements IAttachableItem {

    public BaseFeedsGroupCell(BaseSectionController baseSectionController, AdapterContext adapterContext, BlockList data) {
        super(baseSectionController, adapterContext, data);
    }

    /**
     * Posts notifyItemChanged to the current thread's looper instead of calling it directly, so
     * the adapter is told after the current call returns; nothing is posted when the height is
     * unchanged.
     */
    private void checkNotifyAdapter(int height) {
        //数据变化会导致高度高度发生变化,则需要手动刷新
        if (height != getVM().getViewHeight()) {
            new Handler().post(() -> getSectionController().getAdapterContext().getAdapter().notifyItemChanged(getIndexInAdapter()));
        }
    }

    private BaseCell getFirstCell() {
        // An empty group yields null here, which getViewType maps to child type 0.
        if (getVM().getSecondaryProvider().getItemCount() > 0) {
            return (BaseCell) getVM().getSecondaryProvider().getItem(0);
        }
        return null;
    }

    public void appendCellList(int offset, List<BaseCell> cellList) {
        // The height must be read before the change, because checkNotifyAdapter compares against
        // it.
        int height = getVM().getViewHeight();
        getVM().appendCellList(offset, cellList);
        checkNotifyAdapter(height);
    }

    @Override
    public void bindAttachPlayManager(AttachPlayManager attachPlayManager) {
    }

    @Override
    public boolean canPlayNext() {
        return false;
    }

    @Override
    public View getAnchorView() {
        CardAdapter adapter = getAdapterContext().getAdapter();
        int indexInAdapter = getIndexInAdapter();
        // Yields null for a negative index, for another adapter type, or for a position the layout
        // manager holds no view for.
        if (indexInAdapter >= 0 && (adapter instanceof ModuleFeedsAdapter)) {
            RecyclerView.LayoutManager layoutManager = adapter.getRecyclerView().getLayoutManager();
            return layoutManager.findViewByPosition(indexInAdapter);
        }
        return null;
    }

    @Override
    public View getExposureRateAnchorView() {
        return getAnchorView();
    }

    @Override
    public String getPlayKey() {
        return getVM().getPlayKey();
    }

    @Override
    public ViewPlayParams getPlayParams() {
        return getVM().getPlayParams();
    }

    @Override
    public float getPlayableExposureRate() {
        // Float.MIN_VALUE is the smallest positive float, not a negative number.
        return Float.MIN_VALUE;
    }

    @Override
    public Object getPlayerStateCallback() {
        return getVM();
    }

    @Override
    public IAttachableSupplier getSubIAttachableSupplier() {
        return getVM().getSubIAttachableSupplier();
    }

    @Override
    public int getViewType() {
        BaseCell firstCell = getFirstCell();
        // Example: with group type g, a first child of type t gives g * MAX_COUNT + t, and an
        // empty group gives g * MAX_COUNT. The values stay distinct per group type only while t is
        // below MAX_COUNT.
        return getGlobalViewType() * GlobalViewType.MAX_COUNT + (firstCell != null ? firstCell.getViewType() : 0);
    }

    @Override
    public boolean isFloatMode() {
        return false;
    }

    @Override
    public void onBindPlayerEventHandler(IPlayerEventHandler iPlayerEventHandler) {
    }

    /**
     * 更新数据
     *
     * @param blockList BlockList
     */
    public void updateBlockList(BlockList blockList) {
        // A null list is ignored and the view model is left untouched.
        if (blockList == null) return;

        // Blocks and optional_blocks are parsed on a computation thread. The result is posted back
        // through HandlerUtils, so the view model is updated and the height compared there rather
        // than on the worker.
        SubmarineThreadManager.getInstance().execComputationalTask(() -> {
            List<BaseCell> cellList = FeedsParser.parseCellList(getSectionController(), getAdapterContext(), blockList.blocks);
            List<BaseCell> optionalCellList =
                    FeedsParser.parseCellList(getSectionController(), getAdapterContext(), blockList.optional_blocks);
            CellListContainer cellListContainer = new CellListContainer(cellList, optionalCellList);
            HandlerUtils.post(() -> {
                int curHeight = getVM().getViewHeight();
                getVM().updateCellListContainer(cellListContainer);
                checkNotifyAdapter(curHeight);
            });
        });
    }

    /**
     * 不同的 global viewType
     *
     * @return int
     */
    protected abstract int getGlobalViewType();
}
