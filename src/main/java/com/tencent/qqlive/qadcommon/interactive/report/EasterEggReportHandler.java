/*
 * Sends the easter-egg page's reports for an ad: page binding, exposure, poster and skip clicks,
 * mute clicks and play events. Play events from the H5 player are converted to AdPlayerData, and
 * subclasses add order-specific fields to it. doVRPlayReport merges the view's page params, the
 * event params and subclass extras into a player event. doVRPlayReportInner then combines the
 * factory's report params with the order's play params and sends the event.
 */
package com.tencent.qqlive.qadcommon.interactive.report;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadcommon.interactive.toolbox.EasterEggWebView;
import com.tencent.qqlive.qadcore.data.AdPlayerData;
import com.tencent.qqlive.qadreport.adaction.baseaction.VideoReportInfo;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportHandler;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils;
import com.tencent.qqlive.qadreport.universal.UVPlayerEvent;
import com.tencent.qqlive.qadreport.universal.report.vr.IVRPlayReport;
import com.tencent.qqlive.qadreport.universal.report.vr.VRPlayReportFactory;
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 彩蛋彩蛋网页播放器上报
 *
 */
public abstract class EasterEggReportHandler<T> {

    private static final String TAG = "EasterEggReportHandler";
    /**
     * Makes effect exposure a once-per-handler report, while origin exposure is sent on every
     * reportExposure call.
     */
    private boolean hasEffectExposureReported;

    private T adOrderInfo;

    private VideoReportInfo videoReportInfo;

    public EasterEggReportHandler(T adOrderInfo) {
        this.adOrderInfo = adOrderInfo;
    }

    /**
     * Fills total time, played time and mute state from the H5 data when present, then lets the
     * subclass add its fields. A null dataBean still yields a report with only the subclass
     * fields.
     */
    private AdPlayerData parsePlayerData(EasterEggWebView.H5PlayerData dataBean) {
        AdPlayerData adPlayerData = new AdPlayerData();
        if (dataBean != null) {
            adPlayerData.mTotalTime = dataBean.getDurationMills();
            adPlayerData.mRealPlayTime = dataBean.getCurrentPlayTimeMills();
            adPlayerData.mAutoMute = dataBean.isMuted();
        }
        parsePlayerData(adOrderInfo, adPlayerData);
        return adPlayerData;
    }

    public void bindPage(View view) {
        QAdVideoReportUtils.setVrPageId(view, getVrPageId());
        // The referring element info is attached only when it exists and is non-empty, so pages
        // opened without a referrer carry no ref_ele.
        if (videoReportInfo != null && videoReportInfo.getReportInfoWithoutCurPg().size() > 0) {
            Map<String, Object> pageParams = new HashMap<>(1);
            pageParams.put("ref_ele", videoReportInfo.getReportInfoWithoutCurPg());
            QAdVideoReportUtils.setVrPageParams(view, pageParams);
        }
    }

    /**
     * Builds click params without sending them; reportPosterViewClick later sends the result.
     */
    public VideoReportInfo getPosterViewClickReportInfo(View view) {
        Map<String, String> posterClickParam = VRParamParseUtils.getPosterClickParams(adOrderInfo);
        QAdVrReportParams params = new QAdVrReportParams.Builder()
                .addDefaultBusiness()
                .addParam("is_fullscreen", "1")
                .addAdActionType(1014)
                .build();
        params.addReportParams(posterClickParam);
        params.addParam("eid", "poster");
        VideoReportInfo videoReportInfo = new VideoReportInfo();
        videoReportInfo.setClickReportParams(params.getReportParams());
        videoReportInfo.setPageReportParams(QAdVideoReportUtils.paramsForView(view));
        return videoReportInfo;
    }

    public void registerSkipBtnReport(View view) {
        HashMap<String, Object> udfKv = new HashMap<>();
        udfKv.put("is_fullscreen", "1");
        QAdVideoReportUtils.setElementData(view, "ad_skip", udfKv);
        // The skip button gets its element id and fullscreen flag first, then a click report is
        // registered on the same view.
        QAdVrReportHandler.registerClickVrReport(view, adOrderInfo, "ad_skip", 1);
    }

    public void reportEndPlay(View playView, EasterEggWebView.H5PlayerData dataBean) {
        // Start, pause and end map to play status 1, 2 and 4 in reportStartPlay, reportPausePlay
        // and this method.
        reportPlay(playView, dataBean, 4);
    }

    public void reportExposure(View view) {
        Map<String, String> exposureParam = VRParamParseUtils.getCommonExposureClickParams(adOrderInfo);
        QAdVrReportParams params = new QAdVrReportParams.Builder()
                .addDefaultBusiness()
                .addParam("is_fullscreen", "1")
                .addAdActionType(1014)
                .build();
        params.addReportParams(exposureParam);
        QAdVrReport.reportOriginExposure(view, params, "ad_cartoon");
        if (!hasEffectExposureReported) {
            QAdVrReport.reportEffectExposure(view, params, "ad_cartoon");
            hasEffectExposureReported = true;
        }
    }

    public void reportMuteButtonClicked(View muteView, boolean isMute) {
        QAdLog.d(TAG, "isMute: " + isMute);
        Map<String, Object> udfKv = new HashMap<>();
        // Mute state is encoded as 1 for muted and 0 for unmuted.
        udfKv.put("status", isMute ? 1 : 0);
        QAdVrReportHandler.registerClickVrReport(muteView, adOrderInfo, "ad_sound", 0);
        QAdVrReport.reportClickWithParams(muteView, udfKv);
    }

    public void reportPausePlay(View playView, EasterEggWebView.H5PlayerData dataBean) {
        reportPlay(playView, dataBean, 2);
    }

    public void reportPosterViewClick(View posterView, VideoReportInfo videoReportInfo) {
        if (videoReportInfo == null) {
            return;
        }
        QAdVrReport.reportClickWithParams(posterView, videoReportInfo.getClickReportInfo());
    }

    public void reportStartPlay(View playView, EasterEggWebView.H5PlayerData dataBean) {
        reportPlay(playView, dataBean, 1);
    }

    public void setVideoReportInfo(VideoReportInfo videoReportInfo) {
        this.videoReportInfo = videoReportInfo;
    }

    private void reportPlay(View view, EasterEggWebView.H5PlayerData dataBean, int playStatus) {
        // The same status value selects the udf fields and becomes the event id.
        Map<String, Object> udfKv = parsePlayerData(dataBean).getVrUdfKv(playStatus);
        doVRPlayReport(adOrderInfo, view, udfKv, playStatus);
    }

    /**
     * Lets callers that already hold AdPlayerData skip the H5 conversion. A null playerData sends
     * nothing.
     */
    public void reportPlay(View view, AdPlayerData playerData, int playType) {
        if (playerData == null) {
            return;
        }
        Map<String, Object> udfKv = playerData.getVrUdfKv(playType);
        doVRPlayReport(adOrderInfo, view, udfKv, playType);
    }

    private void doVRPlayReport(Object adInfo, View view, Map<String, Object> params, int playType) {
        // Page params may be null when the view has none, so they are added only if present, and
        // the event params are added after them.
        Map<String, Object> pageParams = QAdVideoReportUtils.paramsForView(view);
        QAdVrReportParams.Builder reportParams = new QAdVrReportParams.Builder().addDefaultBusiness();
        if (pageParams != null) {
            reportParams.addParams(pageParams);
        }
        reportParams.addParams(params);
        QAdVrReportParams vrReportParams = reportParams.build();
        UVPlayerEvent playerEvent = new UVPlayerEvent();
        Map<String, Object> extraVRParams = vrReportParams.getReportParams();
        // Subclasses write their extras into the same map that becomes extraVRParams.
        adExtraPlayInfo(extraVRParams);
        playerEvent.eventId = playType;
        playerEvent.extraVRParams = extraVRParams;
        Map<String, String> playParams = VRParamParseUtils.getPlayReportParams(adInfo);
        doVRPlayReportInner(playerEvent, playParams);
    }

    private void doVRPlayReportInner(UVPlayerEvent playerEvent, Map<String, String> playParams) {
        // Nothing is reported when the factory returns no report for this event.
        IVRPlayReport vrPlayReport = VRPlayReportFactory.newVRPlayReport(playerEvent, null);
        if (vrPlayReport != null) {
            Map<String, String> vrReportParams = vrPlayReport.getReportParams();
            if (playParams != null && vrReportParams != null) {
                // Factory params are merged into the order's play params, and on a clash the
                // factory's value wins. If either map is null, playParams is sent as it is.
                playParams.putAll(vrReportParams);
            }
            QAdVideoReportUtils.reportEvent(vrPlayReport.getReportKey(), playParams);
        }
    }

    /**
     * 广告信息透传给数据平台
     *
     * @param params 透传给数据平台的参数
     */
    protected abstract void adExtraPlayInfo(Map<String, Object> params);

    protected abstract String getVrPageId();

    /**
     * 解析播放器对应的广告数据
     *
     * @param adInfo 广告数据
     * @param playerData 播放器所需广告数据
     */
    protected abstract void parsePlayerData(T adInfo, @NonNull AdPlayerData playerData);
}
