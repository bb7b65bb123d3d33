package com.tencent.submarine.basic.mvvm.base;

import android.view.View;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardItem;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.ICell;
import com.tencent.submarine.basic.mvvm.style.StyleConfigPool;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cell of a feed section: its data, its view model and the view that shows it. Each cell class
 * has its own view type.
 */
public abstract class BaseCell<V, VM extends BaseCellVM, DATA> extends MVVMCardItem<DATA, VM> implements ICell {
    private static final Map<Class<?>, Integer> VIEW_TYPES = new ConcurrentHashMap<>();

    private final BaseSectionController mSectionController;
    private final DATA mData;

    public BaseCell(AdapterContext adapterContext, BaseSectionController sectionController, DATA data) {
        super(adapterContext);
        mSectionController = sectionController;
        mData = data;
    }

    @Override
    public DATA getModel() {
        return mData;
    }

    public DATA getData() {
        return mData;
    }

    public BaseSectionController getSectionController() {
        return mSectionController;
    }

    @Override
    public int getViewType() {
        synchronized (VIEW_TYPES) {
            Integer type = VIEW_TYPES.get(getClass());
            if (type == null) {
                type = VIEW_TYPES.size() + 1;
                VIEW_TYPES.put(getClass(), type);
            }
            return type;
        }
    }

    /** The cell's height in a container of the width: its view model's height. */
    public int getCellHeight(int containerWidth) {
        VM vm = getVM();
        return vm == null ? 0 : vm.getViewHeight();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(View view, int position, List data) {
        super.bindView(view, position, data);
        onBindView((V) view);
    }

    /** Called each time the cell is bound to a row view. */
    protected void onBindView(V view) {
    }

    /** The share of the row the cell takes; a whole row unless the cell says otherwise. */
    public Fraction getSpanRatio() {
        return StyleConfigPool.spanRatio(1, 1);
    }

    @Override
    public int getIndexInSection() {
        if (mSectionController == null) {
            return -1;
        }
        List<BaseCell> cells = mSectionController.getAllCells();
        return cells.indexOf(this);
    }
}
