/*
 * Runs one inside-video ad request and its funnel reporting, for subclasses that supply the ad
 * type and report controller. doload first tries the preloaded result in mLoadAdItem. Only on a
 * miss does it time and send a QAdPrerollModel request, whose result comes back through
 * onLoadFinish. Accepted responses from either path go through handlerAdResponse, which caches the
 * response, handles empty-ad reasons, lays out templates and pure-ad replacement, then sends the
 * received-SSP funnel report. Failures become an ErrorCode passed to notifyFailed and are sorted
 * into funnel fail reports, and received-SSP reports are posted to the UI thread.
 */
package com.tencent.qqlive.mediaad.controller;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.mediaad.data.LoadAdItem;
import com.tencent.qqlive.mediaad.dynamicad.QAdDynamicAdController;
import com.tencent.qqlive.mediaad.impl.QAdVideoHelper;
import com.tencent.qqlive.mediaad.model.QAdPrerollModel;
import com.tencent.qqlive.mediaad.videoad.QADVideoAdListener;
import com.tencent.qqlive.mediaad.view.QAdBaseVideoView;
import com.tencent.qqlive.ona.protocol.jce.AdEpisodeVideoInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideReplaceOutsideInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.ona.protocol.jce.AdResponseCommonInfo;
import com.tencent.qqlive.qadcache.cachemanager.NormalVideoADMiniProgramManager;
import com.tencent.qqlive.qadcore.task.IQAdTaskManager;
import com.tencent.qqlive.qadcore.productflavors.qqlive.wechat.WechatMiniProgramManager;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.personas.QAdPersonasReporter;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.report.videofunnel.QAdVideoFunnelUtil;
import com.tencent.qqlive.util.QAdTraceUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class QAdNormalVideoController extends QAdBaseVideoController implements QAdPrerollModel.OnModelLoadFinishCallback {

    /**
     * Last accepted response, from a successful onLoadFinish or a preload hit; reportPersonas and
     * destroy read it, so it must be set before either runs.
     */
    protected AdInsideVideoResponse mResponse;

    /**
     * Created only when a network request is actually sent; stays null after a preload hit, which
     * is why cancelRequestAd checks it.
     */
    private QAdPrerollModel mModel;
    /**
     * Written by every loadPreloadAd call, even with null; doload passes this field back in, so a
     * caller must set it earlier or the preload check is a miss.
     */
    private LoadAdItem mLoadAdItem;

    /**
     * Key under which handlerAdResponseInner caches the response; doRequest sets it, and
     * updateCurrentRequestId lets a caller set it on other paths.
     */
    protected int mCurrentRequestId;

    /**
     * -1 means no network request was timed, so initAdReturnTime records no return time.
     */
    protected long mStartRequestTime = -1;

    public QAdNormalVideoController(Context context, IQAdTaskManager qAdTaskManager) {
        super(context, qAdTaskManager);
        // Subclasses overwrite this shared tag in their own constructors.
        TAG = "QAdPrerollController";
    }

    @Override
    public void informAdSkipped(QAdBaseVideoView.SkipCause skipCause) {
        super.informAdSkipped(skipCause);
        // Only a request timeout sends a funnel timeout report; other skip causes get just the
        // base handling.
        if (skipCause == QAdBaseVideoView.SkipCause.REQUEST_TIMEOUT) {
            // 请求超时，进行超时漏斗上报
            doVRTimeOutFunnelReport();
        }
    }

    /**
     * Status is 6 if loading finished, else 9. The funnel branch runs only while loading is
     * unfinished, so there it is always 9. It records the time loss, measures from the SDK call,
     * stores that as the return time and reports a receive failure (4, 205). When the reporter or
     * info is null or loading has finished, it falls through to a player status report instead.
     */
    private void doVRTimeOutFunnelReport() {
        int failStatus;
        if (mIsAdLoadingFinished) {
            failStatus = 6;
        } else {
            failStatus = 9;
        }
        if (mVideoFunnelReporter != null && mVideoFunnelInfo != null && !mIsAdLoadingFinished) {
            // 记录广告原始耗时
            mVideoFunnelReporter.recordAdTimeLossWithStatus(failStatus);
            // 计算从sdk调用到加载耗时间隔
            long timeFromCallSdkToReturn =
                    mVideoFunnelReporter.calculateMinusTimeWithStatus(failStatus, 2);
            // 记录CGI请求耗时
            mVideoFunnelInfo.setAdReturnTime(timeFromCallSdkToReturn);
            // 上报加载超时
            onFailReceivedSSPFunnel(4, 205);
            return;
        }
        onPlayerStatusReport(6, 4, 0);
    }

    @Override
    public void informVideoPlayed() {
        // The empty report is sent before teardown, while controller state is still intact.
        doEmptyReport(true);
        destroy();
    }

    @Override
    protected void destroy() {
        super.destroy();
        // Checked after the base teardown; only a response whose replaceOutsideInfo asks to
        // replace stops the pure ad.
        if (isPureAd(mResponse)) {
            // 纯视频广告在销毁时停止
            onPureAdStop();
        }
    }

    @Override
    public void cancelRequestAd() {
        // With no network model, for example after a preload hit, only the listener is told of the
        // cancel.
        if (mModel != null) {
            mModel.cancel();
        }
        QADVideoAdListener videoAdListener = getAdListener();
        if (videoAdListener != null) {
            videoAdListener.onCancelRequestAd();
        }
    }

    //请求起止方法
    @Override
    protected void doload(AdInsideVideoRequest request) {
        // A hit covers both a cached response and a preload error outside 201, 202, 203 and 205;
        // either way no network request or send-funnel report is made.
        boolean preloadHit = loadPreloadAd(mLoadAdItem);
        if (!preloadHit) {
            // 上报开始发送请求
            onSendSSPFunnel();
            // uptimeMillis is unaffected by wall-clock changes, so the difference taken in
            // initAdReturnTime stays a true elapsed time.
            mStartRequestTime = SystemClock.uptimeMillis();
            onAdSendCgiRequest();
            mModel = new QAdPrerollModel(this, true);
            mCurrentRequestId = mModel.doRequest(request);

            updateAdVideoCacheFiles();
        }
    }

    @Override
    public void onLoadFinish(int errCode, boolean appendOrReuse, AdInsideVideoResponse response) {
        QAdTraceUtils.begin("inside_ad_handle_response");
        // Set before branching so a later timeout report treats the load as finished whether it
        // succeeded or failed.
        mIsAdLoadingFinished = true;
        initAdReturnTime(mStartRequestTime);
        if (errCode == 0 && null != response && response.errCode == 0) {
            mResponse = response;
            handlerAdResponse(response);

            // 上报用户画像信息
            reportPersonas();
        } else {
            QAdLog.i(TAG, "onLoadFinish fail, errCode = " + errCode);

            // Worked cases: errCode 0 with a response whose errCode is nonzero gives 201 and the
            // vid text; a nonzero errCode gives 504 and the network text; errCode 0 with a null
            // response gives 201 but the network text.
            String logString = errCode == 0 && response != null ? "transform adid from video vid failed."
                    : "The ad request was unsuccessful due to network connectivity.";
            int actualErrCode = errCode != 0 ? 504 : 201;

            ErrorCode error = new ErrorCode(actualErrCode, logString);
            mErrorCode = error;
            notifyFailed(error);
            // When errCode is 0 and the response is null, this sends no funnel report.
            doFailReceiveSSPFunnelReport(errCode, response);
        }
        QAdTraceUtils.end();
    }

    /**
     * Sorting: -822 and -823 report fail code 3, any other nonzero request error reports 1, and a
     * zero request error with a nonzero response errCode reports 2 with the response's code.
     */
    private void doFailReceiveSSPFunnelReport(int errorCode, AdInsideVideoResponse adInsideVideoResponse) {
        // 上报拿到后台返回上报
        if (errorCode != 0) {
            // 如果请求失败，按错误码分类上报
            if (errorCode == -822 || errorCode == -823) {
                onFailReceivedSSPFunnel(3,
                        errorCode);
            } else {
                onFailReceivedSSPFunnel(1,
                        errorCode);
            }
        } else if (adInsideVideoResponse != null && adInsideVideoResponse.errCode != 0) {
            // 请求成功但应答错误
            onFailReceivedSSPFunnel(2,
                    adInsideVideoResponse.errCode);
        }
    }

    /**
     * The funnel report follows the inner handling, even after its early returns for the VIP or
     * close cases, so it reads whatever mInsideVideoItems and mEmptyAdList hold at that point.
     */
    protected void handlerAdResponse(AdInsideVideoResponse response) {
        handlerAdResponseInner(response);
        // 上报拿到后台返回
        reportReceivedSSPFunnel();
    }

    /**
     * Empty hook for subclasses; it is called after orientation is set and before the ad templates
     * are parsed.
     */
    protected void notifyReceivedVideoAdResponseIfNeed(@Nullable AdInsideVideoResponse response) {

    }

    private void handlerAdResponseInner(AdInsideVideoResponse response) {
        // Cached before any early return, so VIP-empty and close responses are cached too.
        QAdVideoHelper.saveRequestCache(mCurrentRequestId, response);

        QAdLog.i(TAG, "handlerAdResponse: adResponse.emptyAdReason = " + response.emptyAdReason);
        initDynamicAdRequestInterval(response);

        int emptyAdReason = response.emptyAdReason;
        // Reason 1 fails with 230 and keeps an empty-ad list from the items, which the
        // received-SSP report reads.
        if (emptyAdReason == 1) {
            notifyFailed(new ErrorCode(230,
                    "User is vip with Ad."));
            // 创建空广告列表
            mEmptyAdList = (CopyOnWriteArrayList) convertEmptyAdList(response.videoAdItemList);
            QAdLog.d(TAG, "handlerAdResponse: vip no ad");
            return;
        }

        // Reasons 2 and 3 send a custom command and close the ad with no templates handled.
        if (shouldCloseAdWithEmptyReason(response)) {
            // 新用户或回流用户不展示广告，直接关闭
            onCloseAd(0);
            return;
        }

        AdEpisodeVideoInfo episodeVideoInfo = response.episodeVideoInfo;
        // 不管是否是有广告都控制竖屏展示
        setIsPortraitEpisode(episodeVideoInfo != null && episodeVideoInfo.videoOrientation == 1);

        notifyReceivedVideoAdResponseIfNeed(response);

        // 处理多个TrueView广告
        handleMultiTrueViewAdInfo(response.skipAdInfo);

        // 解析槽节点 和 广告一级节点
        handleAdTempletList(response.videoAdItemList);

        checkPureAdAndStart(response);

        // 保存小程序资源
        new NormalVideoADMiniProgramManager().cacheMiniProgramResource(response);
        // 预加载营销广告小程序和小游戏
        WechatMiniProgramManager.getInstance().preloadMiniProgramAndGame(response);
    }

    /**
     * A response counts as pure only when replaceOutsideInfo is present and shouldReplace is true.
     */
    protected void checkPureAdAndStart(AdInsideVideoResponse response) {
        if (isPureAd(response)) {
            AdInsideReplaceOutsideInfo replaceOutsideInfo = response.replaceOutsideInfo;
            onPureAdStart(replaceOutsideInfo);
        }
    }

    /**
     * Does nothing without a listener; the dynamic controller gets the interval and transparent
     * data only when nextRequestInterval is positive, for example 0 leaves it unchanged.
     */
    private void initDynamicAdRequestInterval(AdInsideVideoResponse response) {
        if (response == null) {
            return;
        }
        QADVideoAdListener adListener = getAdListener();
        if (adListener == null) {
            return;
        }
        QAdDynamicAdController dynamicAdController = adListener.getDynamicAdController();
        long firstRequestInterval = response.nextRequestInterval;
        QAdLog.i(TAG, "dynamicAd firstRequestInterval : " + firstRequestInterval);
        if (dynamicAdController != null && firstRequestInterval > 0) {
            dynamicAdController.setFirstRequestInterVal(response.nextRequestInterval);
            dynamicAdController.setTransparentData(response.transparentData);
        }
    }

    public void updateCurrentRequestId(int mCurrentRequestId) {
        this.mCurrentRequestId = mCurrentRequestId;
    }

    /**
     * Returns true when the preload handled the request. A stored response marks the request info
     * as preload and is handled like a network result. Otherwise a preload error outside the
     * ignorable set fails right away with mErrorCode. Example: error 202 returns false, so doload
     * sends a network request; any other code returns true.
     */
    public boolean loadPreloadAd(LoadAdItem loadAdItem) {
        mLoadAdItem = loadAdItem;
        if (mLoadAdItem == null) {
            return false;
        }
        if (loadAdItem.getAdResponse() != null) {
            if (mRequestInfo != null) {
                mRequestInfo.isPreload = true;
            }
            QAdLog.i(TAG, "loadPreloadAd get preload response succ");
            mResponse = mLoadAdItem.getAdResponse();
            handlerAdResponse(mResponse);
            return true;
        } else {
            if (isPreLoadAdErrorCode(mLoadAdItem)) {
                notifyFailed(mErrorCode);
                return true;
            }
        }
        return false;
    }

    private boolean isPreLoadAdErrorCode(LoadAdItem loadAdItem) {
        if (loadAdItem != null && loadAdItem.getErrorCode() != null) {
            // mErrorCode is overwritten even for ignorable codes, so it can hold a 201 to 205
            // error while a network request proceeds.
            mErrorCode = loadAdItem.getErrorCode();
            int errCode = mErrorCode.getCode();
            QAdLog.i(TAG, "loadPreloadAd get preload response errorCode:" + errCode);
            switch (errCode) {
                // 以下错误码不视为预加载失败，其余直接通知失败
                case 201:
                case 202:
                case 203:
                case 205:
                    break;
                default:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void updateRequestInfo(QAdRequestInfo requestInfo) {
        mRequestInfo = requestInfo;
    }

    @Override
    public void onCallSdkFunnel() {
        // 上报调用sdk
        if (mVideoFunnelReporter != null) {
            mVideoFunnelReporter.reportCallSdk();
        }
    }

    @Override
    public void onSendSSPFunnel() {
        // 上报发送请求
        if (mVideoFunnelReporter != null) {
            mVideoFunnelReporter.reportSendSSP(1, 0);
        }
    }

    @Override
    public void onFailSendSSPFunnel(int errorCode) {
        // 上报发送请求失败
        if (mVideoFunnelReporter != null) {
            mVideoFunnelReporter.reportSendSSP(2,
                    errorCode);
        }
    }

    @Override
    public void onReceivedSSPFunnel(String vrParams) {
        // Posted to the UI thread; the reporter null check happens when the task runs, not when it
        // is posted.
        QAdThreadManager.INSTANCE.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 上报拿到后台返回
                if (mVideoFunnelReporter != null) {
                    mVideoFunnelReporter.reportReceivedSSP(
                            4, 0,
                            vrParams, 0);
                }
            }
        });
    }

    @Override
    public void onFailReceivedSSPFunnel(final int failCode, final int errorCode) {
        QAdThreadManager.INSTANCE.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 上报拿到后台返回失败
                if (mVideoFunnelReporter != null) {
                    mVideoFunnelReporter.reportReceivedSSP(6,
                            failCode, null, errorCode);
                }
            }
        });
    }

    @Override
    public void initVideoFunnelInfo() {
        // Without a listener nothing is filled; otherwise funnel info gets the listener's video
        // info, parent view and request id before being attached to the reporter.
        if (getAdListener() == null) {
            return;
        }
        mVideoFunnelInfo.setQAdVideoInfo(getAdListener().getVideoInfo());
        mVideoFunnelInfo.setView(getAdListener().getParentView());
        mVideoFunnelInfo.setRequestId(getRequestId());
        if (mVideoFunnelReporter != null) {
            mVideoFunnelReporter.setFunnelInfo(mVideoFunnelInfo);
        }
    }

    public void initAdReturnTime(long startTime) {
        // A start time of -1 is skipped; otherwise the elapsed uptime, for example 1500 ms after
        // the send, becomes the ad return time.
        if (startTime != -1) {
            long diffTime = SystemClock.uptimeMillis() - startTime;
            if (mVideoFunnelInfo != null) {
                mVideoFunnelInfo.setAdReturnTime(diffTime);
            }
        }
    }

    @Override
    public void skipCurAd(boolean isManual) {
        super.skipCurAd(isManual);
    }

    @Override
    public void onRealOrderExposeFail(int failStatus, int errorCode) {
        // Clamped so an index of -1, before any ad starts, reports as item 0.
        int curAdItemIndex = Math.max(mCurrentAdItemIndex, 0);
        if (mVideoFunnelInfo != null) {
            mVideoFunnelInfo.setVideoFormat(QAdVideoFunnelUtil.getAdVodFormatWithIndex(mInsideVideoItems, curAdItemIndex));
        }
        // Each list is locked while its size is read and reported, origin orders as type 1 and
        // effect orders as type 2.
        synchronized (mCurLeftOriginExposureReports) {
            reportExposeFailByOrderType(failStatus, errorCode, curAdItemIndex, mCurLeftOriginExposureReports.size(), 1);
        }
        synchronized (mCurLeftEffectExposureReports) {
            reportExposeFailByOrderType(failStatus, errorCode, curAdItemIndex, mCurLeftEffectExposureReports.size(), 2);
        }
    }

    private void reportExposeFailByOrderType(int failStatus, int errorCode, int curAdItemIndex, int exposureSize, @QAdVideoFunnelUtil.OrderInfoType int orderType) {
        if (mVideoFunnelReporter == null) {
            return;
        }
        // Records a status-10 time loss on every call, so twice per onRealOrderExposeFail when the
        // reporter exists.
        mVideoFunnelReporter.recordAdTimeLossWithStatus(10);
        String vrParams = QAdVideoFunnelUtil.getFailVideoExposeParams(
                curAdItemIndex, exposureSize, mInsideVideoItems, orderType);
        // Order type 1 reports status 7; any other type reports 8.
        int reportStatus = orderType == 1 ? 7 : 8;
        mVideoFunnelReporter.reportRealOrderExposeFail(reportStatus, failStatus, errorCode,
                vrParams);
    }

    @Override
    public void onEmptyOrderExpose(Object orderItem) {
        if (mVideoFunnelReporter == null) {
            return;
        }
        mVideoFunnelReporter.reportEmptyOrderExpose(orderItem);
    }

    @Override
    protected void onStartAd(int curAdItemIndex) {
        super.onStartAd(curAdItemIndex);
    }

    @Override
    protected void doLastFrameReport(int lastPlayerReportStatus) {
        super.doLastFrameReport(lastPlayerReportStatus);
    }

    protected void onAdSendCgiRequest() {
        QADVideoAdListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onAdSendCgiRequest();
        }
    }

    @Override
    public void onPlayerError(int errorCode) {
        super.onPlayerError(errorCode);
    }

    private boolean isPureAd(@Nullable AdInsideVideoResponse response) {
        return response != null && response.replaceOutsideInfo != null
                && response.replaceOutsideInfo.shouldReplace;
    }

    /**
     * 上报用户画像
     */
    private void reportPersonas() {
        // Only called from onLoadFinish right after mResponse is assigned, so it is non-null here.
        AdResponseCommonInfo commonInfo = mResponse.commonInfo;
        if (commonInfo != null) {
            QAdPersonasReporter.checkReportJce(commonInfo.installInfoList);
        }
    }

    /**
     * 此次上报的是收到后台返回的上报
     */
    private void reportReceivedSSPFunnel() {
        if (mVideoFunnelReporter != null) {
            mVideoFunnelReporter.recordAdTimeLossWithStatus(3);
        }
        if (mVideoFunnelInfo != null) {
            // The format comes from the first item, index 0, since no ad has started yet.
            mVideoFunnelInfo.setVideoFormat(QAdVideoFunnelUtil.getAdVodFormatWithIndex(mInsideVideoItems, 0));
        }
        String vrParams = QAdVideoFunnelUtil.getAllOrderVrParamsVideoAd(mInsideVideoItems, mEmptyAdList);
        onReceivedSSPFunnel(vrParams);
    }

    /**
     * Returns true for a null response or empty reasons 2 and 3, each sending its matching custom
     * command first.
     */
    private boolean shouldCloseAdWithEmptyReason(@Nullable AdInsideVideoResponse response) {
        if (response == null) {
            return true;
        }

        int emptyAdReason = response.emptyAdReason;
        if (emptyAdReason == 2) {
            notifyCustomCommand("NEW_USER_FIRST_OPEN_APP", null);
            return true;
        }

        if (emptyAdReason == 3) {
            notifyCustomCommand("BACK_USER_FIRST_OPEN_APP", null);
            return true;
        }

        return false;
    }

}
