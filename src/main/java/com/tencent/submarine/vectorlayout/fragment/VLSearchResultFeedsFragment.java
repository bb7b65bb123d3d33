/*
 * Search result list whose element report carries the search keyword from the page request
 * parameters as query_txt.
 */
package com.tencent.submarine.vectorlayout.fragment;

import java.util.HashMap;
import java.util.Map;

public class VLSearchResultFeedsFragment extends VLListViewFragment {
    public static final String PARAMS_PAGE_SEARCH_KEY_WORD = "search_key";

    @Override
    protected Map getElementReportParams() {
        return new HashMap<String, String>() {
            {
                // Read on each call, so the report follows the current request.
                put("query_txt", VLSearchResultFeedsFragment.this.pageRequestParam.params.get(PARAMS_PAGE_SEARCH_KEY_WORD));
            }
        };
    }
}
