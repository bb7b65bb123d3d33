/*
 * Common base for ad types whose request goes through a QAdPrerollModel. loadAd stores the
 * request, sends funnel and cgi-start notices, records the start time and asks the model to fetch.
 * The model reports back through onLoadFinish, which makes sure a controller exists and hands it
 * the result with the start time and request id, then schedules ad video cache updates. The
 * controller comes from the subclass's generateController and is built once, either eagerly after
 * the request when a config switch is on or lazily when the result arrives.
 */
package com.tencent.qqlive.mediaad.impl;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.cache.request.QAdRollRequestInfoStorage;
import com.tencent.qqlive.mediaad.controller.QAdBaseVideoController;
import com.tencent.qqlive.mediaad.controller.QAdNormalVideoController;
import com.tencent.qqlive.mediaad.model.QAdPrerollModel;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.qadcore.task.IQAdTaskManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QAdInsideConfigHelper;
import com.tencent.qqlive.util.VRFunnelSceneTypeUtils;

public abstract class QAdNormalVideoImpl extends QAdBaseVideoImpl implements QAdPrerollModel.OnModelLoadFinishCallback {
    protected AdInsideVideoRequest mAdInsideVideoRequest;
    private QAdPrerollModel mModel;
    /**
     * Stays at -1 until loadAd runs. It uses the uptime clock and is handed to the controller as
     * the request start time.
     */
    protected long mStartRequestTime = -1;
    /**
     * The id returned by the model for the latest request, forwarded to the controller in
     * onLoadFinish.
     */
    private int mCurrentRequestId;

    public QAdNormalVideoImpl(Context context, ViewGroup parentView, IQAdTaskManager iqAdTaskManager) {
        super(context, parentView, iqAdTaskManager);
        // Shared request info storage is reset whenever an instance is built.
        QAdRollRequestInfoStorage.getInstance().resetAdRollRequestInfo();
        initModel();
    }

    private void doPreLoadWork() {
        // When the switch is on, the controller is built right after the request is sent, rather
        // than waiting for onLoadFinish.
        boolean enableResponseOpt = QAdInsideConfigHelper.enableHandleInsideAdResponseOpt();
        QAdLog.i(TAG, "enableResponseOpt = "  + enableResponseOpt);
        if (!enableResponseOpt) {
            return;
        }
        initController();
    }

    private void initModel() {
        mModel = new QAdPrerollModel(this, true);
    }

    private void notifyLoadFinish() {
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onAdLoadFinish(getAdType(), QAdVideoHelper.getCurrentTimeInfo());
        }
    }

    protected synchronized void initController() {
        // The null check plus the lock mean eager and lazy creation yield one controller. If
        // generateController returns null, configuration is skipped but funnel report setup still
        // runs.
        if (mQAdVideoController == null) {
            mQAdVideoController = generateController();
            if (mQAdVideoController != null) {
                // Receives mAdInsideVideoRequest, so loadAd must call initRequestParams before any
                // controller is created.
                mQAdVideoController.initBeforeLoad(mAdInsideVideoRequest);
                mQAdVideoController.setAdListener(this);
                mQAdVideoController.setRequestId(mRequestId);
                mQAdVideoController.updateContext(mContext);
                mQAdVideoController.setVideoFunnelInfo(mVideoFunnelInfo);
                mQAdVideoController.updateVideoInfo(mQAdVideoInfo);
                mQAdVideoController.triggerInstantUIStrategy(mAdStrategy);
                mQAdVideoController.updateRequestInfo(mQAdRequestInfo);
                mQAdVideoController.setEnableClick(isEnableClick);
            }
            setVideoFunnelReport();
        }
    }

    @Override
    protected void initFunnelReportInfo() {
        mVideoFunnelInfo.setQAdVideoInfo(getVideoInfo());
        mVideoFunnelInfo.setView(getParentView());
        mVideoFunnelInfo.setRequestId(mRequestId);
        mVideoFunnelReporter.setFunnelInfo(mVideoFunnelInfo);

        // Only takes effect once a QAdNormalVideoController exists; initController repeats this
        // step after creating one.
        setVideoFunnelReport();
    }

    protected void initRequestParams(AdInsideVideoRequest adInsideVideoRequest) {
        mAdInsideVideoRequest = adInsideVideoRequest;
    }

    @Override
    protected void loadAd(AdInsideVideoRequest request) {
        QAdLog.i(TAG, "[QAdTask] loadAd new");
        // Must come first, because the funnel, the model request and an eager controller all read
        // mAdInsideVideoRequest.
        initRequestParams(request);

        //上报初始化真实场景类型
        VRFunnelSceneTypeUtils.initRealTimeSceneType(mVideoFunnelInfo);
        //上报SSP开始
        onSendSSPFunnel();
        // 发送cgi
        onAdSendCgiRequest();
        mStartRequestTime = SystemClock.uptimeMillis();

        QAdVideoHelper.setExtraVrReport(mAdInsideVideoRequest, false, false);
        // The request is marked with extra VR report flags before the model sends it.
        mCurrentRequestId = mModel.doRequest(mAdInsideVideoRequest);
        doPreLoadWork();
    }

    protected void notifyAdSendCgiRequest() {
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onAdSendCgiRequest(getAdType(), QAdVideoHelper.getCurrentTimeInfo());
        }
    }

    @Override
    public void onAdLoadFinish() {
        notifyLoadFinish();
    }

    @Override
    public void onAdSendCgiRequest() {
        notifyAdSendCgiRequest();
    }

    @Override
    public void onCancelRequestAd() {
        // Only the model's request is cancelled; a controller that already exists is left as is.
        if (mModel != null) {
            mModel.cancel();
        }
    }

    @Override
    public void onLoadFinish(int result, boolean from_cache, AdInsideVideoResponse response) {
        notifyLoadFinish();
        // Builds the controller now if the eager path did not; it then receives this result.
        initController();
        // Controllers of other types are not given the result, timing or request id.
        if (mQAdVideoController instanceof QAdNormalVideoController) {
            ((QAdNormalVideoController)mQAdVideoController).initAdReturnTime(mStartRequestTime);
            ((QAdNormalVideoController)mQAdVideoController).updateCurrentRequestId(mCurrentRequestId);
            ((QAdNormalVideoController)mQAdVideoController).onLoadFinish(result, from_cache, response);
        }
        // 切到播广告时机下载广告视频文件
        if (mIQAdTaskManager != null) {
            // The cache file download is deferred to the "inside_ad_real_playing" time node and
            // runs only when a task manager was supplied.
            mIQAdTaskManager.executeWithTimeNode(0, "inside_ad_real_playing",
                    mQAdVideoController, QAdBaseVideoController::updateAdVideoCacheFiles);
        }
    }

    protected void onSendSSPFunnel() {
        // 开始加载广告 上报SSP 1
        if (mVideoFunnelReporter != null) {
            mVideoFunnelReporter.recordAdTimeLossWithStatus(2);
            mVideoFunnelReporter.reportSendSSP(1, 0);
        }
    }

    /**
     * Called at most once per instance by initController; returning null leaves the instance
     * without a controller.
     */
    abstract public QAdBaseVideoController generateController();

    @Override
    protected void setVideoFunnelReport() {
        // The reporter is attached only to QAdNormalVideoController instances.
        if (mQAdVideoController instanceof QAdNormalVideoController) {
            mQAdVideoController.setVideoFunnelReport(mVideoFunnelReporter);
        }
    }
}
