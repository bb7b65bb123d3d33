/*
 * Hosts a nested list of poster cells inside one feed cell. The constructor copies the cell list
 * into its own ModuleDataProvider and a private ModuleFeedsAdapter. bindRecyclerView later wires
 * that adapter to a child RecyclerView with a FixSectionLayoutManager, and updateCellListContainer
 * refills the provider and notifies the adapter so both stay in step with the cell list. It also
 * acts as an attach-play target: it builds ViewPlayParams that auto-play the bgm_feeds_fix_page
 * raw audio through FeedsAudioAttachablePlayerProxy, under a key taken from the target cell.
 * Subclasses supply getPageId.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;
import com.tencent.qqlive.modules.attachable.impl.AttachPlayManager;
import com.tencent.qqlive.modules.attachable.impl.IAttachableSupplier;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.basic.mvvm.vm.CellListVM;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.attachable.FeedsAudioAttachablePlayerProxy;
import com.tencent.submarine.business.mvvm.attachable.IAttachPlayVM;
import com.tencent.submarine.business.mvvm.manager.FixSectionLayoutManager;
import com.tencent.submarine.business.mvvm.manager.FixSectionLayoutParams;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.BasePosterVM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseFeedsPosterGroupVM extends CellListVM implements IAttachPlayVM {

    /**
     * Both are passed, in this order, to FixSectionLayoutParams when bindRecyclerView builds the
     * layout manager.
     */
    public static final float PROPORTION_POSTER_ROWS_INSIDE = 0.05673F;
    public static final float PROPORTION_CELLS_COLUMNS_INSIDE = 0.03265F;

    /**
     * Stays null until setAttachPlayManager is called, and getAttachPlayManager returns it as is.
     */
    private AttachPlayManager mAttachPlayManager;
    protected ModuleDataProvider mDataProvider = new ModuleDataProvider();

    /**
     * Built with a null argument; its view context, item provider and lifecycle owner are supplied
     * afterwards by the constructor and bindRecyclerView.
     */
    private final ModuleFeedsAdapter mAdapter = new ModuleFeedsAdapter(null);

    protected BaseSectionController mSectionController;

    public BaseFeedsPosterGroupVM(BaseSectionController sectionController, CellListContainer cellListContainer, AdapterContext adapterContext) {
        super(adapterContext, cellListContainer);
        mSectionController = sectionController;
        // Copies the outer adapter's view context so the nested adapter works in the same context.
        // It then fills the provider with the current cells before handing it to the adapter.
        mAdapter.getContext().setViewContext(adapterContext.getViewContext());
        mDataProvider.appendItemList(getCellList());
        mAdapter.setItemProvider(mDataProvider);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        FixSectionLayoutParams params = new FixSectionLayoutParams(PROPORTION_POSTER_ROWS_INSIDE, PROPORTION_CELLS_COLUMNS_INSIDE);
        FixSectionLayoutManager layoutManager = new FixSectionLayoutManager(params);
        recyclerView.setLayoutManager(layoutManager);
        // The lifecycle owner and the RecyclerView binding are set before setAdapter attaches the
        // adapter.
        mAdapter.setLifecycleOwner(getLifecycleOwener());
        mAdapter.bindRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);
        // Sets the recycled-view pool size for the view type at position 0 to zero. Views of that
        // type are therefore not kept for reuse, while other view types keep the default pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(mAdapter.getItemViewType(0), 0);
    }

    @Override
    public AttachPlayManager getAttachPlayManager() {
        return mAttachPlayManager;
    }

    @Override
    public String getPlayKey() {
        // Uses the target cell's hash code as text, so 12345 becomes "12345". Returns an empty
        // string when there is no target cell. getPlayParams uses the same key.
        return getTargetCell() == null ? "" : getTargetCell().hashCode() + "";
    }

    @Override
    public ViewPlayParams getPlayParams() {
        ViewPlayParams viewPlayParams = new ViewPlayParams();
        viewPlayParams.setPlayKey(getPlayKey());
        // Plays the bgm_feeds_fix_page raw resource, auto-started, through
        // FeedsAudioAttachablePlayerProxy and not in small-screen mode.
        viewPlayParams.setMetaData(R.raw.bgm_feeds_fix_page);
        viewPlayParams.setAutoPlay(true)
                .setPlayerProxyType(FeedsAudioAttachablePlayerProxy.class)
                .setSmallScreen(false);
        return viewPlayParams;
    }

    /**
     * 获取子cell ReportMap
     * @return 子cell ReportMap List
     */
    public List<Map<String, String>> getPosterReportList() {
        // The initial capacity of 9 is only a sizing hint, so more posters still fit. The result
        // is an empty list, never null, when there are no cells.
        List<Map<String, String>> list = new ArrayList<>(9);
        List<BaseCell> baseCellList = getCellList();
        if (null != baseCellList && baseCellList.size() >= 1) {
            for (BaseCell baseCell : baseCellList) {
                // Only cells whose view model is a BasePosterVM contribute, and each one adds its
                // block's report_dict as is.
                if (baseCell.getVM() instanceof BasePosterVM) {
                    BasePosterVM posterVM = (BasePosterVM) baseCell.getVM();
                    Block block = (Block) posterVM.getData();
                    list.add(block.report_dict);
                }
            }
        }
        return list;
    }

    @Override
    public IAttachableSupplier getSubIAttachableSupplier() {
        // No nested attachable supplier is provided.
        return null;
    }

    public ModuleDataProvider getSecondaryProvider() {
        return mDataProvider;
    }

    public abstract String getPageId();

    @Override
    public int getViewHeight() {
        // Falls back to the screen height while no view is bound.
        return getView() == null ? UIUtils.getScreenHeight(Config.getContext()) : getView().getHeight();
    }

    @Override
    public void setAttachPlayManager(AttachPlayManager attachPlayManager) {
        mAttachPlayManager = attachPlayManager;
    }

    @Override
    public void updateCellListContainer(CellListContainer cellListContainer) {
        super.updateCellListContainer(cellListContainer);
        // Clears the provider and refills it from the new cell list, then notifies the adapter so
        // the child list redraws.
        mDataProvider.removeAllItem();
        mDataProvider.appendItemList(getCellList());
        notifyAdapter();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * loading状态的设置监听器
     */
    public interface UiStateChangeListener {
        /**
         * 正在加载的时候
         */
        void onLoading();

        /**
         * 分页信息更新的时候调用
         *
         * @param hasNextPage 分页数据更新
         */
        void onRefreshButtonUpdate(Boolean hasNextPage);

        /**
         * 加载完成时调用
         *
         * @param isSuccess 加载是否成功
         */
        void onLoadFinished(Boolean isSuccess);
    }
}
