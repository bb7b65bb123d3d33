/*
 * Footer cell view model for the end of a feed: it binds no data, ignores clicks, reports nothing
 * and is always 100 dp tall.
 */
package com.tencent.submarine.business.mvvm.submarinevm;

import android.view.View;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.basic.mvvm.base.BaseCellVM;
import com.tencent.submarine.basic.mvvm.report.ElementReportInfo;

import java.util.Map;

/**
 * 流式中的footer vm
 */
public class FeedEndFooterVM extends BaseCellVM {

    public FeedEndFooterVM(AdapterContext adapterContext, Object data) {
        super(adapterContext, data);
    }

    @Override
    protected void bindFields(Object data) {
    }

    @Override
    protected void onViewClick(View view, String elementId) {

    }

    @Override
    protected ElementReportInfo getElementReportInfo(String elementId) {
        return null;
    }

    @Override
    protected Map<String, String> getCellReportMap() {
        return null;
    }

    @Override
    public int getViewHeight() {
        // Fixed height in pixels from 100 dp, e.g. 300 px at 3x density, whatever the data.
        return AppUIUtils.dip2px(100);
    }
}
