/*
 * Gathers fallback values for tab toggles and configs in two shared read-only constants. One is a
 * set of toggle keys, the other maps config keys to default values, built from the WVP and app key
 * constants.
 */
package com.tencent.qqlive.qadtab.manager;

import com.tencent.qqlive.qadtab.config.TabAppConfig;
import com.tencent.qqlive.qadtab.config.TabWvpConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface QAdTabDefaultValues {

    /**
     * 默认toggle值.
     */
    Set<String> DEFAULT_TOGGLE_VALUES = Collections.unmodifiableSet(new HashSet<String>() {{
        add(TabWvpConfig.ENABLE_LANDING_PAGE_PRELOAD);
        add(TabWvpConfig.ONLY_WIFI);
    }});

    /**
     * 默认的config数值.
     */
    Map<String, Object> DEFAULT_CONFIG_VALUES = Collections.unmodifiableMap(new HashMap<String, Object> (){{
        put(TabWvpConfig.LANDING_PAGE_PRELOAD_TYPE, TabWvpConfig.LANDING_PAGE_PRELOAD_TYPE_DEFAULT);
        put(TabWvpConfig.LANDING_PAGE_PRELOAD_MATERIAL_VALID_TIME, TabWvpConfig.LANDING_PAGE_PRELOAD_MATERIAL_VALID_TIME_DEFAULT);
        // Stored as a boxed Integer, so readers must cast the Object back to a number.
        put(TabAppConfig.APP_NET_WORK_TYPE, 0);
    }});
}
