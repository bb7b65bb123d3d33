/*
 * Pulls mini-program actions out of anchors of ad type 3. Each template item's bytes are decoded
 * as an inside video item (view type 4) or an inside interact video item (view type 12). Each
 * action that passes the mini-program check is added to adActions, and its order's exposure/click
 * params go into reportParams.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import com.tencent.qqlive.ona.protocol.jce.AdAction;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideInteractVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils;

public abstract class AnchorListVideoADMiniProgramManager<T> extends AnchorListADMiniProgramManager<T> {

    @Override
    protected void parse(AdAnchorItem adAnchorItem) {
        for (AdTempletItem adTempletItem : adAnchorItem.templetItemList) {
            // Items with null data are skipped before any decoding.
            if (adTempletItem != null && adTempletItem.data != null) {

                AdAction adAction = null;
                AdOrderItem adOrderItem = null;

                // view type 4: inside video item
                if (adTempletItem.viewType == 4) {
                    AdInsideVideoItem item = AdCoreUtils.safeBytesToJce(adTempletItem.data, new AdInsideVideoItem());

                    if (item == null) {
                        continue;
                    }

                    adOrderItem = item.orderItem;

                    if (adOrderItem == null) {
                        continue;
                    }

                    adAction = adOrderItem.adAction;

                    if (adAction == null) {
                        continue;
                    }
                } else if (adTempletItem.viewType == 12) {
                    // view type 12: inside interact video item
                    AdInsideInteractVideoItem item = AdCoreUtils.safeBytesToJce(adTempletItem.data, new AdInsideInteractVideoItem());

                    if (item == null) {
                        continue;
                    }

                    adOrderItem = item.orderItem;

                    if (adOrderItem == null) {
                        continue;
                    }

                    adAction = adOrderItem.adAction;

                    if (adAction == null) {
                        continue;
                    }
                }

                // For any other view type adAction is still null here. The check returns false on
                // null, so a view type 7 item, for example, is skipped.
                if (!isEffectMiniProgramOrder(adAction)) {
                    continue;
                }

                adActions.add(adAction);
                // Params come from the order item that held the action, so each branch must set
                // adOrderItem before control reaches this line.
                reportParams.put(adAction, VRParamParseUtils.getCommonExposureClickParams(adOrderItem));
            }
        }
    }

    @Override
    protected int getAdType() {
        return 3;
    }
}
