/*
 * Reports for the interactive ad's easter-egg page. It marks play data as fullscreen with content
 * type 6 and an empty flow id, and adds the ad's in and out positions to every play event.
 */
package com.tencent.qqlive.qadcommon.interactive.report;

import androidx.annotation.Nullable;

import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.qadcore.data.AdPlayerData;

import java.util.Map;

/**
 * Desc:互动广告彩蛋页上报
 */
public class QAdInteractionEasterEggReportHandler extends EasterEggReportHandler<AdOrderItem> {

    private long adInPosition;

    private long adOutPosition;

    public QAdInteractionEasterEggReportHandler(AdOrderItem adOrderInfo) {
        super(adOrderInfo);
    }

    @Override
    protected void adExtraPlayInfo(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        // Both positions default to 0 until their setters are called, and they are sent as
        // strings.
        params.put("ad_in_position", String.valueOf(adInPosition));
        params.put("ad_out_position", String.valueOf(adOutPosition));
    }

    public void setAdInPosition(long adInPosition) {
        this.adInPosition = adInPosition;
    }

    public void setAdOutPosition(long adOutPosition) {
        this.adOutPosition = adOutPosition;
    }

    @Override
    protected void parsePlayerData(AdOrderItem adInfo,@Nullable AdPlayerData adPlayerData) {
        // The base class always passes a non-null AdPlayerData, so this dereference holds even
        // though the parameter is marked Nullable.
        adPlayerData.mIsFullScreen = true;
        adPlayerData.mContentTypeAd = 6;
        adPlayerData.mFlowId = "";
    }

    @Override
    protected String getVrPageId() {
        return "page_ad_playbox_bonus";
    }
}
