package com.tencent.submarine.basic.mvvm.base;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardVM;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.mvvm.AppUIKitUtils;
import com.tencent.submarine.basic.mvvm.report.ElementReportInfo;

import java.util.Map;

/**
 * The view model of a feed cell: it binds its fields from the data (each view model calls
 * bindFields from its constructor), handles clicks on its views and gives the cell's report params.
 */
public abstract class BaseCellVM<DATA> extends MVVMCardVM<DATA> {
    public BaseCellVM(AdapterContext adapterContext, DATA data) {
        super(adapterContext, data);
    }

    protected abstract void bindFields(DATA data);

    /** A click on one of the cell's views, named by its report element id. */
    protected void onViewClick(View view, String elementId) {
    }

    protected ElementReportInfo getElementReportInfo(String elementId) {
        return null;
    }

    protected Map<String, String> getCellReportMap() {
        return null;
    }

    /** The height the cell's view takes; 0 lets the view measure itself. */
    public int getViewHeight() {
        return 0;
    }

    public Application getApplication() {
        return BasicApplication.getAppContext();
    }

    @Override
    public BaseCell getTargetCell() {
        return (BaseCell) super.getTargetCell();
    }

    /** The adapter position of the cell, -1 before the cell exists. */
    public int getIndexInAdapter() {
        BaseCell cell = getTargetCell();
        return cell == null ? -1 : cell.getIndexInAdapter();
    }

    /** The width the cell has to lay itself out in. */
    public int getContainerWidth() {
        return AppUIKitUtils.getWindowScreenWidth(getAdapterContext().getViewContext());
    }

    public RecyclerView getRecyclerView() {
        return getAdapterContext().getAdapter() == null ? null : getAdapterContext().getAdapter().getRecyclerView();
    }
}
