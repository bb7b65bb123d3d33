/*
 * Reads a feed Block only when its block_type is BLOCK_TYPE_AD_FEED_INFO and decodes it to
 * AdFeedInfo. Every action in action_dict is converted to the JCE AdAction type, and the ones that
 * pass the mini-program check are kept. All kept actions share one params map built from the
 * feed's order item.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import com.tencent.qqlive.protocol.pb.AdAction;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.BlockType;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.adaction.jceconverter.JCEConvertManager;
import com.tencent.qqlive.qadreport.adaction.jceconverter.PBParseUtils;
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.Map;

public class FeedADMiniProgramManager extends AdActionMiniProgramManager<Block> {

    private static final String TAG = "[QADCache]FeedADMiniProgramManager";

    @Override
    public boolean parseCacheParams(Block data) {
        QAdLog.d(TAG, "cacheMiniProgram, parseCacheParams, focus/feed");
        if (data == null) {
            return false;
        }


        if (data.block_type == BlockType.BLOCK_TYPE_AD_FEED_INFO) {
            AdFeedInfo adFeedInfo = PBParseUtils.parseAnyData(AdFeedInfo.class, data.data);
            // A missing feed, action dictionary or order item ends parsing with false before any
            // action is added.
            if (adFeedInfo == null || adFeedInfo.action_dict == null) {
                return false;
            }

            AdOrderItem adOrderItem = adFeedInfo.order_item;
            if (adOrderItem == null) {
                return false;
            }

            Map<String, String> reportParams = VRParamParseUtils.getCommonExposureClickParams(adOrderItem);
            for (AdAction value : adFeedInfo.action_dict.values()) {
                // The check and the collections use the JCE type, so each protobuf action is
                // converted first. A null result fails the check and is skipped.
                com.tencent.qqlive.ona.protocol.jce.AdAction jceAdAction = (com.tencent.qqlive.ona.protocol.jce.AdAction) JCEConvertManager.get().convert(value);

                if (!isEffectMiniProgramOrder(jceAdAction)) {
                    continue;
                }

                adActions.add(jceAdAction);
                this.reportParams.put(jceAdAction, reportParams);
            }
        }


        QAdLog.d(TAG, "cacheMiniProgram, parseCacheParams, focus/feed, adActions.size:" + adActions.size());
        // For other block types nothing is added, so this is true only if adActions already held
        // actions.
        return !AdCoreUtils.isEmpty(adActions);
    }
}
