/*
 * Feeds the anchor update response's anchorItemList into the shared anchor parsing. A null
 * response returns false without parsing.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorUpdateResponse;

public class MiddleVideoUpdateADMiniProgramManager extends AnchorListVideoADMiniProgramManager<AdInsideAnchorUpdateResponse> {

    @Override
    protected boolean parseCacheParams(AdInsideAnchorUpdateResponse adInsideAnchorUpdateResponse) {
        if (adInsideAnchorUpdateResponse == null) {
            return false;
        }

        return parseAdAnchorItemList(adInsideAnchorUpdateResponse.anchorItemList);
    }
}
