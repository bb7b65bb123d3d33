/*
 * Fills the midroll anchor funnel parameters for SSP send and receive, failed exposure and
 * blank-ad exposure, and supplies their midpost event keys. All values come from
 * getAnchorFunnelInfo. When the request type is 2, the send and receive events also gain the
 * replace-order fields from addReplaceOrderCommonParams.
 */
package com.tencent.qqlive.report.videofunnel.reporter;

import com.tencent.qqlive.mediaad.poll.AdAnchorPollManager;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.report.videofunnel.reportbean.AnchorFunnelInfo;

import java.util.Map;

public class MidVideoFunnelReporter extends AnchorFunnelReporter {
    @Override
    protected void addSendSSPExtraParams(Map<String, Object> map) {
        AnchorFunnelInfo anchorFunnelInfo = getAnchorFunnelInfo();
        map.put("request_type", anchorFunnelInfo.getRequestType());
        // Request type 2 is the replace-order request. It adds the shared replace fields plus the
        // normal request's received params under ad_report_params.
        if(anchorFunnelInfo.getRequestType() == 2){//replaceOrder
            addReplaceOrderCommonParams(map);
            map.put("ad_report_params" , getAnchorFunnelInfo().getNormalReceivedParams());
        }
    }

    /**
     * Midroll adds no first or second values, so this hook leaves the map unchanged.
     */
    @Override
    void addFstAndScdValue(Map<String, Object> map) {

    }

    @Override
    protected void addReceivedSSPExtraParams(Map<String, Object> map) {
        AnchorFunnelInfo anchorFunnelInfo = getAnchorFunnelInfo();
        map.put("request_type", anchorFunnelInfo.getRequestType());
        // The return time comes from the replace order for type 2 and from the normal order for
        // any other type.
        if(anchorFunnelInfo.getRequestType() == 2){//replaceOrder
            addReplaceOrderCommonParams(map);
            map.put("ad_return_time", anchorFunnelInfo.getReplaceOrderAdReturnTime());
        }else{
            map.put("ad_return_time", anchorFunnelInfo.getNormalOrderAdReturnTime());
        }
    }

    @Override
    protected void addExposeFailPExtraParams(Map<String, Object> map) {
        map.put("ad_fst_rqst_id", getAnchorFunnelInfo().getNormalRequestId());
    }

    @Override
    protected void addEmptyExposeExtraParams(Map<String, Object> map) {
        AdAnchorItem adAnchorItem = getAnchorFunnelInfo().getAdAnchorItem();
        // Without an anchor item or point item, the blank-ad exposure gets none of these four
        // fields.
        if (adAnchorItem != null && adAnchorItem.pointItem != null) {
            map.put("if_replace_rqst", adAnchorItem.pointItem.needReplace);
            map.put("ad_dot_id", adAnchorItem.pointItem.anchorId);
            map.put("range_begin_time", adAnchorItem.pointItem.rangeBegin);
            // This is the anchor time minus the pre-request interval; for example, anchorTime 600
            // with an interval of 30 gives 570.
            map.put("ad_replace_rqst_default_time", adAnchorItem.pointItem.anchorTime - AdAnchorPollManager.BEGIN_REPLACED_INTERVAL);
        }
    }

    @Override
    public String getEmptyOrderExposeKey() {
        return "adfunnel_playbox_terminal_blankad_exposure_midpost";
    }

    @Override
    public String getReceivedSSPKey() {
        return "adfunnel_playbox_terminalSDK_receiverqst_ssp_midpost";
    }

    @Override
    public String getRealOrderExposeFailKey() {
        return "adfunnel_playbox_terminal_fail_exposure_midpost";
    }

    private void addReplaceOrderCommonParams(Map<String, Object> map){
        map.put("ad_fst_rqst_id", getAnchorFunnelInfo().getNormalRequestId());
        map.put("pre_request_time", AdAnchorPollManager.BEGIN_REPLACED_INTERVAL);
        map.put("ad_end_replaced_interval", AdAnchorPollManager.END_REPLACED_INTERVAL);
        map.put("ad_dot_num", getAnchorFunnelInfo().getAdDotNum());
        // The played time reads from the video info, so it is only added when that info exists.
        if(getAnchorFunnelInfo().getQAdVideoInfo() != null) {
            map.put("ad_replace_rqst_actual_time", getPlayedTime());
        }
}

    /**
     * When mFunnelInfo is not an AnchorFunnelInfo, each call returns a new empty object, so the
     * values are defaults and nothing set on one result is seen by the next call.
     */
    public AnchorFunnelInfo getAnchorFunnelInfo() {
        if(mFunnelInfo instanceof AnchorFunnelInfo){
            return (AnchorFunnelInfo) mFunnelInfo;
        }else{
            return new AnchorFunnelInfo();
        }
    }

    /**
     * Prefers the video's played time and falls back to the stored played position when it is 0;
     * for example, 0 with position 42000 gives 42000, while 15000 gives 15000.
     */
    private long getPlayedTime(){
        long videoPlayedTime = getAnchorFunnelInfo().getQAdVideoInfo().getVideoPlayedTime();
        if(videoPlayedTime == 0){
            return getAnchorFunnelInfo().getPlayedPosition();
        }else{
            return videoPlayedTime;
        }
    }
}
