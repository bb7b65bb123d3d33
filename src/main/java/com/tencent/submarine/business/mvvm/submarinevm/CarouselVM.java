/*
 * Holds the carousel's slide cells in its own ModuleDataProvider. The provider is built from the
 * cell list in the constructor and replaced with a new instance in updateCellListContainer. Index
 * lookups and the view height both read that provider, and the scroll period comes from
 * mPeriodField with a 5000 ms fallback.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.IntField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.VisibilityField;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.basic.mvvm.vm.CellListVM;
import com.tencent.submarine.basic.mvvm.base.BaseCellVM;

/**
 * 自动播放轮播图的数据Holder类，列表容器为轮播图容器，cellList为轮播内容列表
 */
public class CarouselVM extends CellListVM {

    public static final int MIN_SCROLL_PERIOD = 1000;
    /**
     * 自动轮播间隔的默认取值
     */
    public static final int DEFAULT_SCROLL_PERIOD = 5000;

    /**
     * 轮播间隔
     */
    public IntField mPeriodField = new IntField();

    /**
     * 指示器显示隐藏属性
     */
    public VisibilityField mIndicatorVisibilityField = new VisibilityField();

    /**
     * 轮播内容的数据提供者
     */
    protected ModuleDataProvider mDataProvider = new ModuleDataProvider();

    /**
     * 构造函数
     *
     * @param adapterContext        AdapterContext实例
     * @param myCellListContainer 当前CellListContainer实例
     */
    public CarouselVM(AdapterContext adapterContext, CellListContainer myCellListContainer) {
        super(adapterContext, myCellListContainer);
        // The provider is filled here from the initial cell list; updateCellListContainer rebuilds it.
        mDataProvider.appendItemList(getCellList());
    }

    public BaseCellVM getCellVM(int index) {
        // Returns null for an index outside the provider, e.g. index 3 or -1 with three items;
        // otherwise returns the VM of that item.
        return index < 0 || index >= getSecondaryProvider().getItemCount() ? null : (BaseCellVM) getSecondaryProvider().getItem(index).getVM();
    }

    protected BaseCellVM getFirstCellVM() {
        return getCellVM(0);
    }

    public ModuleDataProvider getSecondaryProvider() {
        return mDataProvider;
    }

    @Override
    public int getViewHeight() {
        BaseCellVM cellVM = getFirstCellVM();
        // Uses the first slide's height, or 0 when the carousel is empty.
        return cellVM != null ? cellVM.getViewHeight() : 0;
    }

    /**
     * 获取轮播间隔
     *
     * @return 返回轮播间隔
     */
    public int getPeriod() {
        // Returns 5000 when either the field or its value is null; otherwise returns the stored
        // value.
        return mPeriodField == null ? DEFAULT_SCROLL_PERIOD : mPeriodField.getValue() != null ? mPeriodField.getValue() : DEFAULT_SCROLL_PERIOD;
    }

    @Override
    public void updateCellListContainer(CellListContainer cellListContainer) {
        // The secondary provider is rebuilt from the updated cell list.
        super.updateCellListContainer(cellListContainer);
        // A fresh provider replaces the old one instead of being cleared, so a provider obtained
        // earlier from getSecondaryProvider still holds the old cells.
        mDataProvider = new ModuleDataProvider();
        mDataProvider.appendItemList(getCellList());
    }
}
