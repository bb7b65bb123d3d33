/*
 * Bundles a collection of actions with their report params so both can be passed as one argument.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import java.util.Collection;
import java.util.Map;

class MapCacheParam<K> {

    public Collection<K> adActions;
    public Map<K,Map<String, String>> reportParams;

    protected Map<String, String> getVrReportParams(K adAction) {
        return (adAction == null || reportParams == null) ? null : (reportParams.get(adAction));
    }
}
