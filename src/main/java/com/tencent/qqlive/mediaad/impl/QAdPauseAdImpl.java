/*
 * Fetches a pause ad for the playing video and shows it over the given view. load sends an anchor
 * request with a fresh request id, and the model posts the answer to the main thread, where the
 * first usable pause anchor is picked. A video templet goes straight to showVideo; any other type
 * has its poster downloaded on an IO thread, then shown on the UI thread through a bound view
 * model. For the video, attach and detach of its view open and release a QAdPlayerManager, whose
 * callbacks start playback, a progress loop and the exposures. The order item stored at show time
 * feeds every exposure and click report, and mClosed, set by close, stops any show still pending.
 */
package com.tencent.qqlive.mediaad.impl;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.model.QAdAnchorModel;
import com.tencent.qqlive.mediaad.pause.IPauseBusinessHandler;
import com.tencent.qqlive.mediaad.pause.QAdPauseViewEventListener;
import com.tencent.qqlive.mediaad.player.QAdBasePlayerManager;
import com.tencent.qqlive.mediaad.player.QAdPlayerManager;
import com.tencent.qqlive.mediaad.view.pause.QAdBrokenPauseVideoFullScreenView;
import com.tencent.qqlive.mediaad.view.pause.QAdBrokenPauseVideoSmallScreenView;
import com.tencent.qqlive.mediaad.view.pause.QAdPauseVideoBaseView;
import com.tencent.qqlive.mediaad.view.pause.QAdPauseVideoFullScreenView;
import com.tencent.qqlive.mediaad.view.pause.QAdPauseVideoSmallScreenView;
import com.tencent.qqlive.mediaad.view.pause.QAdPauseRetainInfo;
import com.tencent.qqlive.mediaad.view.pause.baseimg.QAdBasePauseImgVM;
import com.tencent.qqlive.mediaad.view.pause.gpfullimg.QAdGpFullScreenPauseImgVM;
import com.tencent.qqlive.mediaad.view.pause.gpfullimg.QAdGpFullScreenPauseImgView;
import com.tencent.qqlive.mediaad.view.pause.pddimg.QAdSubmarinePauseImgVM;
import com.tencent.qqlive.mediaad.view.pause.pddimg.QAdSubmarinePauseImgView;
import com.tencent.qqlive.mediaad.view.pause.spafullimg.QAdSpaFullScreenPauseImgVM;
import com.tencent.qqlive.mediaad.view.pause.spafullimg.QAdSpaFullScreenPauseImgView;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItemList;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;
import com.tencent.qqlive.ona.protocol.jce.EAdType;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadcache.cachemanager.PauseADMiniProgramManager;
import com.tencent.qqlive.qadcommon.encryption.QADAdxEncryDataUtils;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.adclick.QAdAdxClickReportInfo;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo.ClickExtraInfo;
import com.tencent.qqlive.qadreport.adexposure.QAdStandardExposureReportInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.splash.SplashController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The pause ad of the video: asked for among the video's anchor ads when the video pauses, its
 * poster loaded, then shown over the player view in the view its templet's view type names (9: the
 * SPA full-screen image, 10: the ADX (DSP) full-screen image, either with its shake when the order
 * has one; 14: the pause video, shaped when the order gives its clickable share, full-screen in
 * landscape, else small, its video played while the view is attached; others: the reward pause
 * image; view and view model bound), with its origin and valid exposures reported. A click on it or
 * its finished shake sends the order's click report and opens the order's landing page. Its close
 * button (the reward image's after its retain dialog) or the video playing on closes it.
 */
public class QAdPauseAdImpl implements QAdAnchorModel.OnModelLoadFinishCallback, QAdPauseViewEventListener,
        IPauseBusinessHandler, QAdBasePlayerManager.Listener {
    private static final String TAG = "[QAd]QAdPauseAdImpl";
    /**
     * Values of the templet's viewType: 3 is skipped outright, 9 and 10 pick the full-screen image
     * views, 14 the pause video, and any other type the reward image.
     */
    private static final int VIEW_TYPE_EMPTY = 3;
    private static final int VIEW_TYPE_SPA_FULL_SCREEN = 9;
    private static final int VIEW_TYPE_ADX_FULL_SCREEN = 10;
    private static final int VIEW_TYPE_VIDEO = 14;
    /**
     * Gap between progress ticks: the progress task runs again 500 ms after each update while the
     * video plays.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;
    /**
     * Exposure types handed to createExposureInfo; ORIGIN also selects the order's origin exposure
     * list, and any other value selects the plain exposure list.
     */
    private static final int EXPOSURE_ORIGIN = 1000;
    private static final int EXPOSURE_VALID = 1001;

    private final Context mContext;
    private final ViewGroup mAdView;
    /**
     * The second argument makes the model post each answer to the main thread, so
     * onInsideAnchorLoadFinish runs there.
     */
    private final QAdAnchorModel mModel = new QAdAnchorModel(this, true);
    private String mRequestId;
    /**
     * Written by close on the caller's thread and read on the UI thread in show and showVideo, so
     * a close made while the poster downloads still stops the show.
     */
    private volatile boolean mClosed;
    private AdOrderItem mOrderItem;
    private QAdBasePauseImgVM mViewModel;
    private QAdPauseVideoBaseView mVideoView;
    private AdInsideVideoPauseItem mVideoItem;
    private QAdPlayerManager mVideoPlayer;
    /**
     * One fixed Runnable instance, so removeCallBackOnUiThread can find and cancel the pending
     * tick; a new lambda on every post could not be removed.
     */
    private final Runnable mProgressTask = this::updateVideoProgress;

    public QAdPauseAdImpl(Context context, ViewGroup adView) {
        mContext = context;
        mAdView = adView;
    }

    public void load(QAdVideoInfo videoInfo, String definition) {
        // A new id for each load; it becomes the session id, the platform request id, part of the
        // UI info and, encrypted, part of every exposure report.
        mRequestId = UUID.randomUUID().toString();
        AdInsideAnchorRequest request = new AdInsideAnchorRequest();
        request.sessionId = mRequestId;
        request.adVideoInfo = new AdVideoInfo();
        if (videoInfo != null && videoInfo.getVid() != null) {
            request.adVideoInfo.vid = videoInfo.getVid();
        }
        if (definition != null) {
            request.adVideoInfo.defn = definition;
        }
        request.adVideoPlatformInfo = QAdVideoHelper.setAdVideoPlatformInfoToRequest(mRequestId);
        // Passing true cancels a pause request still running on this model, and the model drops
        // that request's late answer.
        mModel.doRequest(request, true);
    }

    @Override
    public void onInsideAnchorLoadFinish(int errorCode, boolean isCache, AdInsideAnchorResponse response,
            boolean isFinal) {
        // A close already made, a server error or an empty answer ends the load with nothing
        // shown.
        if (mClosed || errorCode != 0 || response == null || response.anchorItemList == null) {
            QAdLog.i(TAG, "no pause ad, error " + errorCode);
            return;
        }
        // Only the first anchor that passes every check is used, and the method returns after it.
        // For example, with anchors [null, pause anchor with viewType 3, pause anchor with
        // viewType 14 and a videoItem], the first two are skipped and the third shows the video.
        for (AdAnchorItem anchorItem : response.anchorItemList) {
            if (anchorItem == null || anchorItem.adType != EAdType.EAdTypePause.value()
                    || com.tencent.qqlive.utils.Utils.isEmpty(anchorItem.templetItemList)) {
                continue;
            }
            AdTempletItem templetItem = anchorItem.templetItemList.get(0);
            if (templetItem == null || templetItem.viewType == VIEW_TYPE_EMPTY) {
                continue;
            }
            // 保存暂停广告的小程序资源
            new PauseADMiniProgramManager().cacheMiniProgramResource(templetItem);
            // Only the first item of the templet's list is read, and it must carry a poster image
            // URL even when the templet is a video.
            AdInsideVideoPauseItemList list = Utils.bytesToJce(templetItem.data, new AdInsideVideoPauseItemList());
            if (list != null && !com.tencent.qqlive.utils.Utils.isEmpty(list.itemList) && list.itemList.get(0).poster != null
                    && !TextUtils.isEmpty(list.itemList.get(0).poster.imageUrl)) {
                AdInsideVideoPauseItem item = list.itemList.get(0);
                int viewType = templetItem.viewType;
                // A type-14 item without a videoItem is not dropped: it falls through to the
                // poster path, where show's else branch renders it as the reward image.
                if (viewType == VIEW_TYPE_VIDEO && item.videoItem != null) {
                    QAdThreadManager.INSTANCE.execOnUiThread(() -> showVideo(item));
                    return;
                }
                QAdThreadManager.INSTANCE.execIo(() -> loadPoster(item, viewType));
                return;
            }
        }
        QAdLog.i(TAG, "no pause ad in the answer");
    }

    /**
     * Runs on an IO thread. Any exception, or a stream BitmapFactory cannot decode, leaves poster
     * null, and then nothing is shown and nothing is reported.
     */
    private void loadPoster(AdInsideVideoPauseItem item, int viewType) {
        Bitmap poster = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(item.poster.imageUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                poster = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            QAdLog.e(TAG, e, "loadPoster");
        }
        if (poster == null) {
            QAdLog.i(TAG, "pause ad poster not loaded");
            return;
        }
        // An effectively final copy, which the lambda needs because poster is reassigned above.
        Bitmap loaded = poster;
        QAdThreadManager.INSTANCE.execOnUiThread(() -> show(item, loaded, viewType));
    }

    private void show(AdInsideVideoPauseItem item, Bitmap poster, int viewType) {
        // The download can outlast a close, so the flag is checked again on the UI thread before
        // any view is built.
        if (mClosed) {
            return;
        }
        // Kept for the whole ad: report and onAdClick read it, and a missing pauseOrderItem makes
        // the exposures send nothing.
        mOrderItem = item.pauseOrderItem == null ? null : item.pauseOrderItem.orderItem;
        QAdPauseUIInfo info = new QAdPauseUIInfo(item, poster, mRequestId);
        Application application = (Application) mContext.getApplicationContext();
        if (viewType == VIEW_TYPE_SPA_FULL_SCREEN) {
            QAdSpaFullScreenPauseImgVM viewModel = new QAdSpaFullScreenPauseImgVM(application, info);
            new QAdSpaFullScreenPauseImgView(mContext).bindViewModel(viewModel);
            mViewModel = viewModel;
        } else if (viewType == VIEW_TYPE_ADX_FULL_SCREEN) {
            QAdGpFullScreenPauseImgVM viewModel = new QAdGpFullScreenPauseImgVM(application, info);
            new QAdGpFullScreenPauseImgView(mContext).bindViewModel(viewModel);
            mViewModel = viewModel;
        } else {
            QAdSubmarinePauseImgVM viewModel = new QAdSubmarinePauseImgVM(application, info, mContext);
            new QAdSubmarinePauseImgView(mContext).bindViewModel(viewModel);
            mViewModel = viewModel;
        }
        // The view model calls back into this class for clicks, exposures, close and the retain
        // dialog, so the listener is set before the view is attached.
        mViewModel.setEventListener(this);
        mViewModel.attachTo(mAdView);
    }

    /** Shows the pause video in the view for the screen; its video plays once the view is attached. */
    private void showVideo(AdInsideVideoPauseItem item) {
        if (mClosed) {
            return;
        }
        mOrderItem = item.pauseOrderItem == null ? null : item.pauseOrderItem.orderItem;
        mVideoItem = item;
        // A non-null visibleClickArea selects the shaped view. Orientation picks full screen or
        // small, so four views are possible.
        boolean shaped = item.visibleClickArea != null;
        if (com.tencent.qqlive.qadutils.Utils.isLandscape(mContext)) {
            mVideoView = shaped ? new QAdBrokenPauseVideoFullScreenView(mContext) : new QAdPauseVideoFullScreenView(mContext);
        } else {
            mVideoView = shaped ? new QAdBrokenPauseVideoSmallScreenView(mContext) : new QAdPauseVideoSmallScreenView(mContext);
        }
        mVideoView.setQAdPauseViewEventListener(this);
        // Set before attachTo, so the view's attach reaches onAttach and opens the player.
        mVideoView.setPauseBusinessHandler(this);
        mVideoView.setVideoData(item);
        mVideoView.attachTo(mAdView);
        // The origin exposure is sent as soon as the video view is attached; the valid exposure
        // waits until the player is prepared.
        onAdOriginExposure();
    }

    /** The pause video's view is attached: its video opens (again, on retry) in the view's player. */
    @Override
    public void onAttach() {
        if (mVideoView == null || mVideoItem == null || mVideoItem.videoItem == null) {
            return;
        }
        // Releases any earlier player first, so a re-attach or a retry never leaves two players
        // bound to this listener.
        releaseVideoPlayer();
        mVideoPlayer = new QAdPlayerManager(mContext, mVideoView.getPlayerContainer(), true);
        mVideoPlayer.setListener(this);
        // Only opens the video; playback begins in onAdPlayerPrepared.
        mVideoPlayer.openAd(mVideoItem.videoItem.vid);
    }

    @Override
    public void onDetach() {
        releaseVideoPlayer();
    }

    private void releaseVideoPlayer() {
        // Stops the progress loop before the player goes away, so updateVideoProgress never reads
        // a released player.
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mProgressTask);
        if (mVideoPlayer != null) {
            // The listener is cleared before release, so callbacks from this player no longer
            // reach this class.
            mVideoPlayer.setListener(null);
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    @Override
    public void onAdPlayerPrepared() {
        // Player callbacks are moved to the UI thread. The null check covers a release or close
        // that ran before this task got its turn.
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            if (mVideoPlayer == null || mVideoView == null) {
                return;
            }
            mVideoPlayer.start();
            mVideoPlayer.setPlayerViewVisible(true);
            mVideoView.startPlay();
            onAdValidExposure();
            // Starts the progress loop, which keeps posting itself every 500 ms.
            updateVideoProgress();
        });
    }

    @Override
    public void onAdPlayerComplete() {
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            // Stops the ticks and pins the progress at the view's duration times 1000; a duration
            // of 15 gives 15000.
            QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mProgressTask);
            if (mVideoView != null) {
                mVideoView.updateProgress(mVideoView.getDuration() * 1000L);
            }
        });
    }

    @Override
    public void onAdPlayerError(int errorCode) {
        QAdLog.i(TAG, "pause video error " + errorCode);
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            // Drops the broken player before the error view shows; a later onAttach builds a new
            // one.
            releaseVideoPlayer();
            if (mVideoView != null) {
                mVideoView.showErrorView();
            }
        });
    }

    private void updateVideoProgress() {
        // The loop ends on its own once the player or the view has been cleared.
        if (mVideoPlayer == null || mVideoView == null) {
            return;
        }
        mVideoView.updateProgress(mVideoPlayer.getCurrentPosition());
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(mProgressTask, PROGRESS_INTERVAL_MS);
    }

    public void close() {
        // Set at once on the calling thread, while the view teardown waits for the UI thread.
        mClosed = true;
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            if (mViewModel != null) {
                mViewModel.closeAd();
                mViewModel = null;
            }
            if (mVideoView != null) {
                mVideoView.detachView();
                // Releases the player here as well; if the detach already released it, this call
                // finds mVideoPlayer null and only removes the progress callback.
                releaseVideoPlayer();
                mVideoView = null;
            }
        });
    }

    /**
     * Sends one report per AdReport in the chosen list, each carrying the encrypted request id. A
     * missing order, exposure item or list sends nothing, and a null info is skipped.
     */
    private void report(int exposureType) {
        if (mOrderItem == null || mOrderItem.exposureItem == null) {
            return;
        }
        List<AdReport> reports = exposureType == EXPOSURE_ORIGIN ? mOrderItem.exposureItem.originExposureReportList
                : mOrderItem.exposureItem.exposureReportList;
        if (reports == null) {
            return;
        }
        for (AdReport report : reports) {
            QAdStandardExposureReportInfo info = QAdStandardExposureReportInfo.createExposureInfo(report, mOrderItem,
                    exposureType, QADAdxEncryDataUtils.encryDataWithRequestId(mRequestId), 0);
            if (info != null) {
                info.sendReport(null);
            }
        }
    }

    @Override
    public void onAdOriginExposure() {
        report(EXPOSURE_ORIGIN);
    }

    @Override
    public void onAdValidExposure() {
        report(EXPOSURE_VALID);
    }

    @Override
    public void onCloseClick() {
        close();
    }

    @Override
    public void onExtraReport(String type, Map<String, Object> params) {
        QAdLog.i(TAG, "extra report " + type + " " + params);
    }

    @Override
    public void onScreenVertical() {
    }

    @Override
    public void onShakeComplete(ClickExtraInfo clickExtraInfo, boolean isShake) {
        QAdLog.i(TAG, "shake complete, by " + (isShake ? "shake" : "click"));
        // A shake and a plain click both lead to the same click, with the order's H5 page.
        onAdClick(landingPageUrl());
    }

    @Override
    public void onTipsClick() {
    }

    /** The reward image closed before its reward: giving the reward up closes the ad, its action runs the click. */
    @Override
    public void showRetainDialog(QAdPauseRetainInfo pauseRetainInfo) {
        // The dialog is built from the ad view's context, and both of its buttons reuse the paths
        // that close and click already take.
        new AlertDialog.Builder(mAdView.getContext())
                .setMessage(pauseRetainInfo.title)
                .setNegativeButton(R.string.reward_ad_give_up, (dialog, which) -> close())
                .setPositiveButton(R.string.ad_detail_text, (dialog, which) -> onAdClick(landingPageUrl()))
                .show();
    }

    @Override
    public void onActionButtonClick(ClickExtraInfo clickExtraInfo) {
        onAdClick(landingPageUrl());
    }

    @Override
    public void onPosterRLTClick(ClickExtraInfo clickExtraInfo) {
        onAdClick(landingPageUrl());
    }

    @Override
    public void onPosterClick(ClickExtraInfo clickExtraInfo) {
        onAdClick(landingPageUrl());
    }

    @Override
    public void onTitleClick(ClickExtraInfo clickExtraInfo) {
        onAdClick(landingPageUrl());
    }

    @Override
    public void onRichMediaClick(String url) {
        onAdClick(url);
    }

    /** The H5 page the order's action opens, or null when it opens none. */
    private String landingPageUrl() {
        // Null when any link from the order down to its H5 item is missing; onAdClick then sends
        // the click report but opens no page.
        return mOrderItem == null || mOrderItem.adAction == null || mOrderItem.adAction.actionItem == null
                || mOrderItem.adAction.actionItem.adH5UrlItem == null ? null
                : mOrderItem.adAction.actionItem.adH5UrlItem.url;
    }

    /** A click on the ad: the order's click report, then the page (as the splash opens its landing page). */
    private void onAdClick(String url) {
        // The click report is sent before the URL check, so a click is reported even when there is
        // no page to open.
        QAdAdxClickReportInfo info = QAdAdxClickReportInfo.createClickInfo(mOrderItem, new HashMap<>());
        if (info != null) {
            info.sendReport(null);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(mAdView.getContext(), AdLandingPageActivity.class);
        intent.putExtra(SplashController.KEY_URL, url);
        intent.putExtra(SplashController.KEY_ORDER_ID, mOrderItem == null ? "" : mOrderItem.orderId);
        try {
            // A failure to start the landing activity is caught and logged, so a failed launch
            // does not escape the click handler.
            mAdView.getContext().startActivity(intent);
        } catch (Exception e) {
            QAdLog.e(TAG, e, "openLandingPage");
        }
    }
}
