/*
 * Handles one pause-ad template item. Its viewType picks one of five decoders, and each decoder
 * digs out the order item and its action and passes both to assembleAdActions. assembleAdActions
 * applies the mini-program check and, on success, records the action with its exposure/click
 * params. Unsupported view types and most null paths return false.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import com.tencent.qqlive.ona.protocol.jce.AdAction;
import com.tencent.qqlive.ona.protocol.jce.AdInsideCoolAdxPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideCoolSpaPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItemList;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdPauseOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.qadcore.productflavors.qqlive.ProductFlavorHandler;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.Map;

public class PauseADMiniProgramManager extends AdActionMiniProgramManager<AdTempletItem> {

    private static final String TAG = "[QADCache]PauseADMiniProgramManager";

    @Override
    public boolean parseCacheParams(AdTempletItem data) {
        QAdLog.d(TAG, "cacheMiniProgram, parseCacheParams, pause");

        // A null item or null payload bytes stops parsing before any view type is tried.
        if (data == null || data.data == null) {
            return false;
        }

        return parseByType(data);
    }

    // view types: 1 standard, 9 cool spa, 10 cool adx, 2 adx, 14 video list
    private boolean parseByType(AdTempletItem data) {
        // Any view type other than 1, 9, 10, 2 or 14 falls through to false, so a view type 4
        // template adds nothing.
        switch(data.viewType){
            case 1:
                return parseStandard(data);
            case 9:
                return parseCoolSpa(data);
            case 10:
                return parseCoolAdx(data);
            case 2:
                return parseAdx(data);
            case 14:
                return parseVideoList(data);
        }
        return false;
    }

    private boolean parseStandard(AdTempletItem data) {
        // View type 1 gets a cool spa pause item through ProductFlavorHandler instead of decoding
        // the bytes, then follows the same path as view type 9.
        AdInsideCoolSpaPauseItem item = ProductFlavorHandler.getInsideCoolSpaPauseItem(data);
        if (item != null && item.pauseOrderItem != null && item.pauseOrderItem.orderItem != null) {
            assembleAdActions(item.pauseOrderItem.orderItem.adAction, item.pauseOrderItem.orderItem);
            // True whenever the list holds any action, including ones held before this call, even
            // if this action failed the check.
            return !AdCoreUtils.isEmpty(adActions);
        }
        return false;
    }

    private boolean parseCoolSpa(AdTempletItem data) {
        AdInsideCoolSpaPauseItem item = AdCoreUtils.safeBytesToJce(data.data, new AdInsideCoolSpaPauseItem());
        if (item != null && item.pauseOrderItem != null && item.pauseOrderItem.orderItem != null) {
            assembleAdActions(item.pauseOrderItem.orderItem.adAction, item.pauseOrderItem.orderItem);
            return !AdCoreUtils.isEmpty(adActions);
        }
        return false;
    }

    private boolean parseCoolAdx(AdTempletItem data) {
        // View type 10 decodes a cool adx pause item, whose order item sits one level deeper,
        // under adxOrderItem.
        AdInsideCoolAdxPauseItem item = AdCoreUtils.safeBytesToJce(data.data, new AdInsideCoolAdxPauseItem());
        if (item != null && item.adxOrderItem != null && item.adxOrderItem.pauseOrderItem != null && item.adxOrderItem.pauseOrderItem.orderItem != null) {
            assembleAdActions(item.adxOrderItem.pauseOrderItem.orderItem.adAction, item.adxOrderItem.pauseOrderItem.orderItem);
            return !AdCoreUtils.isEmpty(adActions);
        }
        return false;
    }

    private boolean parseAdx(AdTempletItem data) {
        // View type 2 gets the same cool adx item type through ProductFlavorHandler instead of
        // decoding.
        AdInsideCoolAdxPauseItem item = ProductFlavorHandler.getInsideCoolAdxPauseItem(data);
        if (item != null && item.adxOrderItem != null && item.adxOrderItem.pauseOrderItem != null && item.adxOrderItem.pauseOrderItem.orderItem != null) {
            assembleAdActions(item.adxOrderItem.pauseOrderItem.orderItem.adAction, item.adxOrderItem.pauseOrderItem.orderItem);
            return !AdCoreUtils.isEmpty(adActions);
        }
        return false;
    }

    private boolean parseVideoList(AdTempletItem data) {
        AdInsideVideoPauseItemList item = AdCoreUtils.safeBytesToJce(data.data, new AdInsideVideoPauseItemList());
        if (item != null && item.itemList != null && item.itemList.size() > 0) {
            // Only the first entry is read; any later entries are ignored.
            AdInsideVideoPauseItem videoPauseItem = item.itemList.get(0);
            if (videoPauseItem == null) {
                return false;
            }

            AdPauseOrderItem adPauseOrderItem = videoPauseItem.pauseOrderItem;
            if (adPauseOrderItem == null){
                return false;
            }

            AdOrderItem adOrderItem = adPauseOrderItem.orderItem;
            if (adOrderItem == null) {
                return false;
            }
            assembleAdActions(adOrderItem.adAction, adOrderItem);
        }
        // A null decode or an empty list falls through to here instead of returning false, so the
        // result then depends only on what adActions already holds.
        return !AdCoreUtils.isEmpty(adActions);
    }

    private void assembleAdActions(AdAction adAction, AdOrderItem adOrderItem) {
        // Null inputs and actions that fail the check leave both collections unchanged.
        if (adOrderItem == null || adAction == null) {
            return;
        }

        if (!isEffectMiniProgramOrder(adAction)) {
            return;
        }

        Map<String, String> reportParams = VRParamParseUtils.getCommonExposureClickParams(adOrderItem);
        this.reportParams.put(adAction, reportParams);
        this.adActions.add(adAction);
    }

}
