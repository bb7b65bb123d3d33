package com.tencent.qadsdk.indad.storage.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * The paging context of a channel's independent ad requests: what the last answer gave, sent with the next request.
 */
public class QADFeedPageContext {
    private final Map<String, String> mPageContext = new HashMap<>();

    public Map<String, String> getPageContext() {
        return mPageContext;
    }

    public void update(Map<String, String> pageContext) {
        mPageContext.clear();
        if (pageContext != null) {
            mPageContext.putAll(pageContext);
        }
    }
}
