/*
 * Maps an H5 URL to the page id used for reporting. Only URLs containing the host marker get a
 * specific id: an explicit vrpageid query value wins, then keywords are tested in order and the
 * first match decides. Every other URL gets pg_default_h5.
 */
package com.tencent.submarine.business.webview.base;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.basicapi.helper.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据H5链接解析上报用的页面ID
 */
public class H5PageReportHandler {

    private String url;

    public H5PageReportHandler(String url) {
        this.url = url;
    }

    public String getPageId() {
        if (!StringUtils.isEmpty(url) && url.contains("h5.app.example")) {
            String vrPageId = getVrPageId(url);
            if (!StringUtils.isEmpty(vrPageId)) {
                return vrPageId;
            }

            // Order matters: a URL containing both welfare-center and withdraw gets
            // pg_user_center_task. A marked URL ending in /withdraw?x=1 gives
            // user_center_withdrawal.
            if (url.contains("welfare-center")) {
                return "pg_user_center_task";
            } else if (url.contains("withdraw")) {
                return "user_center_withdrawal";
            } else if (url.contains("newpeople-redbag")) {
                return "new_user_reward";
            } else if (url.contains("billing")) {
                return "pg_user_center_incom_list";
            } else if (url.contains("coin-push")) {
                return "pg_push_coins";
            }
            return "pg_default_h5";
        }

        return "pg_default_h5";
    }

    private String getVrPageId(String url) {
        if (!url.contains("vrpageid")) {
            return "";
        }

        Map<String, String> params = new HashMap<>();
        int queryStart = url.indexOf('?');
        // The text after the first '?' is split on & and =, so ...?a=1&vrpageid=pg_x yields pg_x.
        // With no '?', the whole URL is split.
        String query = queryStart >= 0 ? url.substring(queryStart + 1) : url;
        StringHelper.stringToMap(query, "&", params, "=");
        if (params.isEmpty()) {
            return "";
        }

        // Can be null when vrpageid appears in the URL but not as a parsed key, for example in the
        // path.
        return params.get("vrpageid");
    }
}
