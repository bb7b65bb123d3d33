/*
 * Reports for the splash ad's easter-egg page. It marks play data as fullscreen with content type
 * 7 and the order's vid, and adds no extra play params.
 */
package com.tencent.qqlive.qadcommon.interactive.report;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcommon.util.OrderUtils;
import com.tencent.qqlive.qadcore.data.AdPlayerData;

import java.util.Map;

/**
 * 开屏彩蛋页上报
 *
 */
public class SplashEasterEggReportHandler extends EasterEggReportHandler<SplashAdOrderInfo> {

    public SplashEasterEggReportHandler(SplashAdOrderInfo adOrderInfo) {
        super(adOrderInfo);
    }

    @Override
    protected void adExtraPlayInfo(Map<String, Object> params) {
        // do nothing
    }

    @Override
    protected String getVrPageId() {
        return "page_ad_splash_bonus";
    }

    @Override
    protected void parsePlayerData(SplashAdOrderInfo adInfo, @NonNull AdPlayerData adPlayerData) {
        adPlayerData.mIsFullScreen = true;
        adPlayerData.mContentTypeAd = 7;
        // The vid comes from the splash order through OrderUtils, so play reports can be tied to
        // the ad's video.
        adPlayerData.mAdVid = OrderUtils.getVid(adInfo);
    }
}
