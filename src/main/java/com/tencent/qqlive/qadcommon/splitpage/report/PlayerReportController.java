/*
 * Turns player events into ad reports. onEvent dispatches on the event id to handlers, which send
 * one of four kinds of report: a play report through reportPlay, a VR play report through
 * AdSplitPageVrReportHandler with scene info from getVrPlayerSceneInfo, an effect report through
 * EffectReporter, or a progress report through a QAdFeedPlayerEventReport. Report fields come from
 * the AdSplitPageParams carried by event 10 and the click id from event 11, so those should arrive
 * before the events that report. Start, pause, resume, complete and error events are held in a
 * wait list until notifyVrPageParamsDone replays them in arrival order. hasPlayComplete suppresses
 * interrupt reports after completion until a start, resume or restart clears it.
 */
package com.tencent.qqlive.qadcommon.splitpage.report;

import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.qadcommon.splitpage.AdSplitPageParams;
import com.tencent.qqlive.qadcommon.splitpage.AdSplitPageVrReportHandler;
import com.tencent.qqlive.qadcommon.splitpage.SpaEffectReportActionUtils;
import com.tencent.qqlive.qadcore.data.AdPlayerData;
import com.tencent.qqlive.qadreport.adplay.QAdPlayReportInfo;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  大屏播放上报控制器 PlayerEvent -》Report
 **/
public class PlayerReportController implements PlayerEventListener {

    public static final int PLAY_TYPE_COMPLETE = 4;//播放完成
    public static final int PLAY_TYPE_ERROR = 6;

    public static final int PLAY_TYPE_INTERRUPT = 10;//播放中断

    public static final int PLAY_TYPE_PAUSE = 2;

    public static final int PLAY_TYPE_RESTART = 5;

    /**
     * Used only by onStart when mOpenFrom is 1, in place of the start or resume play type.
     */
    private static final int PLAY_TYPE_FULL_VIDEO = 11;//全屏开屏播放

    public static final int PLAY_TYPE_RESUME = 3;
    public static final int PLAY_TYPE_START = 1;
    private String mAdId;
    private AdOrderItem mAdOrderItem;
    private AdPlayerData mAdPlayerData;
    private AdReport mAdPlayReport;
    private String mAdPos;
    private String mAdReportKey;
    private String mAdReportParams;
    private String mClickId;
    private Map<String, Object> mExtraVrParam;
    /**
     * Set by onComplete and cleared by onStart, onResume and onRestart; onInterrupt reads it to
     * skip the interrupt report.
     */
    private volatile boolean hasPlayComplete;
    private volatile boolean hasVrPageParamsDone = false;
    private int mOpenFrom;

    /**
     * Holds events queued before notifyVrPageParamsDone; it is touched only inside the
     * synchronized needAddToWaitList and notifyVrPageParamsDone, so queueing and replay share this
     * object's lock.
     */
    private volatile ArrayList<PlayerEvent> mWaitReportEventList = new ArrayList<>();
    private QAdFeedPlayerEventReport mQAdFeedPlayerEventReport;

    /**
     * Returns true and queues the event while VR page params are not done, telling the caller to
     * stop; after that it returns false so the caller reports at once.
     */
    private synchronized boolean needAddToWaitList(PlayerEvent event) {
        if (hasVrPageParamsDone) {
            return false;
        }
        mWaitReportEventList.add(event);
        return true;
    }

    private AdReport mAdEffectReport;

    /**
     * The success flag picks between the succeeded and failed launch action keys; both go through
     * the same effect report.
     */
    private void onAppOpen(boolean success) {
        String actionKey = success ? "id_launch_from_app_direct_succ_xs" : "id_launch_from_app_direct_fail_xs";
        String actionId = SpaEffectReportActionUtils.actionKeyToId(actionKey);
        EffectReporter.reportEffect(mAdId, mAdEffectReport, mAdPos, actionId, mClickId, mAdReportKey,
                mAdReportParams);
    }

    private void onAppOpenTry() {
        String actionId = SpaEffectReportActionUtils.actionKeyToId("id_launch_from_app_direct_try_xs");
        EffectReporter.reportEffect(mAdId, mAdEffectReport, mAdPos, actionId, mClickId, mAdReportKey,
                mAdReportParams);
    }

    /**
     * 结束态 左侧按钮点击
     */
    private void onEndMaskLeftBtnClick() {
        String actionId = SpaEffectReportActionUtils.actionKeyToId("id_go_detail_from_ad_replay");
        EffectReporter.reportEffect(mAdId, mAdEffectReport, mAdPos, actionId, mClickId, mAdReportKey,
                mAdReportParams);
    }

    /**
     * 结束态 查看详情右侧按钮点击
     */
    private void onEndMaskRightBtnClick(PlayerEvent event) {
        String actionId = SpaEffectReportActionUtils.actionKeyToId("id_go_detail_from_ad_detail");
        // Unlike the left button, this also sends the third-party effect report.
        EffectReporter.reportEffectAndThirdParty(mAdId, mAdEffectReport, mAdPos, actionId, mClickId, mAdReportKey,
                mAdReportParams);

    }

    /**
     * Non-String extra data is ignored and the previous click id is kept, so effect reports keep
     * the last valid one.
     */
    private void onGetClickData(PlayerEvent event) {
        Object extraData = event.extraData;
        if (extraData instanceof String) {
            mClickId = (String) extraData;
        }
    }

    private void onInterrupt(PlayerEvent event) {
        // Leaving after a natural completion must not count as an interrupt.
        if (hasPlayComplete) {
            return;
        }
        reportPlay(PLAY_TYPE_INTERRUPT, event.timeOffset, event.failReason);
        // Uses the player data stored by the last start, resume, complete or error, since the
        // interrupt event's own data is not read.
        AdSplitPageVrReportHandler.reportVrPlayReport(mAdPlayerData, 9, getVrPlayerSceneInfo());
    }

    private void onPlayEffectExposureReport(int progress) {
        // Stays a no-op until split data with a non-null order item has created the progress
        // reporter.
        if (mQAdFeedPlayerEventReport != null) {
            mQAdFeedPlayerEventReport.reportPlayProgress(progress);
        }
    }


    private void onTitleViewClick(PlayerEvent event) {
        reportPlay(PLAY_TYPE_RESTART, event.timeOffset, event.failReason);
    }

    /**
     * Merges three sources in order: provider scene info, play report params from the order item,
     * then the extra VR params; later puts overwrite equal keys, so mExtraVrParam wins a clash.
     */
    protected Map<String, Object> getVrPlayerSceneInfo() {
        Map<String, Object> vrPlayerSceneInfoMap = new HashMap<>();
        // Reads the field once into a local so the null check and the call see the same provider.
        IVrProvider vrProvider = mVrProvider;
        Map<String, Object> vrProviderSceneInfoMap = vrProvider != null ? vrProvider.getVrPlayerSceneInfo() : null;
        if (vrProviderSceneInfoMap != null) {
            vrPlayerSceneInfoMap.putAll(vrProviderSceneInfoMap);
        }
        Map<String, String> playReportParams = QAdVrReport.getPlayReportParams(mAdOrderItem);
        if (playReportParams != null) {
            vrPlayerSceneInfoMap.putAll(playReportParams);
        }
        if (mExtraVrParam != null) {
            vrPlayerSceneInfoMap.putAll(mExtraVrParam);
        }
        return vrPlayerSceneInfoMap;
    }

    /**
     * Runs at most once. The flag is set before replay, so events replayed through onEvent pass
     * needAddToWaitList and report instead of queueing again; the lock keeps new events from
     * queueing during the replay.
     */
    public synchronized void notifyVrPageParamsDone() {
        if (hasVrPageParamsDone) {
            return;
        }
        hasVrPageParamsDone = true;
        for (PlayerEvent event : mWaitReportEventList) {
            onEvent(event);
        }
        mWaitReportEventList.clear();
    }

    protected void onComplete(PlayerEvent event) {
        hasPlayComplete = true;//设置完成标志位，防止仅执行backgrond和goBack时，触发中断上报
        // The flag above is set even when the event is queued, so an interrupt arriving before the
        // replay is still skipped.
        if (needAddToWaitList(event)) {
            return;
        }
        reportPlay(PLAY_TYPE_COMPLETE, event.timeOffset, event.failReason);
        // Stored after reportPlay so later interrupt reports reuse this player data.
        mAdPlayerData = event.adPlayerData;
        AdSplitPageVrReportHandler.reportVrPlayReport(mAdPlayerData, 4,
                getVrPlayerSceneInfo());
    }

    protected void onError(PlayerEvent event) {
        if (needAddToWaitList(event)) {
            return;
        }
        reportPlay(PLAY_TYPE_ERROR, event.timeOffset, event.failReason);
        mAdPlayerData = event.adPlayerData;
        AdSplitPageVrReportHandler
                .reportVrPlayReport(mAdPlayerData, 5,
                        getVrPlayerSceneInfo());
    }

    @Override
    public void onEvent(PlayerEvent event) {
        // Event ids differ from the play types; for example event 5 (error) reports play type 6
        // and event 6 (interrupt) reports play type 10.
        switch (event.eventId) {
            case 1:
                onStart(event);
                break;
            case 2:
                onPause(event);
                break;
            case 3:
                onResume(event);
                break;
            case 4:
                onComplete(event);
                //完成时一并补报100%进度
                onPlayEffectExposureReport(Integer.MAX_VALUE);
                break;
            case 9:
                // Reports play type 5 like onRestart, but sends no VR report and leaves
                // hasPlayComplete unchanged.
                onTitleViewClick(event);
                break;
            case 5:
                onError(event);
                break;
            case 6:
                onInterrupt(event);
                break;
            case 10:
                onGetSplitData(event);
                break;
            case 11:
                onGetClickData(event);
                break;
            case 12:
                onEndMaskLeftBtnClick();
                break;
            case 13:
                onEndMaskRightBtnClick(event);
                break;

            case 14:
                // The event's time offset is passed as the progress value for range reports.
                onPlayEffectExposureReport(event.timeOffset);
                break;
            case 15:
                onAppOpenTry();
                break;
            case 16:
                onAppOpen(true);
                break;
            case 17:
                onAppOpen(false);
                break;
            case 18:
                onRestart(event);
                break;
            default:
                break;

        }
    }

    /**
     * Each call overwrites every report field; a progress reporter is created only for a non-null
     * order item, otherwise the earlier one stays.
     */
    protected void onGetSplitData(PlayerEvent event) {
        Object extraData = event.extraData;
        if (extraData instanceof AdSplitPageParams) {
            AdSplitPageParams params = (AdSplitPageParams) extraData;
            mAdEffectReport = params.getAdEffectReport();
            mAdPlayReport = params.getAdPlayReport();
            mAdReportParams = params.getAdReportParams();
            mAdReportKey = params.getAdReportKey();
            mAdPos = params.getAdPos();
            mAdId = params.getAdId();
            mOpenFrom = params.getOpenFrom();
            mExtraVrParam = params.getExtraVrParam();
            mAdOrderItem = params.getAdOrderItem();
            if (mAdOrderItem != null) {
                mQAdFeedPlayerEventReport = new QAdFeedPlayerEventReport(mAdOrderItem);
            }
        }
    }

    protected void onPause(PlayerEvent event) {
        if (needAddToWaitList(event)) {
            return;
        }
        reportPlay(PLAY_TYPE_PAUSE, event.timeOffset, event.failReason);
        // Unlike the other handlers, pause passes the event's player data without storing it.
        AdSplitPageVrReportHandler.reportVrPlayReport(event.adPlayerData, 2,
                getVrPlayerSceneInfo());
    }

    /**
     * Restart is not queued on the wait list and reports even before VR page params are done.
     */
    protected void onRestart(PlayerEvent event) {
        hasPlayComplete = false;
        reportPlay(PLAY_TYPE_RESTART, event.timeOffset, event.failReason);
        AdSplitPageVrReportHandler
                .reportVrPlayReport(event.adPlayerData, 8,
                        getVrPlayerSceneInfo());
    }

    protected void onResume(PlayerEvent event) {
        hasPlayComplete = false;
        if (needAddToWaitList(event)) {
            return;
        }
        reportPlay(PLAY_TYPE_RESUME, event.timeOffset, event.failReason);
        mAdPlayerData = event.adPlayerData;
        AdSplitPageVrReportHandler.reportVrPlayReport(mAdPlayerData, 3,
                getVrPlayerSceneInfo());
    }

    protected void onStart(PlayerEvent event) {
        hasPlayComplete = false;
        if (needAddToWaitList(event)) {
            return;
        }
        // For example, opened with mOpenFrom 1 gives play type 11; otherwise an offset of 3000
        // gives resume (3) and 0 gives start (1).
        int playType = mOpenFrom == 1 ? PLAY_TYPE_FULL_VIDEO :
                (event.timeOffset > 0 ? PLAY_TYPE_RESUME : PLAY_TYPE_START);
        reportPlay(playType, event.timeOffset, event.failReason);
        mAdPlayerData = event.adPlayerData;
        AdSplitPageVrReportHandler.reportVrPlayReport(mAdPlayerData, 1,
                getVrPlayerSceneInfo());
    }

    /**
     * Builds the report from the split-page fields, which are still null if event 10 has not
     * arrived; nothing is sent when createPlayInfo returns null.
     */
    protected void reportPlay(int playType, int timeOffset, int failReason) {
        PlayReportParams playReportParams = new PlayReportParams.Builder()
                .setAdPlayReport(mAdPlayReport)
                .setAdReportParams(mAdReportParams)
                .setAdReportKey(mAdReportKey)
                .setAdId(mAdId)
                .setAdPos(mAdPos)
                .setPlayType(playType)
                .setTimeOffset(timeOffset)
                .setFailReason(failReason)
                .build();
        QAdPlayReportInfo info = QAdPlayReportInfo.createPlayInfo(playReportParams);
        if (info != null) {
            info.sendReport(null);
        }
    }

    private IVrProvider mVrProvider;

    /**
     * Can be set at any time; getVrPlayerSceneInfo reads the provider at each report.
     */
    public void setVrProvider(IVrProvider vrProvider) {
        mVrProvider = vrProvider;
    }

    /**
     * Supplies scene info that is merged first in getVrPlayerSceneInfo, so the other sources
     * override it.
     */
    public interface IVrProvider {
        Map<String, Object> getVrPlayerSceneInfo();
    }
}
