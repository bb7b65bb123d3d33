/*
 * Walks an anchor list and passes each anchor whose adType equals getAdType() and whose
 * templetItemList is non-null to the subclass's parse, which fills adActions. It returns true when
 * adActions holds any action afterwards.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.List;

public abstract class AnchorListADMiniProgramManager<T> extends AdActionMiniProgramManager<T> {

    private static final String TAG = "[QADCache]AnchorListADMiniProgramManager";

    protected boolean parseAdAnchorItemList(List<AdAnchorItem> adAnchorItemList) {

        // A null list returns false without touching adActions.
        if (adAnchorItemList == null) {
            return false;
        }

        for (AdAnchorItem adAnchorItem : adAnchorItemList) {
            if (adAnchorItem != null) {
                if (adAnchorItem.adType == getAdType() && adAnchorItem.templetItemList != null) {
                    parse(adAnchorItem);
                }
            }
        }

        QAdLog.d(TAG, "cacheMiniProgram, parseCacheParams, adtype:" + getAdType() + ", adActions.size:" + adActions.size());
        return !AdCoreUtils.isEmpty(adActions);
    }

    protected abstract int getAdType();

    protected abstract void parse(AdAnchorItem adAnchorItem);
}
