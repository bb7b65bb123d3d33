/*
 * Feeds an inside anchor response's anchor list into the shared anchor parsing. A null response
 * returns false without parsing.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;

public class MiddleVideoADMiniProgramManager extends AnchorListVideoADMiniProgramManager<AdInsideAnchorResponse> {

    @Override
    protected boolean parseCacheParams(AdInsideAnchorResponse adInsideAnchorResponse) {
        if (adInsideAnchorResponse == null) {
            return false;
        }

        return parseAdAnchorItemList(adInsideAnchorResponse.anchorItemList);
    }

}
