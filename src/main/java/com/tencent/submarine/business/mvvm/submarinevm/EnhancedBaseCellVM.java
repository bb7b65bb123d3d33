/*
 * Adds helpers for cell view models. They count the cells of the first block in the owning
 * section, read the cell's index in its section, and reach the RecyclerView and its width through
 * the AdapterContext's adapter.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.CardAdapter;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardVM;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.mvvm.AppUIKitUtils;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.base.BaseCellVM;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.ICell;
import com.tencent.submarine.basic.mvvm.vm.CellListVM;

import java.util.List;

/**
 * 适配卡片VM频繁取 recycleView 对象及适配了 mvvm 2.0 的获取所属 sectionController中提供接口
 */
public abstract class EnhancedBaseCellVM<DATA> extends BaseCellVM<DATA> {

    public EnhancedBaseCellVM(AdapterContext adapterContext, DATA data) {
        super(adapterContext, data);
    }

    /**
     * 获取所属 sectionController 中首个 CellListVM 的 cell 数量
     */
    public int getBlockCount() {
        // Each missing link returns 0 instead of failing: a null cell, a null section controller,
        // an empty cell list, a null first block, or a first block whose VM is not a CellListVM.
        BaseCell baseCell = getTargetCell();
        if (baseCell == null) {
            return 0;
        }
        BaseSectionController sectionController = baseCell.getSectionController();
        if (sectionController == null) {
            return 0;
        }

        List<BaseCell> blocks = sectionController.getCells();
        if (Utils.isEmpty(blocks)) {
            return 0;
        }
        BaseCell blockCell = blocks.get(0);
        if (blockCell == null) {
            return 0;
        }
        MVVMCardVM blockVM = blockCell.getVM();
        if (blockVM instanceof CellListVM) {
            return ((CellListVM) blockVM).getCellCount();
        }
        return 0;
    }

    public int getIndexInSection() {
        ICell cell = getTargetCell();
        // Returns -1 when this VM has no target cell.
        return cell == null ? -1 : cell.getIndexInSection();
    }

    @Override
    public int getContainerWidth() {
        // Prefers the measured width and uses getWidth when that is still 0. The window screen
        // width is used only when no RecyclerView can be reached.
        ViewGroup recyclerView = getRecyclerView();
        if (recyclerView != null) {
            // 必须要等到measure完全后才有获取width大小，建议尽量避免使用，及在其他地方计算好
            return recyclerView.getMeasuredWidth() == 0 ? recyclerView.getWidth() : recyclerView.getMeasuredWidth();
        }
        return AppUIKitUtils.getWindowScreenWidth(getAdapterContext().getViewContext());
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Returns null when the adapter context or its adapter is missing; getContainerWidth
        // handles that null.
        AdapterContext adapterContext = getAdapterContext();
        if (adapterContext != null) {
            final CardAdapter adapter = adapterContext.getAdapter();
            if (adapter != null) {
                return adapter.getRecyclerView();
            }
        }
        return null;
    }
}
