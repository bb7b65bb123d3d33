/*
 * Scans an inside video response's ad item list and decodes only view type 4 items as inside video
 * items. Each order action that passes the mini-program check is kept, together with its
 * exposure/click params.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.Map;

public class NormalVideoADMiniProgramManager extends AdActionMiniProgramManager<AdInsideVideoResponse> {

    private static final String TAG = "[QADCache]NormalVideoADMiniProgramManager";

    @Override
    public boolean parseCacheParams(AdInsideVideoResponse data) {
        QAdLog.d(TAG, "cacheMiniProgram, parseCacheParams, normal video");

        // A null response or a null item list returns false, and no count is logged.
        if (data != null && data.videoAdItemList != null) {
            for (AdTempletItem adTempletItem : data.videoAdItemList) {
                // view type 4: inside video item
                if (adTempletItem != null && adTempletItem.viewType == 4) {
                    AdInsideVideoItem item = AdCoreUtils.safeBytesToJce(adTempletItem.data, new AdInsideVideoItem());
                    if (item == null || item.orderItem == null) {
                        continue;
                    }

                    // A failing item is skipped rather than ending the scan, so one bad entry does
                    // not drop the rest.
                    if (item.orderItem.adAction == null || !isEffectMiniProgramOrder(item.orderItem.adAction)) {
                        continue;
                    }

                    Map<String, String> reportParams = VRParamParseUtils.getCommonExposureClickParams(item.orderItem);
                    // The same action object serves as the map key and the list element, so its
                    // params can be found from the list entry.
                    this.reportParams.put(item.orderItem.adAction, reportParams);
                    adActions.add(item.orderItem.adAction);
                }
            }

            QAdLog.d(TAG, "cacheMiniProgram, parseCacheParams, normal video, adActions.size:" + adActions.size());
            return !AdCoreUtils.isEmpty(adActions);
        }
        return false;
    }
}
