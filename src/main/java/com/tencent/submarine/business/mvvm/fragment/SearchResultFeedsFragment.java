/*
 * Search-result feed page that tags its empty and error views for reporting, with element ids and
 * the current search keyword under query_txt. It also supplies the name of its scroll-monitoring
 * scene.
 */
package com.tencent.submarine.business.mvvm.fragment;

import com.tencent.submarine.basic.component.ui.EmptyView;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchResultFeedsFragment extends UniversalFeedsFragment {

    public static final String PARAMS_PAGE_SEARCH_KEY_WORD = "search_key_word";

    /**
     * EmptyView/ErrorView 特殊需求 上报key_word 参数
     */
    private Map getElementReportParams() {
        // A new map is built on every call, so each view gets its own parameter instance rather
        // than a shared one.
        return new HashMap<String, String>() {
            {
                // The keyword is read each time a view is shown, so the report uses the current
                // request parameters.
                String keyWord = mPageRequestParam.params.get(PARAMS_PAGE_SEARCH_KEY_WORD);
                put("query_txt", keyWord);
            }
        };
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        // Nothing is tagged while mEmptyView is still null.
        if (mEmptyView != null) {
            VideoReportUtils.setElementId(mEmptyView, "empty_image");
            VideoReportUtils.setElementParams(mEmptyView, getElementReportParams());
        }
    }

    @Override
    protected void showErrorView(int type, int errorCode) {
        super.showErrorView(type, errorCode);
        if (mErrorView != null) {
            VideoReportUtils.setElementId(mErrorView, "error_image");
            VideoReportUtils.setElementParams(mErrorView, getElementReportParams());
        }
    }

    @Override
    protected String getRMonitorScene() {
        // UniversalFeedsFragment uses this as the label of the scroll monitor it attaches in
        // onInitRecyclerView.
        return "搜索滑动";
    }
}
