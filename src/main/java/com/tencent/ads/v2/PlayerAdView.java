/*
 * Provides the shared behaviour of ad views shown inside a video player. UI work goes through
 * uiHandler as numbered messages that dispatchMessage turns into show, visibility, layout-refresh,
 * removal or destroy actions. A click flows from doClick through handleClick, which picks one
 * outcome: a download flow, a canvas page, a mini-program or app-open dialog, a native link, an
 * external browser or an in-app landing page. Receivers for screen, network, package, download and
 * landing-page broadcasts are registered lazily on first need, and doDestroy unregisters all of
 * them, sends the one-time monitor ping and schedules cleanup. Rich-media content lives in an
 * MRAID view built on the main thread once an Activity context is available, while subclasses
 * supply hooks such as getCurrentAdItem, onPackageChanged and onDownloadStateChanged.
 */
package com.tencent.ads.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.adcore.action.app.AppOpenHelper;
import com.tencent.adcore.config.AdCoreConfig;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.data.SpaParams;
import com.tencent.adcore.miniprogram.MiniProgramDialogManager;
import com.tencent.adcore.plugin.AdCoreBaseMraidAdView;
import com.tencent.adcore.quality.AdQuality;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.ThreadPoolHelper;
import com.tencent.adcore.view.LandingPageListener;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.ads.AdManager;
import com.tencent.ads.click.ClickUrlBuilder;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.DownloadItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.mraid.MraidAdView;
import com.tencent.ads.richmedia.RichMediaListener;
import com.tencent.ads.service.AdCleanupManager;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdDownloader;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdServiceInfo;
import com.tencent.ads.service.AdServiceManager;
import com.tencent.ads.spa.SpaLandingPageProvider;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.DeviceUtils;
import com.tencent.ads.utility.OrientationUtils;
import com.tencent.ads.utility.ReflectUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.BaseAdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.submarine.launch.IntentLauncher;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 播放器内部广告
 */
public abstract class PlayerAdView extends BaseAdView implements LandingPageListener,
        RichMediaListener,
        AdBase {
    private static final String TAG = PlayerAdView.class.getSimpleName();

    /**
     * Runs AdCleanupManager's cleanup; doDestroy submits it to the shared thread pool so the work
     * stays off the thread that is tearing down the view.
     */
    private static class CleanupTask implements Runnable {
        @Override
        public void run() {
            AdCleanupManager.getInstance().cleanup();
        }
    }

    /**
     * Lifecycle states of the view. In this class and its UI handler, DESTROYED is the only state
     * that is assigned or tested: doDestroy sets it, and once it is set the handler drops every
     * later message.
     */
    public enum ViewState {
        DEFAULT,
        RESIZED,
        HIDDEN,
        OPENED,
        REMOVED,
        CLOSED,
        DESTROYED,
    }

    /**
     * Cleared in onDetachedFromWindow, so code that runs after detachment sees null here;
     * detachedContext keeps the last value so receivers can still be unregistered.
     */
    protected Context context;
    protected ViewState viewState;
    protected AdRequest adRequest;
    protected AdResponse adResponse;

    /**
     * Passed on to Utils.startAdDownload when a download click uses click type 1.
     */
    protected int adType;
    /**
     * Source of the monitor ping in handleMonitorPing and of the soid and request id extras in
     * buildCanvasIntent.
     */
    protected AdMonitor adInfo;
    protected AdConfig adConfig;
    protected ViewGroup adContainer;
    protected AdServiceManager adServiceManager;
    protected AdServiceHandler adServiceHandler;
    protected AdServiceInfo adServiceInfo;

    /**
     * Set by the main-thread task that openRichMedia posts, and cleared by releaseMraidView; every
     * screen, network and landing-page notification checks it for null first.
     */
    protected AdCoreBaseMraidAdView mraidAdView;
    protected AdListener adListener;
    protected ErrorCode adError;

    protected boolean isReady;
    protected boolean isMiniView; // 视频广告是否进入小屏
    protected boolean enableClick; // 是否可以点击
    /**
     * While true, onSizeChanged returns at once, so neither orientation handling nor
     * picture-in-picture tracking runs.
     */
    protected boolean sizeLocked; // 大小不能再变化
    /**
     * Guards handleMonitorPing so the monitor ping goes out at most once per instance, even if
     * destruction runs again.
     */
    protected boolean monitorPingSent;
    protected long lastTimestamp;
    /**
     * openRichMedia's worker thread blocks on this latch when context is not yet an Activity;
     * destroyVariables drops the reference.
     */
    protected CountDownLatch attachLatch;
    /**
     * 1 while the host Activity is in picture-in-picture mode, back to 0 on the first size change
     * after leaving it.
     */
    protected int picInPicState;
    /**
     * Set by onMraidPause and consumed by onMraidResume, so a resume only restarts the video that
     * a pause actually stopped.
     */
    protected boolean isPaused;
    /**
     * Built on demand by initAdPage and reused for each later in-view landing page.
     */
    protected LandingPageView landingPageView;
    /**
     * Must be set before setMiniView, onSizeChanged or destroy run, since they send messages
     * through it; doDestroy clears its queue.
     */
    protected Handler uiHandler;
    /**
     * Holds the most recent mini-program or app-open dialog so that destroyUI can dismiss it if it
     * is still showing.
     */
    protected Dialog dialog;
    /**
     * The context held when the view was detached, so doDestroy can still unregister receivers.
     */
    private Context detachedContext;

    /**
     * Adds the concrete subclass name to the base tag, e.g. "PlayerAdView (VideoAdView)", so log
     * lines from different subclasses can be told apart.
     */
    String getLogTag() {
        return TAG + " (" + getClass().getSimpleName() + ")";
    }

    /**
     * Called by the UI handler for each message; ids not listed fall through with no effect.
     * setMiniView sends 1003/1004, onSizeChanged sends 1010/1011 and destroy sends 1110, so layout
     * changes and destruction run in the order they were queued.
     */
    protected void dispatchMessage(int messageId) {
        AdLog.debug(getLogTag(), "runMessageOnUiThread messageId:" + messageId);
        switch (messageId) {
            case 1002:
                showAdView();
                break;
            case 1003:
                setVisibility(View.VISIBLE);
                break;
            case 1004:
                setVisibility(View.GONE);
                break;
            case 1005:
                removeAdView();
                break;
            case 1011:
                refreshLayout(Configuration.ORIENTATION_PORTRAIT);
                break;
            case 1010:
                refreshLayout(Configuration.ORIENTATION_LANDSCAPE);
                break;
            case 1110:
                doDestroy();
                break;
        }
    }

    /**
     * Builds a new main-looper Handler for each call; the runnable always runs later, even when
     * the caller is already on the main thread.
     */
    protected void postToMainThread(Runnable r) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(r);
    }

    @Override
    public void setAdResponse(AdResponse response) {
        super.setAdResponse(response);
        this.adResponse = response;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    public int getAdType() {
        return adType;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    /**
     * The visibility change is only queued, so this can be called off the main thread; the flag
     * updates at once, while the view itself changes when the handler processes the message, and
     * not at all once destroyed.
     */
    @Override
    public void setMiniView(boolean isMiniView) {
        if (isMiniView) {
            this.isMiniView = true;
            uiHandler.sendEmptyMessage(1004);
        } else {
            this.isMiniView = false;
            uiHandler.sendEmptyMessage(1003);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnableClick(boolean enable) {
        this.enableClick = enable;
    }

    public void setAdServieHandler(AdServiceHandler handler) {
        this.adServiceHandler = handler;
    }

    /**
     * An explicitly set handler wins; with none set, the service manager's handler is used, which
     * needs adServiceManager to be non-null.
     */
    protected AdServiceHandler getVideoAdServieHandler() {
        if (adServiceHandler == null) {
            return adServiceManager.getAdServiceHandler();
        }
        return adServiceHandler;
    }

    /**
     * Searches the whole window hierarchy from the root view, not just the given decor view, for
     * the view tagged "player_ad_root_layout"; returns null if none is found or if the tagged view
     * is not a ViewGroup.
     */
    protected ViewGroup findAdRootLayout(ViewGroup decorView) {
        if (decorView == null) {
            return null;
        }
        View rootView = decorView.getRootView();
        if (rootView == null) {
            return null;
        }
        View adRootLayout = rootView.findViewWithTag("player_ad_root_layout");
        if (adRootLayout instanceof ViewGroup) {
            return (ViewGroup) adRootLayout;
        }
        return null;
    }

    @Override
    public void onLandingPageStarted() {
    }

    @Override
    public void onLandingPagePresented() {
        AdListener listener = adListener;
        if (listener != null) {
            listener.onLandingPagePresented();
        }
    }

    @Override
    public void onLandingPageResumed() {
    }

    /**
     * Also reached from LandingReceiver for notify type 1. Besides telling the listener, it
     * releases the MRAID view, if any, once the landing page closes.
     */
    @Override
    public void onLandingPageClosed() {
        AdListener listener = adListener;
        if (listener != null) {
            listener.onLandingPageClosed();
        }

        if (mraidAdView != null) {
            mraidAdView.release();
        }
    }

    @Override
    public void onLandingPageFinished() {
    }

    /**
     * Returns null here; subclasses return the item currently on screen, which getParams and
     * onMraidViewMore depend on.
     */
    protected AdItem getCurrentAdItem() {
        return null;
    }

    /**
     * An index outside the item array throws inside the try and is reported as false rather than
     * propagated.
     */
    protected boolean isDownloadAt(AdResponse adResponse, int index) {
        try {
            if (adResponse != null && adResponse.getAdItemArray() != null) {
                AdItem adItem = adResponse.getAdItemArray()[index];
                return isDownloadItem(adItem);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    protected boolean isDownloadItem(AdItem adItem) {
        if (adItem == null)
            return false;

        return adItem.isDownload();
    }

    /**
     * True when either the horizontal or the vertical canvas URL passes Utils.isPackageUsable;
     * handleClick uses it to decide whether a canvas page replaces the normal landing page.
     */
    private boolean hasCanvasUrl(AdResponse response, int index) {
        boolean hasCanvas = false;

        if (response != null && response.getAdItemArray() != null) {
            String canvasUrlH = response.getAdItemArray()[index].getCanvasHorizontalUrl();
            String canvasUrlV = response.getAdItemArray()[index].getCanvasVerticalUrl();
            return Utils.isPackageUsable(canvasUrlH) || Utils.isPackageUsable(canvasUrlV);
        }

        return hasCanvas;
    }

    protected boolean isWechatMiniProgramAd(AdItem adItem) {
        if (adItem != null) {
            return adItem.isOpenWechatMiniProgramEnable();
        }
        return false;
    }

    /**
     * Registers the screen and network receivers once per view and reuses them on later calls;
     * registration errors are swallowed. The MRAID view is then created in two hops: a worker
     * thread waits for an Activity context, then posts creation to the main thread.
     */
    protected void openRichMedia(final String urlString, final boolean isClose, final FrameLayout richMediaContainer,
                                 final FrameLayout mraidContainer, final int orientation) {
        if (screenLockReceiver == null) {
            screenLockReceiver = new ScreenLockReceiver();
            try {
                final IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_USER_PRESENT);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);

                context.registerReceiver(screenLockReceiver, filter);
                AdLog.info(getLogTag(), "registerScreenLockReceiver:");
            } catch (Throwable ex) {
            }
        }

        if (connectionChangeReceiver == null) {
            connectionChangeReceiver = new ConnectionChangeReceiver();
            try {
                final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(connectionChangeReceiver, filter);
                AdLog.info(getLogTag(), "registerConnectionChangeReceive:");
            } catch (Throwable ex) {
            }
        }

        AdLog.debug(getLogTag(), "richMediaUrl: " + urlString);

        // A separate thread is used because attachLatch.await blocks; the view itself is built on
        // the main looper, as Android requires for views.
        new Thread() {
            @Override
            public void run() {
                // With an Activity context there is nothing to wait for; otherwise the thread
                // waits until attachLatch is counted down, if one exists, so the MRAID view gets
                // the Activity context.
                if (context == null || !(context instanceof Activity)) {
                    try {
                        if (attachLatch != null) {
                            AdLog.debug(getLogTag(), "waiting for attachto be called, insure context = activity.");
                            attachLatch.await();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AdLog.debug(getLogTag(), "no need to wait attachto.");
                }

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdLog.debug(getLogTag(), "context to createMraidAdView: " + context);
                        // context can become null while waiting if the view was detached; in that
                        // case no MRAID view is created.
                        if (context == null) {
                            return;
                        }
                        mraidAdView = new MraidAdView(context, PlayerAdView.this, mraidContainer,
                                getVideoAdServieHandler(), isClose, false, orientation);
                        if (mraidAdView != null) {
                            mraidAdView.loadContent(urlString);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            // Index 0 places the MRAID view beneath any children the rich-media
                            // container already has, filling it completely.
                            richMediaContainer.addView(mraidAdView, 0, params);
                        } else {
                            AdLog.debug(getLogTag(), "mBaseMraidAdView is null");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Resumes first so that a video paused by the MRAID view is not left paused; the MRAID view is
     * then paused and dropped.
     */
    protected void releaseMraidView() {
        onMraidResume();
        if (mraidAdView != null) {
            mraidAdView.pause();
            mraidAdView = null;
        }
    }

    protected void showAdView() {
        AdLog.debug(getLogTag(), "showAdView");
    }

    protected void removeAdView() {
        AdLog.debug(getLogTag(), "removeAdView");
        // Without a parent there is nothing to detach from, so children stay in place as well.
        if (getParent() != null) {
            this.removeAllViews();
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int orientation;
        if (sizeLocked) {
            return;
        }

        // In the VIDEO app the orientation comes from the current context; in other apps it is
        // inferred from the new and old sizes.
        if (AdSetting.getApp() == AdCoreSetting.APP.VIDEO) {
            orientation = OrientationUtils.getOrientation(getContext());
        } else {
            orientation = OrientationUtils.getOrientationBySize(getContext(), w, h, oldw, oldh);
        }

        // 画中画模式下以及刚退出画中画时不处理尺寸变化
        if (DeviceUtils.supportsPictureInPicture()
                && getContext() instanceof Activity) {
            // While in picture-in-picture mode, the state is recorded, video controls are hidden,
            // and no orientation change is handled.
            if (((Activity) getContext()).isInPictureInPictureMode()) {
                setPicInPicState(1);
                if (this instanceof VideoAdView) {
                    ((VideoAdView) this).setControlVisibility(GONE);
                }
                return;
            } else {
                // The first size change after leaving picture-in-picture only resets the state and
                // is skipped. For example: enter, state 1; leave, next change sees 1, sets 0,
                // returns; the change after that is handled normally.
                if (picInPicState == 1) {
                    setPicInPicState(0);
                    return;
                }
            }
        }
        AdLog.debug(getLogTag(), "onSizeChanged orientation: " + orientation + ", size w: " + w + ", h: "
                + h + ", oldw: " + oldw + ", oldh: " + oldh);

        // Orientation values other than portrait and landscape send no message.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            handlePortrait();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handleLandscape();
        }
    }

    protected void setPicInPicState(int picInPicState) {
        this.picInPicState = picInPicState;
    }

    private void handleLandscape() {
        AdLog.debug(getLogTag(), "handleLandscape");
        uiHandler.sendEmptyMessage(1010);
    }

    private void handlePortrait() {
        AdLog.debug(getLogTag(), "handlePortrait");
        uiHandler.sendEmptyMessage(1011);
    }

    /**
     * The orientation argument is only logged; the refresh stretches this view to its parent's
     * height. For example, parent 1080 and self 608 sets params.height to 1080 and requests
     * layout; equal heights change nothing.
     */
    protected void refreshLayout(int orientation) {
        AdLog.debug(getLogTag(), "refreshLayout orientation: " + orientation);
        if (getParent() == null) {
            return;
        }
        int parentHeight = ((ViewGroup) getParent()).getHeight();
        int selfHeight = this.getHeight();
        AdLog.debug(getLogTag(), "parent height: " + parentHeight + ", self height: " + selfHeight);

        if (parentHeight != selfHeight) {
            // The cast assumes the layout params are FrameLayout.LayoutParams.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            if (params != null) {
                params.height = parentHeight;
                requestLayout();
            }
        }
    }

    protected void handleMonitorPing() {
        AdLog.debug(getLogTag(), "handleMonitorPing");

        if (!monitorPingSent) {
            AdPing.doMonitorPing(adInfo);
            monitorPingSent = true;
        }
    }

    protected void reportAdEvent(AdRequest request, int eventType, int actType, boolean isCloseAll,
                                 boolean isBuoyAd) {
        AdPing.reportEvent(request, eventType, actType, isCloseAll, isBuoyAd);
    }

    protected void reportClickItems(ReportClickItem[] reportClickItems) {
        AdPing.reportClickItems(reportClickItems);
    }

    /**
     * Every error reaches the base class and is stored in adError; the listener hears only about
     * non-null errors. Error 101 is reported as a new error 200 when Utils.isSpecialAdPlayable is
     * true and Utils.isSpecialVideo is false, and 101 is the only code that does not trigger
     * destroy. For example, 102 is passed on unchanged and destroys the view; a null error
     * notifies nobody but still destroys it.
     */
    @Override
    public void fireFailedEvent(ErrorCode error) {
        AdLog.debug(getLogTag(), "fireFailedEvent: " + error);
        super.fireFailedEvent(error);
        adError = error;
        if (adListener != null && error != null) {
            if (error.getCode() == 101 && Utils.isSpecialAdPlayable(adResponse, adRequest) && !Utils.isSpecialVideo(adResponse)) {
                ErrorCode error200 = new ErrorCode(200, "User is vip.");
                adListener.onFailed(error200);
            } else {
                adListener.onFailed(error);
            }
        }
        if (adError == null || adError.getCode() != 101) {
            destroy();
        }
    }

    protected void destroyUI() {
        AdLog.debug(getLogTag(), "destroyUI");
        adContainer = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Detaches the listener from the request as well as from this view, so neither one keeps
     * delivering callbacks to it.
     */
    protected void destroyVariables() {
        AdLog.debug(getLogTag(), "destroyVariable");
        if (adRequest != null) {
            adRequest.setAdListener((AdListener) null);
        }
        adListener = null;
        attachLatch = null;
    }

    /**
     * Runs at most once: the DESTROYED check makes repeat messages no-ops. Each receiver is
     * unregistered in its own try block, so one failure does not stop the rest, and its field is
     * cleared only on success.
     */
    protected void doDestroy() {
        AdLog.debug(getLogTag(), "doDestroy");
        if (viewState == ViewState.DESTROYED) {
            AdLog.debug(getLogTag(), "mViewState is destroyed");
            return;
        }
        preDestroy();
        // After detachment context is null, so the context saved in onDetachedFromWindow is used
        // to unregister with the same context that registered.
        Context receiverContext = context != null ? context : detachedContext;
        if (screenLockReceiver != null) {
            try {
                receiverContext.unregisterReceiver(screenLockReceiver);
                screenLockReceiver = null;
                AdLog.log("unregister ScreenLockReceiver");
            } catch (Throwable th) {
            }
        }

        if (connectionChangeReceiver != null) {
            try {
                receiverContext.unregisterReceiver(connectionChangeReceiver);
                connectionChangeReceiver = null;
                AdLog.log("unregister ConnectionChangeReceiver");
            } catch (Throwable th) {
            }
        }

        // Unregistered through LocalBroadcastManager to match registerLandingReceiver, which
        // registered it there and not on the context.
        if (landingReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(landingReceiver);
                landingReceiver = null;
                AdLog.log("unregister mLandingReceiver");
            } catch (Throwable th) {

            }
        }

        if (installReceiver != null) {
            try {
                receiverContext.unregisterReceiver(installReceiver);
                installReceiver = null;
                AdLog.log("unregister InstallReceiver");
            } catch (Throwable th) {
            }
        }

        if (downloadReceiver != null) {
            try {
                receiverContext.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
                AdLog.log("unregister mDownloadReceiver");
            } catch (Throwable th) {

            }
        }

        // Sent during teardown so the monitor ping goes out even if nothing sent it earlier; the
        // flag keeps it from repeating.
        handleMonitorPing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                ThreadPoolHelper.getInstance().getExecutor().execute(new CleanupTask());
            } catch (Throwable th) {
                AdLog.warn(getLogTag(), th.getMessage());
            }
        }
        destroyVariables();
        destroyUI();

        // Set before the queue is cleared; any message posted afterwards is dropped by the
        // handler's DESTROYED check.
        viewState = ViewState.DESTROYED;
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Asynchronous: it queues message 1110, so doDestroy runs later on the handler's thread, after
     * messages already queued.
     */
    protected void destroy() {
        AdLog.debug(getLogTag(), "destroy");
        uiHandler.sendEmptyMessage(1110);
    }

    /**
     * Keeps the last non-null context in detachedContext before clearing context, so doDestroy can
     * still unregister receivers after detachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (context != null) {
            detachedContext = context;
        }
        context = null;
        super.onDetachedFromWindow();
    }

    protected String getItemClickUrl(AdItem adItem) {
        if (adItem == null)
            return null;

        return adItem.getClickUrl();
    }

    /**
     * Gives up when the response is null, the index is beyond the item array, the item has no
     * click URL, or isClickable is false; only then is handleClick reached with the raw click URL.
     */
    protected void doClick(AdResponse response, int index) {
        String url = null;
        if (response != null && response.getAdItemArray().length > index) {
            url = getItemClickUrl(response.getAdItemArray()[index]);
        }

        if (url == null || !isClickable(response, index)) {
            AdLog.error(getLogTag(), "doClick cancel: url is null or is not clickable ad");
            return;
        }

        // report click
        handleClick(url, response, index, null);
    }

    /**
     * Outcomes are tried in a fixed order, and the first that applies returns: download, canvas
     * page, mini-program dialog (when enabled), app-open dialog, then the landing page. A disabled
     * mini-program or a failed app-open dialog falls through to the landing page.
     */
    protected void handleClick(String url, AdResponse response, int index, ReportClickItem[] reportClickItems) {
        AdItem adItem = response.getAdItemArray()[index];
        int lcount = adItem.getLcount();
        // An item counts as SPA when it has SPA params with a non-zero spaType; its click URL is
        // used as given, without click parameters.
        boolean isSpaAd = adItem.getSpaParams() != null &&
                adItem.getSpaParams().spaType != 0 ? true : false;
        // 非 SPA 广告拼接点击参数
        if (!isSpaAd) {
            // Non-SPA URLs get click parameters for the item's lcount plus the request id appended
            // before any outcome uses them.
            url = ClickUrlBuilder.build(url, AdPing.getClickParams(response, lcount), true,
                    response.getAdRequest().getRequestId());
        }
        // check is download
        if (isDownloadAt(response, index)) {
            handleDownloadClick(adItem, url, response, index, reportClickItems);
            return;
        }
        // check is canvas landing page url
        if (hasCanvasUrl(response, index)) {
            openCanvasPage(adItem, url, reportClickItems);
            return;
        }
        if (isWechatMiniProgramAd(adItem)) {
            if (AdCoreConfig.getInstance().isMiniProgramEnabled()) {
                openWechatMiniProgram(adItem, url, reportClickItems);
                AdPing.pingUrl(url);
                reportClickItems(reportClickItems == null ? adItem.getReportClickItems() : reportClickItems);
                return;
            } else {
                // With mini-programs disabled, the action is reported and the click falls through
                // to the generic landing-page path below.
                AdPing.reportAction(String.valueOf(adItem.getOid()), "1000011");
            }
        } else if (AppOpenHelper.canOpenApp(adItem, context)) {
            // Pinging and click reporting happen only when the dialog was created; otherwise the
            // click continues to the landing page.
            if (handleOpenAppClick(adItem)) {
                AdPing.pingUrl(url);
                reportClickItems(reportClickItems == null ? adItem.getReportClickItems() : reportClickItems);
                return;
            }
        }

        // Items with open-app enabled report the attempt before the landing page opens, with
        // creative_id added for SPA items.
        if (adItem.isOpenAppEnable()) {
            // 开始拉起App上报
            Map<String, String> paramsMap = new HashMap<>();
            if (isSpaAd) {
                paramsMap.put("creative_id", adItem.getSpaParams().spaAid);
            }
            AdPing.reportActionWithParams(String.valueOf(adItem.getOid()), "1000019", paramsMap);
        }
        AdLog.debug(getLogTag(), "doClick: " + url);
        openLandingPage(url, false, adItem, reportClickItems);
    }

    /**
     * Registers the install and download receivers once and reuses them. The click URL is pinged
     * and click items reported before the download item is read, so both happen even when the item
     * has no download item.
     */
    protected void handleDownloadClick(final AdItem adItem, final String url, final AdResponse response, int index,
                                       ReportClickItem[] reportClickItems) {
        if (installReceiver == null) {
            installReceiver = new InstallReceiver();
            try {
                final IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addDataScheme("package");

                context.registerReceiver(installReceiver, filter);
                AdLog.log("registerInstallReceiver");
            } catch (Throwable ex) {
            }
        }

        if (downloadReceiver == null) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.tencent.qqlive.tad.download.taddownloadmanager");
                downloadReceiver = new DownloadReceiver();
                context.registerReceiver(downloadReceiver, filter);
            } catch (Throwable th) {
            }
        }

        AdPing.pingUrl(url);
        reportClickItems(reportClickItems == null ? adItem.getReportClickItems() : reportClickItems);

        DownloadItem downloadItem = adItem.getDownloadItem();
        if (downloadItem == null) {
            return;
        }
        downloadItem.oid = String.valueOf(adItem.getOid());
        int clickType = downloadItem.clickType;
        // Click type 1 starts a download only when the service manager reports downloads
        // unsupported; its callback opens a landing page with hasReported true, so click items are
        // not reported twice. Click types other than 1 and 2 do nothing further.
        if (clickType == 1) {
            if (!AdServiceManager.getInstance().isDownloadSupported()) {
                AdDownloader.H5Callback callback = new AdDownloader.H5Callback() {
                    @Override
                    public void onUrl(String url) {
                        openLandingPage(url, true, adItem, null);
                    }
                };
                Utils.startAdDownload(context, downloadItem, callback, adType, adItem.getClickUrl());
            }
        } else if (clickType == 2) {
            String pkgName = downloadItem.packageName;
            int versionCode = downloadItem.versionCode;
            // Click type 2: an install at or above versionCode goes to Utils.installApk with the
            // package name; otherwise downloadState 2 installs from savePath, and any other state
            // starts a download.
            boolean hasInstalled = Utils.isVersionAtLeast(context, pkgName, versionCode);
            if (hasInstalled) {
                Utils.installApk(context, pkgName);
            } else {
                if (downloadItem.downloadState == 2) {
                    Utils.installApp(downloadItem.savePath, downloadItem.downloadUrl);
                } else {
                    Utils.downloadApp(downloadItem);
                }
            }
        }
    }

    /**
     * Returns without reporting when no canvas activity class exists; pinging and reporting happen
     * only after the activity has started.
     */
    protected void openCanvasPage(AdItem adItem, final String url, ReportClickItem[] reportClickItems) {
        // buildCanvasIntent casts context to Activity, so this path requires an Activity context.
        final Intent intent = buildCanvasIntent(adItem);
        if (intent == null) {
            return;
        }
        try {
            AdLog.debug(getLogTag(), "try to open canvas landing activity");
            IntentLauncher.startActivity(context, intent);
            AdPing.pingUrl(url);
            reportClickItems(reportClickItems == null ? adItem.getReportClickItems() : reportClickItems);
        } catch (Throwable t) {
            AdLog.error(getLogTag(), "open canvas landing activity failed");
        }
    }

    /**
     * Shows a confirmation dialog. Confirm and cancel both end in onMiniProgramCallback, with
     * cancel also reporting an action; a failed open falls back to the landing page with
     * hasReported true. The method returns false on both paths, and handleClick does not use the
     * result.
     */
    protected boolean openWechatMiniProgram(final AdItem item, final String url, final ReportClickItem[] items) {
        AdLog.debug(getLogTag(), "handlerWechatMiniProgramAdClick");
        try {
            dialog = MiniProgramDialogManager.getInstance().showMiniProgramDialog(context,
                    item.getMiniProgramUsername(),
                    item.getMiniProgramPath(),
                    item.getMiniProgramEnv(),
                    new MiniProgramDialogManager.MiniProgramDialogListener() {
                        @Override
                        public void onConfirm() {
                            AdLog.debug(getLogTag(), "jumpToAdLandingPage, openMiniPorgrame, onComfirm");
                            onMiniProgramCallback();
                        }

                        @Override
                        public void onCancel() {
                            AdLog.debug(getLogTag(), "jumpToAdLandingPage, openMiniPorgrame, onCancel");
                            AdPing.reportAction(String.valueOf(item.getOid()), "1000012");
                            onMiniProgramCallback();
                        }

                        @Override
                        public void onOpenMiniProgramResult(boolean result) {
                            AdLog.debug(getLogTag(), "jumpToAdLandingPage, openMiniPorgrame, onOpenMiniProgramResult, isMiniProgramOpened: " + result);
                            if (result) {
                                AdPing.reportAction(String.valueOf(item.getOid()), "1000013");
                            } else {
                                openLandingPage(url, true, item, items);
                                AdPing.reportAction(String.valueOf(item.getOid()), "1000011");
                            }
                        }
                    });
            onMiniProgramLaunched();
            return false;
        } catch (Throwable t) {
            AdLog.logException(getLogTag(), "handlerWechatMiniProgramAdClick -> open failed", t);
        }
        return false;
    }

    /**
     * Returns true only when a dialog was actually created; handleClick then pings and reports,
     * and otherwise continues to the landing page. Success and cancel each report an action, with
     * creative_id when the item has SPA params, and then call onMiniProgramCallback.
     */
    protected boolean handleOpenAppClick(final AdItem item) {
        AdLog.debug(getLogTag(), "handlerOpenAppAdClick");
        boolean mOpenResult = false;
        try {
            dialog = AppOpenHelper.showOpenAppDialog(context, item.openAppScheme, item.openAppName,
                    new AppOpenHelper.AppOpenListener() {
                        @Override
                        public void onOpenSuccess(boolean result) {
                            AdLog.debug(TAG, "jumpToAdLandingPage, openApp, onOpenSuccess");
                            Map<String, String> paramsMap = new HashMap<>();
                            if (item.getSpaParams() != null) {
                                paramsMap.put("creative_id", item.getSpaParams().spaAid);
                            }
                            AdPing.reportActionWithParams(String.valueOf(item.getOid()), "1000021", paramsMap);
                            onMiniProgramCallback();
                        }

                        @Override
                        public void onOpenCancel() {
                            AdLog.debug(TAG, "jumpToAdLandingPage, openApp, onOpenCancel");
                            Map<String, String> paramsMap = new HashMap<>();
                            if (item.getSpaParams() != null) {
                                paramsMap.put("creative_id", item.getSpaParams().spaAid);
                            }
                            AdPing.reportActionWithParams(String.valueOf(item.getOid()), "1000020", paramsMap);
                            onMiniProgramCallback();
                        }
                    });
            onMiniProgramLaunched();
            mOpenResult = dialog != null;
        } catch (Throwable t) {
            AdLog.logException(getLogTag(), "handlerOpenAppAdClick -> open failed", t);
            mOpenResult = false;
        }
        return mOpenResult;
    }

    /**
     * A null context or item ends the call before the listener is notified; after that the
     * listener always gets onLandingPageWillPresent, even if a native app ends up handling the
     * link.
     */
    protected void openLandingPage(String url, boolean hasReported, AdItem item, ReportClickItem[] reportClickItems) {
        AdLog.info(getLogTag(), "openLandingPage: " + url);
        if (context == null) {
            AdLog.error(getLogTag(), "openLandingPage failed: mContext is null");
            return;
        }
        if (item == null) {
            AdLog.error(getLogTag(), "openLandingPage failed: adItem is null");
            return;
        }
        if (adListener != null) {
            adListener.onLandingPageWillPresent();
        }
        // 判断是否支持跳转到应用
        if (tryOpenNativeApp(url, item, reportClickItems)) {
            return;
        }

        // 是否在浏览器打开：
        // 1、当OpenUrlType="1"时，打开浏览器；
        // 2、否则配置值为0时，打开浏览器；
        int configValue = adServiceManager.getOpenUrlConfig();
        // The browser is chosen when the item's open-URL type is "1" or the service config value
        // is 0.
        boolean isOpenInBrowser = "1".equals(item.getOpenUrlType()) || (configValue == 0);

        // When the click was not reported yet, the browser choice also requires a URL that
        // Utils.isValidUrl rejects, and click items are reported here. For example, type "1" with
        // a valid URL and hasReported false gives isOpenInBrowser false.
        if (!hasReported) {
            isOpenInBrowser = isOpenInBrowser && !Utils.isValidUrl(url);
            reportClickItems(reportClickItems == null ? item.getReportClickItems() : reportClickItems);
        }

        // A non-null result from appendSenderParam forces the browser with that URL, whatever
        // isOpenInBrowser says.
        String newTargetUrl = Utils.appendSenderParam(url);
        // 在外部浏览器打开
        if (isOpenInBrowser || newTargetUrl != null) {
            String openUrl = newTargetUrl != null ? newTargetUrl : url;
            openInBrowser(openUrl);
        } else {
            // 如果展示mraid页面，为落地页激活
            if (mraidAdView != null) {
                // Activated for the landing page before the in-app page opens; the landing-page
                // callbacks later release the MRAID view.
                mraidAdView.activate(AdCoreBaseMraidAdView.ActiveType.LANDING_PAGE);
            }

            openLandingInApp(url, item);
        }
    }

    /**
     * Tries the item's native URL, with sender parameters appended, as a VIEW intent. On success
     * it pings the click URL with "openapp=0" added and reports click items; any launch failure
     * returns false so the caller goes on to other options.
     */
    protected boolean tryOpenNativeApp(String url, AdItem item, ReportClickItem[] reportClickItems) {
        if (AppOpenHelper.canOpenNativeUrl(item)) {
            boolean bOpenResult = true;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Utils.appendSenderParam(item.getNativeUrl())));
                IntentLauncher.startActivity(context, intent);
            } catch (Throwable ex) {
                bOpenResult = false;
                AdLog.logException(getLogTag(), "doClick: " + item.getNativeUrl(), ex);
            }

            if (bOpenResult) {
                AdPing.pingUrl(Utils.appendUrlParam(url, "openapp=0"));
                reportClickItems(reportClickItems == null ? item.getReportClickItems() : reportClickItems);
                return true;
            }
        }
        return false;
    }

    /**
     * SPA types 2 and 3 go to the SPA provider when one is registered, and its result is returned.
     * Otherwise, with activity landing pages configured, a separate activity is started and the
     * landing receiver registered. A failed launch, or that config being off, falls back to the
     * in-view LandingPageView, which always returns true.
     */
    protected boolean openLandingInApp(String url, AdItem item) {
        SpaParams spaParams = item.getSpaParams();
        SpaLandingPageProvider spaLandingPageProvider = AdManager.getSpaLandingPageProvider();
        if (spaLandingPageProvider != null && spaParams != null && (spaParams.spaType == 2
                || spaParams.spaType == 3)) {
            // Check SpaType
            AdLog.debug(getLogTag(), "openHttpUrl, use SpaLandingPageProvider.");
            return spaLandingPageProvider.openLandingPage(url, spaParams);
        }

        if (adConfig.isLandingPageInActivity()) {
            final Intent intent = buildLandingIntent(url, item);
            try {
                AdLog.debug(getLogTag(), "try to openLandingPage in independent activity");
                IntentLauncher.startActivity(context, intent);
                registerLandingReceiver();
                AdLog.debug(getLogTag(), "openLandingPage in independent activity");
                return true;
            } catch (Throwable t) {
                if (AdLog.isDebugEnabled()
                        && !"com.tencent.ads".equals(DeviceUtils.getPackageName())) {
                    Utils.logError("OpenLandingPageFailed, try to use single View", t);
                }
            }
        }

        initAdPage(item);
        AdLog.debug(getLogTag(), "load LandingPage");
        landingPageView.show();
        landingPageView.loadUrl(url);
        return true;
    }

    /**
     * A null URL does nothing. Only ActivityNotFoundException is caught, and it shows a toast
     * saying no browser is installed.
     */
    protected void openInBrowser(String url) {
        if (url != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                IntentLauncher.startActivity(context, intent);
            } catch (ActivityNotFoundException ex) {
                Utils.showToast("您还没安装浏览器");
            }
        }
    }

    /**
     * Tries two landing activity classes by reflection, and the first found wins; with neither
     * present, an implicit intent is built from the package name plus ".Tencent.AdLandingPage".
     */
    protected Intent buildLandingIntent(String url, AdItem item) {
        Class<?> landingPageActivity = null;
        try {
            landingPageActivity = Class.forName("com.tencent.qqlive.tad.splash.AdLandingPageActivity");
        } catch (Throwable th) {
            AdLog.error(getLogTag(), "find AdLandingPageActivity class failed");
        }

        if (landingPageActivity == null) {
            try {
                landingPageActivity = Class.forName("com.tencent.tads.stream.splash.AdLandingPageActivity");
            } catch (Throwable th) {
                AdLog.error(getLogTag(), "find AdLandingPageActivity class failed");
            }
        }

        Intent intent = null;
        if (landingPageActivity != null) {
            intent = new Intent(context, landingPageActivity);
        } else {
            intent = new Intent(DeviceUtils.getPackageName() + ".Tencent.AdLandingPage");
        }

        String oid = String.valueOf(item.getOid());
        boolean useSafeInterface = item.useSafeInterface();
        AdShareInfo shareInfo = item.getShareInfo();

        intent.putExtra("landing_page_oid", oid);
        intent.putExtra("use_safe_interface", useSafeInterface);
        intent.putExtra("landing_page_player", true);
        intent.putExtra("share_info", (Serializable) shareInfo);
        intent.putExtra("AD_LANDING_PAGE_URL", url);
        // NEW_TASK lets the activity start from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // request_id is the same id that LandingReceiver compares incoming broadcasts against.
        if (adRequest != null) {
            intent.putExtra("request_id", adRequest.getRequestId());
        }

        return intent;
    }

    /**
     * Returns null when neither canvas activity class can be loaded; callers treat null as "no
     * canvas page".
     */
    protected Intent buildCanvasIntent(AdItem adItem) {
        Class<?> canvasPageActivity = null;

        try {
            canvasPageActivity = Class.forName("com.tencent.qqlive.tad.splash.AdCanvasActivity");
        } catch (Throwable th) {
            AdLog.error(getLogTag(), "find AdCanvasActivity class failed");
        }

        if (canvasPageActivity == null) {
            try {
                canvasPageActivity = Class.forName("com.tencent.ads.canvasad.AdCanvasActivity");
            } catch (Throwable t) {
                AdLog.error(getLogTag(), "find AdCanvasActivity class failed");
            }
        }

        if (canvasPageActivity == null) {
            AdLog.error(getLogTag(), "doClick -> find canvas landing page failed");
            return null;
        }

        Intent intent = new Intent(context, canvasPageActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("oid", String.valueOf(adItem.getOid()));
        intent.putExtra("soid", adInfo.getSoid());
        intent.putExtra("adtype", adItem.getType());
        intent.putExtra("reqId", adInfo.getRequestId());

        String canvasUrl = "";
        boolean isVerticalCanvas = false;
        // The orientation is read from the Activity's requested orientation. Landscape picks
        // horizontal and portrait picks vertical; for any other value, vertical is picked when the
        // view's width differs from Utils.screenWidth.
        int currentOrientation = ((Activity) context).getRequestedOrientation();
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            isVerticalCanvas = false;
        } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isVerticalCanvas = true;
        } else {
            int width = this.getWidth();
            if (width != Utils.screenWidth) {
                isVerticalCanvas = true;
            }
        }
        // An empty URL for the chosen orientation falls back to the other one, and the flag flips
        // with it. For example, portrait requested with an empty vertical URL sends the horizontal
        // URL with isVertical false.
        if (isVerticalCanvas) {
            canvasUrl = adItem.getCanvasVerticalUrl();
            if (TextUtils.isEmpty(canvasUrl)) {
                canvasUrl = adItem.getCanvasHorizontalUrl();
                isVerticalCanvas = false;
            }
        } else {
            canvasUrl = adItem.getCanvasHorizontalUrl();
            if (TextUtils.isEmpty(canvasUrl)) {
                canvasUrl = adItem.getCanvasVerticalUrl();
                isVerticalCanvas = true;
            }
        }
        intent.putExtra("isVertical", isVerticalCanvas);
        intent.putExtra("canvasUrl", canvasUrl);
        return intent;
    }

    /**
     * Clickable only when the item's isClicked flag and Utils.shouldShowAd are both true; a null
     * response or an out-of-range index gives false.
     */
    protected boolean isClickable(AdResponse response, int index) {
        if (response != null && response.getAdItemArray().length > index) {
            return response.getAdItemArray()[index].isClicked() && Utils.shouldShowAd();
        }
        return false;
    }

    protected void initAdPage(AdItem item) {
        AdLog.debug(getLogTag(), "initAdPage");
        if (item == null) {
            AdLog.error(getLogTag(), "initAdPage failed: adItem is null");
            return;
        }
        String oid = String.valueOf(item.getOid());
        boolean useSafeInterface = item.useSafeInterface();
        AdShareInfo shareInfo = item.getShareInfo();

        // The view is created once, so useSafeInterface from the first item sticks; request id,
        // oid and share info are refreshed on every call.
        if (landingPageView == null) {
            landingPageView = new LandingPageView(context, this,
                    false, useSafeInterface, getVideoAdServieHandler());
        }
        // Requires adRequest to be non-null.
        landingPageView.setRequestId(adRequest.getRequestId());
        AdLog.debug(getLogTag(), "load LandingPage");
        landingPageView.setOid(oid);
        landingPageView.setShareInfo(shareInfo);
    }

    /**
     * Screen off activates both the light and the lock types on the MRAID view; screen on
     * deactivates light, and user-present deactivates lock. For example, off, then on, then unlock
     * leaves neither type active.
     */
    private class ScreenLockReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            AdLog.debug("MraidAdView", "screen received:" + lastAction);

            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                onScreenOn();
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                onUserPresent();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                onScreenOff();
            }
        }

    }

    /**
     * Created and registered once by openRichMedia; unregistered and cleared by doDestroy.
     */
    private BroadcastReceiver screenLockReceiver;

    protected void onScreenOn() {
        if (mraidAdView != null) {
            mraidAdView.deactivate(AdCoreBaseMraidAdView.ActiveType.SCREEN_LIGTH);
        }
    }

    protected void onUserPresent() {
        if (mraidAdView != null) {
            mraidAdView.deactivate(AdCoreBaseMraidAdView.ActiveType.SCREEN_LOCK);
        }
    }

    protected void onScreenOff() {
        if (mraidAdView != null) {
            mraidAdView.activate(AdCoreBaseMraidAdView.ActiveType.SCREEN_LIGTH);
            mraidAdView.activate(AdCoreBaseMraidAdView.ActiveType.SCREEN_LOCK);
        }
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectionChanged();
        }
    }

    private BroadcastReceiver connectionChangeReceiver;

    /**
     * Forwards the current network status, read through context, to the MRAID view if one exists.
     */
    protected void onConnectionChanged() {
        if (mraidAdView != null) {
            mraidAdView.onNetworkChange(DeviceUtils.getNetworkStatus(context));
        }
    }

    private BroadcastReceiver landingReceiver;

    /**
     * Acts only on broadcasts carrying this view's own request id, so several ad views can share
     * the action. Notify type 1 closes, 2 updates landing quality, 3 resumes; other types are
     * ignored.
     */
    private class LandingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "landing_broadcast_action".equalsIgnoreCase(intent.getAction())) {
                int notifyType = intent.getIntExtra("landing_broadcast_notify_type", -1);
                String requestId = intent.getStringExtra("landing_broadcast_notify_ad_requestid");
                if (adRequest != null && adRequest.getRequestId().equals(requestId)) {
                    switch (notifyType) {
                        case 1:
                            onLandingPageClosed();
                            break;
                        case 2:
                            // A quality extra that is missing or not an AdQuality is dropped
                            // without any update.
                            Parcelable qualityParcelable = intent.getParcelableExtra("landing_broadcast_quality");
                            if (!(qualityParcelable instanceof AdQuality)) {
                                return;
                            }
                            AdQuality quality = (AdQuality) qualityParcelable;
                            handleLandingQuality(quality);
                            break;
                        case 3:
                            onLandingPageResumed();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Registers at most once per view through LocalBroadcastManager, so only broadcasts sent
     * inside this process arrive; doDestroy unregisters it.
     */
    private void registerLandingReceiver() {
        if (landingReceiver != null) {
            return;
        }
        landingReceiver = new LandingReceiver();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("landing_broadcast_action");

            LocalBroadcastManager.getInstance(context).registerReceiver(landingReceiver, filter);
            AdLog.info(getLogTag(), "registerLandingReceiver");
        } catch (Throwable ex) {

        }
    }

    /**
     * Updates only the quality item at quality.index. For example, with 3 items, index 2 is
     * updated, while index 3 or -1 is ignored; a missing or empty array also ends the call.
     */
    protected void handleLandingQuality(AdQuality quality) {
        if (adResponse == null) {
            return;
        }
        if (Utils.isArrayEmpty(adResponse.getQualityItems())) {
            return;
        }
        if (quality.index >= 0 && quality.index < adResponse.getQualityItems().length) {
            adResponse.getQualityItems()[quality.index].update(quality);
            return;
        }
    }

    /**
     * Registered for the "package" data scheme by handleDownloadClick; every add, replace or
     * remove is forwarded to onPackageChanged, which does nothing here.
     */
    private class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                AdLog.info("InstallReceiver", action);
                onPackageChanged();
            }
        }
    }

    private BroadcastReceiver installReceiver;

    protected void onPackageChanged() {
    }

    private BroadcastReceiver downloadReceiver;

    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String downloadAction = "com.tencent.qqlive.tad.download.taddownloadmanager";
            if (downloadAction.equals(intent.getAction())) {
                String url = intent.getStringExtra("url");
                String savePath = intent.getStringExtra("savePath");
                // A missing state extra is passed on as 0.
                int state = intent.getIntExtra("state", 0);
                AdLog.info(getLogTag(), "DownloadReceiver url: " + url + ", savePath: " + savePath + ", state: " + state);
                onDownloadStateChanged(url, savePath, state);
            }
        }
    }

    protected void onDownloadStateChanged(String url, String saveDir, int state) {
    }

    public void onRichMediaEvent(int type, boolean value) {
    }

    /**
     * Returns the control params only for a rich-media current item; otherwise, or on any
     * exception, the empty default is returned.
     */
    public String getParams() {
        String params = "";
        try {
            AdItem adItem = getCurrentAdItem();
            if (adItem != null && adItem.isRichMediaAd())
                params = adItem.getControlParams();
        } catch (Exception e) {

        }
        return params;
    }

    // 富媒体获取播放
    public int getPlayedPosition() {
        // Without a listener the position is reported as 0.
        int position = 0;
        if (adListener != null) {
            position = adListener.getPlayedPosition();
        }
        return position;
    }

    // 富媒体获取播放进度百分比
    public float getVideoPlayedProgress() {
        return 0;
    }

    public void onMraidPause() {
        AdLog.debug(getLogTag(), "mraid pause");
        isPaused = true;
        if (adListener != null) {
            adListener.pauseAdVideo();
        }
    }

    public void onMraidResume() {
        AdLog.debug(getLogTag(), "mraid resume");
        // Only a resume after a recorded pause calls resumeAdVideo; the flag is cleared either
        // way.
        if (isPaused) {
            if (adListener != null) {
                adListener.resumeAdVideo();
            }
        }
        isPaused = false;
    }

    public void onMraidViewMore(String url) {
        AdLog.debug(getLogTag(), "mraid viewMore:" + url);

        String clickUrl = url;
        // An empty URL or the literal "undefined" is replaced by the current item's click URL,
        // with click parameters built as in handleClick. With no item or no click URL, clickUrl
        // becomes the item's URL, which may be null.
        if (TextUtils.isEmpty(clickUrl) || clickUrl.equalsIgnoreCase("undefined")) {
            AdItem item = getCurrentAdItem();
            String originUrl = getItemClickUrl(item);

            if (item != null && originUrl != null) {
                int lcount = item.getLcount();
                clickUrl = ClickUrlBuilder.build(originUrl, AdPing.getClickParams(adResponse, lcount),
                        true, adRequest.getRequestId());
            } else {
                clickUrl = originUrl;
            }
        }

        // The landing page opens on the main thread with hasReported false, so click items are
        // reported and the browser rule of openLandingPage applies.
        if (Utils.shouldShowAd()) {
            final String targetUrl = clickUrl;
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    PlayerAdView.this.openLandingPage(targetUrl, false, getCurrentAdItem(), null);
                }
            });
        }
    }

    public String getUserKey() {
        // With no request, a null request id is passed on to buildRequestUrl.
        String requestId = adRequest != null ? adRequest.getRequestId() : null;
        return Utils.buildRequestUrl(requestId);
    }

    public void setRichmediaVideoPlaying(boolean isPlaying) {
        AdLog.debug(getLogTag(), "setRichmediaVideoPlaying, isPlaying: " + isPlaying);
        // The listener is checked by reflection for onCustomCommand(String, Object) before the
        // command is sent.
        if (adListener != null
                && ReflectUtils.hasMethod(adListener, "onCustomCommand", String.class, Object.class)) {
            adListener.onCustomCommand("IS_RICHMEDIA_VIDEO_PLAYING", isPlaying);
        }
    }

    @Override
    public AdTickerInfo getTickerInfo() {
        return null;
    }

    public void onRichMediaReady() {

    }

    // 二次确认弹框展示后回调
    protected void onMiniProgramLaunched() {

    }

    // 二次确认弹框操作后回调
    protected void onMiniProgramCallback() {

    }
}
