package com.tencent.submarine.business.mvvm.verticaltablayout.adapter;

import java.util.Map;

/**
 * Supplies the tabs of a VerticalTabLayout.
 */
public interface TabAdapter {
    int getCount();

    String getTitle(int position);

    String getSubTitle(int position);

    /**
     * Report params of a tab; none by default.
     */
    default Map getReportMap(int position) {
        return null;
    }
}
