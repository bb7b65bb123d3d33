/*
 * Shows a full-screen splash ad, which may be an image, a video or an H5 rich-media page. It runs
 * a countdown, sends a tap to the matching destination and tears the ad down when it ends.
 * SplashAdView holds the state for one ad. Background work, such as loading the bitmap or running
 * the countdown loop, hands results back as numbered messages on `handler`, and
 * SplashMessageHandler turns those into calls on the view's package-level methods. Each show path
 * ends in layoutOtherUI, which wires up the tags, click handling, skip and logo. The countdown, a
 * skip or a jump ends in doAdPlayEnd, which runs once and then schedules recycling and media
 * release. When an app animation listener is registered, the countdown and full screen wait until
 * informSplashAnimFinished is called.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.adcore.config.AdCoreConfig;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.data.SpaParams;
import com.tencent.adcore.external.app.AppOpenHelper;
import com.tencent.adcore.miniprogram.MiniProgramDialogManager;
import com.tencent.adcore.mraid.AdCoreMraidAdView;
import com.tencent.adcore.plugin.AdData;
import com.tencent.adcore.setting.AdSwitchManager;
import com.tencent.adcore.utility.AppInfoUtils;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.FileUtils;
import com.tencent.adcore.utility.ThreadPoolHelper;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.launch.IntentLauncher;
import com.tencent.tads.canvas.CanvasLandingManager;
import com.tencent.tads.data.SplashAdData;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.report.AdReporter;
import com.tencent.tads.resource.SplashResourceManager;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.service.TadConfigService;
import com.tencent.tads.utility.AdUtils;
import com.tencent.tads.utility.PerfTracer;
import com.tencent.tads.view.LandingHandler;
import com.tencent.tads.view.TadPage;
import com.tencent.tads.view.VideoViewWrapper;

import java.io.File;

public class SplashAdView extends FrameLayout implements AdData {

    // 当前View是否已经执行了recycle()
    private boolean recycled = false;
    private Context context;
    private SplashResourceManager.SplashResource splashResource;
    /**
     * Package-visible so SplashMessageHandler can check the image validity when falling back from
     * a failed video.
     */
    SplashAdData adData;
    private LandingHandler landingHandler;
    private LandingPageView landingPageView;
    private long requestStartTime;
    private AdCoreMraidAdView mraidAdView;
    private SplashLayout splashLayout;
    private FrameLayout frameLayout;
    private ImageView splashImageView;
    private View skipView;
    private View logoView;
    private BroadcastReceiver connectionReceiver;
    private boolean pageLoaded = false;
    private Bitmap splashBitmap;
    private Handler handler;
    private boolean reportedLayout = false;
    /**
     * Countdown length in milliseconds. It is the ad's home-task delay, or the time left over when
     * the ad fell back from video to image.
     */
    private long homeTaskDelay;
    private CountDownRunnable countDownRunnable;
    private boolean adClicked = false;
    //标记广告倒计时是否已经结束,防止强制关闭时，会重复调用Handler
    private boolean adPlayEndCalled = false;
    private boolean adSkipped = false;
    private SplashCallbacks.SplashEventListener listener;
    /**
     * -1 means "not yet computed"; calcSkipBottomMargin fills it in once and later calls keep that
     * value.
     */
    private int bottomMargin = -1;
    /**
     * Base time for the click and skip timings and for the display-duration report. It is reset
     * when the layout is shown (not from video) and again when the app animation finishes.
     */
    private long startShowTime;
    /**
     * True only when enterFullScreen switched a non-fullscreen window to fullscreen, so
     * exitFullScreen reverts only what this view changed.
     */
    private boolean changedFullScreen;
    private boolean callingPreSplashAnim;
    private boolean preSplashAnimFinished = false;
    /**
     * pauseStartTime and pauseDuration are set when an external-app or mini-program dialog pauses
     * the countdown.
     */
    private long pauseStartTime;
    private long pauseDuration;
    private VolumeChangeReceiver volumeReceiver;
    /**
     * Reference volume that VolumeChangeReceiver divides the new stream volume by; at zero or
     * below, volume changes are ignored.
     */
    private float volume;
    private MediaPlayer mediaPlayer;
    VideoViewWrapper videoViewWrapper;
    /**
     * Set by the handler on a video error, together with videoSplashLeftTime, so the image
     * fallback continues with the remaining time instead of a fresh countdown.
     */
    boolean fromVideo = false;
    long videoSplashLeftTime;
    private float downX, downY;
    private Dialog externalAppDialog;
    /**
     * True once the ad was shown normally; a click or a skip clears it, which suppresses the
     * display-duration report in doAdPlayEnd.
     */
    private boolean normalFinish;
    /**
     * Guards onAdJump so the listener hears about a jump and the media release runs only once per
     * view.
     */
    private boolean adJumped;

    protected SplashAdView() {
        super(null);
    }

    /**
     * Needs adData with an order, a handler and a valid image, or it does nothing. It first tries
     * a quick bitmap fetch; on null it loads the bitmap on the thread pool and posts message 2.
     * The handler then calls showSplashAd with the bitmap, or forceAdPlayEnd if the bitmap came
     * back null.
     */
    final void showImageAd() {
        if (adData != null && adData.getOrder() != null && handler != null &&
                adData.isImageValid()) {
            long startTime = PerfTracer.now();
            AdLog.debug("SplashAdView", "showSplashImageAd invoked");
            frameLayout = splashLayout.getFrameLayout();
            splashImageView = splashLayout.getSplashImageView();
            if (frameLayout != null && splashImageView != null) {
                // Kept invisible until layoutOtherUI has set up the tags, click handling and skip,
                // then made visible there.
                frameLayout.setVisibility(View.INVISIBLE);
                showSplashViewAd();
                PerfTracer.logDuration("[showSplashImageAd] prepare view", PerfTracer.now() - startTime);
                PerfTracer.tryBitmapStart = PerfTracer.now();
                Bitmap bm = adData.getSplashBitmap(10);
                PerfTracer.tryBitmapEnd = PerfTracer.now();
                PerfTracer.logDuration("[showSplashImageAd] tryGetSplashImageBitmap", (PerfTracer.now() - PerfTracer.tryBitmapStart));
                if (bm != null) {
                    showSplashAd(bm);
                } else {
                    // 2: show bitmap message, sent once the bitmap is loaded in the background
                    final Message msg = Message.obtain(handler, 2);
                    ThreadPoolHelper.getInstance().getExecutor().execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = adData.loadSplashBitmap();
                                    PerfTracer.tryBitmapEnd = PerfTracer.now();
                                    PerfTracer.logDuration("[showSplashImageAd] getSplashImageBitmap", (PerfTracer.tryBitmapEnd - PerfTracer.tryBitmapStart));
                                    msg.obj = bitmap;
                                    msg.sendToTarget();
                                }
                            });
                }
            } else {
                AdLog.warn("SplashAdView", "Weclome image and view got null, return.");
            }
        }
    }

    /**
     * An unregister failure, such as for a receiver that was never registered, is swallowed so
     * teardown can go on.
     */
    private void unregisterVolumeReceiver() {
        AdLog.info("SplashAdView", "unregisterVideoVolumeReceiver");
        if (volumeReceiver != null) {
            try {
                context.unregisterReceiver(volumeReceiver);
            } catch (Throwable ignoreException) {
            }
        }
    }

    /**
     * The configured delay is used only when it is at least 500 ms. For example, a configured 300
     * falls back to 500, while 800 is used as is. Release then happens through message 9; without
     * a handler it happens at once.
     */
    final void releaseMediaPlayerDelayed() {
        unregisterVolumeReceiver();

        if (handler != null) {
            int delay = 500; // default delay
            if (SplashConfigure.releaseMediaPlayerDelay >= 500) {
                delay = SplashConfigure.releaseMediaPlayerDelay;
            }
            AdLog.info("SplashAdView", "releaseMediaPlayer delay: " + delay);
            if (delay > 0) {
                // 9: release media player
                handler.sendEmptyMessageDelayed(9, delay);
            } else {
                releaseMediaPlayerNow();
            }
        } else {
            AdLog.info("SplashAdView", "releaseMediaPlayer now");
            releaseMediaPlayerNow();
        }
    }

    /**
     * Stops the video wrapper, detaches its view and clears its listeners so late callbacks no
     * longer reach this view. It then stops and releases the MediaPlayer in separate try blocks,
     * so a failing stop still lets release run. References are nulled, so a second call does
     * nothing.
     */
    final void releaseMediaPlayerNow() {
        AdLog.info("SplashAdView", "releaseMediaPlay");
        if (videoViewWrapper != null) {
            try {
                videoViewWrapper.stop();
            } catch (Throwable t) {
                AdLog.info("SplashAdView", "releaseMediaPlay.", t);
            }
            AdUtils.detachFromParent(videoViewWrapper.getVideoView());
            videoViewWrapper.setOnCompletionListener(null);
            videoViewWrapper.setOnErrorListener(null);
            videoViewWrapper.setOnPreparedListener(null);
            videoViewWrapper = null;
        }

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Throwable ignoreError) {
                AdLog.error("SplashAdView", "releaseMediaPlayer, mediaplayer stop error.");
            }
            try {
                mediaPlayer.release();
            } catch (Throwable ignoreError) {
                AdLog.error("SplashAdView", "releaseMediaPlayer, mediaplayer release error.");
            }
            mediaPlayer = null;
        }
    }

    private void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            try {
                context.unregisterReceiver(connectionReceiver);
                AdLog.info("SplashAdView", "unregisterConnectionReceiver");
            } catch (Throwable t) {
                AdLog.info("SplashAdView", "unregisterConnectionReceiver error.", t);
            }
        }
    }

    /**
     * With an animation listener registered (and not coming from video), the countdown is deferred
     * to informSplashAnimFinished via callPreSplashAnim; otherwise it starts now. The bitmap is
     * shown and the common UI is laid out as display type 0 either way.
     */
    void showSplashAd(Bitmap bm) {
        long time = PerfTracer.now();
        // Example: a video that failed with 2000 ms left sets fromVideo, so the image counts down
        // 2000 ms instead of the full home-task delay.
        homeTaskDelay = fromVideo ? videoSplashLeftTime : adData.getHomeTaskDelay();
        AdLog.debug("SplashAdView", "showSplashAd invoked: bm = " + bm + ", mVideoSplashLeftTime: "
                + videoSplashLeftTime + ", mStartHomeTaskDelay: " + homeTaskDelay + ", isFromVideo: " + fromVideo);
        splashBitmap = bm;
        if (SplashCallbacks.getAnimationListener() != null && !fromVideo) {
            callPreSplashAnim();
        } else {
            dismissSplashWithCountDown(homeTaskDelay);
        }
        PerfTracer.logDuration("[showSplashAd] callPreSplashAnim", PerfTracer.now() - time);
        time = PerfTracer.now();
        try {
            splashImageView.setImageBitmap(splashBitmap);
        } catch (Throwable t) {
            AdLog.info("SplashAdView", "showSplashAd, setImageBitmap error.", t);
        }
        splashImageView.setVisibility(View.VISIBLE);
        // 0: image splash
        layoutOtherUI(0);
        PerfTracer.imageDrawTime = System.currentTimeMillis();
        PerfTracer.logDuration("[showSplashAd] draw image", PerfTracer.now() - time);
    }

    /**
     * Runs its calculation only while bottomMargin is -1 and adData exists. Passing -1 for the
     * size uses the ad's size, or 1080x1920 if that size is below 1. Example: skip scale 100 on a
     * 1080x1920 ad gives skipScale = ceil(100*1920/1920) = 100. On a 1080x2340 display
     * calcResizeRatio returns 1.21875, so the margin is (int)121.875 = 121, plus 5 for a video
     * splash.
     */
    private void calcSkipBottomMargin(int contentWidth, int contentHeight, float scale) {
        if (bottomMargin == -1 && adData != null) {
            if (contentWidth == -1 || contentHeight == -1) {
                contentWidth = adData.getWidth();
                contentHeight = adData.getHeight();
                if (contentWidth < 1 || contentHeight < 1) {
                    contentWidth = 1080;
                    contentHeight = 1920;
                }
            }
            int skipScale = (int) Math.ceil(adData.getSkipScale() * contentHeight / 1920.0);
            if (scale == -1) {
                scale = calcResizeRatio(contentWidth, contentHeight);
            }
            bottomMargin = (int) (skipScale * scale);
            if (adData.splashType == 1) {
                bottomMargin += 5; // if video layout, need extra 5px.
            }
        }

        AdLog.info("SplashAdView", "calcSkipBottomMargin, contentWidth: " + contentWidth + ", contentHeight: " + contentHeight + ", scale: "
                + scale + ", mBottomMargin: " + bottomMargin);
    }

    /**
     * The skip margin is computed before the H5 early return, so H5 splashes (type 2) still get a
     * margin for the skip button but no touch listener.
     */
    private void processClickable(int splashDisplayType) {
        AdLog.info("SplashAdView", "processClickable, splashDisplayType: " + splashDisplayType);
        if (adData == null || adData.getOrder() == null || frameLayout == null) {
            return;
        }
        calcSkipBottomMargin(-1, -1, -1);
        if (splashDisplayType == 2) {
            AdLog.info("SplashAdView", "processClickable, H5 does not support click.");
            return;
        }
        frameLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event == null) {
                    return false;
                }

                // Only ACTION_DOWN triggers a click; every event returns true, so the frame
                // consumes the whole gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        long clickTimeFromSplashStart = System.currentTimeMillis() - startShowTime;
                        AdLog.info("SplashAdView", "onTouch, splash frameLayout click, downX: " + downX +
                                ", downY: " + downY + ", isAdClicked: " + adClicked + ", clickTimeFromSplashStart: " + clickTimeFromSplashStart + ", isAdPlayEndCalled: " + adPlayEndCalled);
                        // Blocks a second click, and any click once the ad has ended.
                        if (adClicked || adPlayEndCalled) {
                            return true;
                        }
                        // Set before reporting and jumping so that later touches on the same ad
                        // are ignored.
                        adClicked = true;
                        AdReporter.getInstance().report(adData.getOrder(), true);
                        jumpToAdLandingPageDefault(adData.getClickUrl(), downX, downY, clickTimeFromSplashStart);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Relies on bottomMargin already computed by processClickable, which layoutOtherUI calls just
     * before this. A skip tap goes to onUserSkip, wrapped in the click instrumentation enter and
     * exit calls.
     */
    private void showSkipAndLogo() {
        if (adData == null || adData.getOrder() == null) {
            AdLog.info("SplashAdView", "showSkipAndLogo, mAd == null || mAd.getOrder() == null");
            return;
        }
        final boolean hideSkip = adData.getOrder().hideSplashSkip;
        AdLog.info("SplashAdView", "showSkipAndLogo, hideSplashSkip: " + hideSkip);
        if (!hideSkip) {
            splashLayout.setSkipParams(bottomMargin, adData.getSkipText());
            skipView = splashLayout.getSkipView();
            if (skipView == null) {
                AdLog.warn("SplashAdView", "showSkipAndLogo, mSkipImg got null");
            } else {
                skipView.setVisibility(View.VISIBLE);
                skipView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        QAPMActionInstrumentation.onClickEventEnter(v, this);
                        onUserSkip();
                        EventCollector.getInstance().onViewClicked(v);
                        QAPMActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
        logoView = splashLayout.getLogoView();
        if (logoView == null) {
            AdLog.warn("SplashAdView", "showSkipAndLogo, mBottomLogo got null");
        } else {
            boolean hideLogo = adData.getOrder().hideSplashLogo;
            AdLog.info("SplashAdView", "showSkipAndLogo, hideLogo: " + hideLogo);
            if (hideLogo) {
                logoView.setVisibility(GONE);
            } else {
                logoView.setVisibility(VISIBLE);
            }
        }
    }

    private void jumpToAdLandingPageDefault(String url, float mDownX, float mDownY, long clickTimeFromSplashStart) {
        jumpToAdLandingPage(url, mDownX, mDownY, clickTimeFromSplashStart, false);
    }

    /**
     * Destinations are tried in this order: canvas page, mini program, external app, then the
     * normal URL jump. When ignoreOpenOtherType is true, the first three are skipped. normalFinish
     * is cleared so no display-duration report follows a click.
     */
    private void jumpToAdLandingPage(String url, float mDownX, float mDownY, long clickTimeFromSplashStart, boolean ignoreOpenOtherType) {
        AdLog.info("SplashAdView", "jumpToAdLandingPage invoked: url = " + url + ", ignoreNoneH5: " + ignoreOpenOtherType);
        this.normalFinish = false;
        AdReporter.getInstance().report(adData.getOrder(), mDownX, mDownY, clickTimeFromSplashStart);

        final TadOrder order = adData.getOrder();
        // Either canvas URL selects this branch; the splash is dismissed after 500 ms only if the
        // canvas page opened.
        if (order != null && (!TextUtils.isEmpty(order.canvasHorizontalUrl) || !TextUtils.isEmpty(order.canvasVerticalUrl))
                && !ignoreOpenOtherType) {
            AdLog.info("SplashAdView", "jumpToAdLandingPage, openCanvasLandingPage.");
            onAdJump();
            boolean openSuc = openCanvasLandingPage(context, order);
            if (openSuc) {
                dismissSplashWithHandler(500);
            }
        } else if (order != null && !TextUtils.isEmpty(order.miniProgramUsername) && !ignoreOpenOtherType) {
            AdLog.info("SplashAdView", "jumpToAdLandingPage, openMiniPorgrame.");
            // With mini programs turned off, it goes straight to the normal jump and reports the
            // fallback.
            if (AdCoreConfig.getInstance().isMiniProgramEnabled()) {
                SplashCallbacks.CustomLandingListener customLandingListener = SplashCallbacks.getCustomLandingListener();
                AdLog.info("SplashAdView", "jumpToAdLandingPage, openMiniPorgrame, onOpenCustomLandingPageListener: " + customLandingListener);
                if (customLandingListener != null) {
                    onAdJump();
                    // With a custom landing listener, the app takes over and the splash is not
                    // dismissed here; the result is only logged.
                    customLandingListener.openCustomLanding(url, order, new SplashCallbacks.CustomLandingCallback() {
                        @Override
                        public void onOpenResult(boolean success) {
                            AdLog.info("SplashAdView", "jumpToAdLandingPage, openMiniPorgrame, use openCustomLandingListener, onOpenResult success: " + success);
                        }
                    });
                } else {
                    // open miniprogram
                    externalAppDialog = MiniProgramDialogManager.getInstance().showDialog(context, order.miniProgramUsername, order.miniProgramPath, order.miniProgramEnv, new MiniProgramDialogManager.MiniProgramDialogListener() {
                        @Override
                        public void onConfirm() {
                            AdLog.info("SplashAdView", "jumpToAdLandingPage, openMiniPorgrame, onComfirm");
                            SplashAdView.this.onAdJump();
                        }

                        @Override
                        public void onCancel() {
                            AdLog.info("SplashAdView", "jumpToAdLandingPage, openMiniPorgrame, onCancel");
                            AdReporter.getInstance().report(order, "1000012");
                            AdReporter.getInstance().report(1357, order, "1");
                            dismissSplashImmediately();
                        }

                        @Override
                        public void onOpenResult(boolean success) {
                            AdLog.info("SplashAdView", "jumpToAdLandingPage, openMiniPorgrame, onOpenMiniProgramResult, isMiniProgramOpened: " + success);
                            if (success) {
                                AdReporter.getInstance().report(order, "1000013");
                                AdReporter.getInstance().report(1356, order, "1");
                                dismissSplashWithHandler(500);
                            } else {
                                // 打开失败，打开落地页兜底
                                processNormalJump(url);
                                AdReporter.getInstance().report(order, "1000011");
                                AdReporter.getInstance().report(1358, order, "1");
                            }
                        }
                    });
                    AdLog.info("SplashAdView", "jumpToAdLandingPage, openMiniPorgrame, miniProgramDialog: " + externalAppDialog);
                    // While the dialog is up, the countdown stops and a force close is scheduled
                    // for the configured dialog timeout.
                    processOpenExternalDialogSplashPause(TadConfigService.getConfig().getOpenDialogTimeout());
                }
            } else {
                onAdJump();
                processNormalJump(url);
                AdReporter.getInstance().report(order, "1000011");
                AdReporter.getInstance().report(1358, order, "1");
            }
        } else if (order != null && order.openAppEnable && !ignoreOpenOtherType) {
            // If the app can't be opened, it jumps to the landing URL instead and reports that
            // fallback.
            boolean canopen = AppOpenHelper.canOpenApp(order, context);
            AdLog.info("SplashAdView", "jumpToAdLandingPage, openApp, canOpenApp: " + canopen);
            if (canopen) {
                SplashCallbacks.CustomLandingListener customLandingListener = SplashCallbacks.getCustomLandingListener();
                AdLog.info("SplashAdView", "jumpToAdLandingPage, openApp, onOpenCustomLandingPageListener: " + customLandingListener);
                if (customLandingListener != null) {
                    onAdJump();
                    customLandingListener.openCustomLanding(url, order, new SplashCallbacks.CustomLandingCallback() {
                        @Override
                        public void onOpenResult(boolean success) {
                            AdLog.info("SplashAdView", "jumpToAdLandingPage, openApp, use openCustomLandingListener, onOpenResult success: " + success);
                        }
                    });
                } else {
                    // open app
                    externalAppDialog = AppOpenHelper.openApp(context, order.openAppScheme, order.openAppName, new AppOpenHelper.AppOpenListener() {
                        @Override
                        public void onOpenSuccess(boolean showTips) {
                            AdLog.info("SplashAdView", "jumpToAdLandingPage, openApp, onOpenSuccess");
                            SplashAdView.this.onAdJump();
                            AdReporter.getInstance().report(order, "1000021");
                            AdReporter.getInstance().report(1356, order, "0");
                            dismissSplashWithHandler(500);
                        }

                        @Override
                        public void onOpenCancel() {
                            AdLog.info("SplashAdView", "jumpToAdLandingPage, openApp, onOpenCancel");
                            dismissSplashImmediately();
                            AdReporter.getInstance().report(order, "1000020");
                            AdReporter.getInstance().report(1357, order, "0");
                        }
                    });
                    AdLog.info("SplashAdView", "jumpToAdLandingPage, openApp, openAppDialog: " + externalAppDialog);
                    processOpenExternalDialogSplashPause(TadConfigService.getConfig().getOpenDialogTimeout());
                }
            } else {
                onAdJump();
                // 无法打开app，打开落地页
                processNormalJump(url);
                AdReporter.getInstance().report(order, "1000019");
                AdReporter.getInstance().report(1358, order, "0");
            }
        } else {
            onAdJump();
            processNormalJump(url);
        }
    }

    /**
     * For openType 1 or 2, the ad's open params go to the landing handler first and then to a
     * generic intent; the splash is dismissed after 500 ms even if the launch threw. An empty or
     * http URL goes to jumpH5, which decides about dismissal itself. Any other URL is treated as a
     * scheme URI, handled the same way as the open params.
     */
    private void processNormalJump(String url) {
        final int openType = adData.getOpenType();
        AdLog.info("SplashAdView", "processNormalJump, openType: " + openType + ", url: " + url);
        if (openType == 2 || openType == 1) {
            try {
                String openParams = adData.getOpenParams();
                AdLog.info("SplashAdView", "processNormalJump, handleIntentUri, openParams: " + openParams);
                if (landingHandler == null || !landingHandler.handleUri(getContext(), openParams)) {
                    processJumpApp(openParams);
                }
            } catch (Throwable t) {
                AdLog.logError("processNormalJump, Splash Click ERROR: " + t);
            }
            dismissSplashWithHandler(500);
        } else if (TextUtils.isEmpty(url) || AdUtils.isHttpUrl(url)) {
            jumpH5(url);
        } else {
            AdLog.info("SplashAdView", "processNormalJump, open scheme uri.");
            if (landingHandler == null || !landingHandler.handleUri(getContext(), url)) {
                processJumpApp(url);
            }
            dismissSplashWithHandler(500);
        }
    }

    /**
     * An empty URL returns without jumping or dismissing. Otherwise, in order: the SPA listener
     * (only for spaType 2 or 3), then the landing-page listener, then the system browser when the
     * jump type is 0, then a landing activity when either config enables it, and finally an
     * in-view landing page.
     */
    private void jumpH5(String url) {
        AdLog.info("SplashAdView", "jumpH5, url: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final TadOrder order = adData.getOrder();
        final SplashCallbacks.LandingPageListener onOpenLandingPageListener = SplashCallbacks.getLandingPageListener();
        final SplashCallbacks.SpaLandingListener onOpenSpaLandingPageListener = SplashCallbacks.getSpaLandingListener();
        final SpaParams spaParams = order == null ? null : order.spaParams;
        AdLog.info("SplashAdView", "jumpH5, onOpenLandingPageListener: " + onOpenLandingPageListener + ", onOpenSpaLandingPageListener: " + onOpenSpaLandingPageListener + ", spaParams: " + spaParams);
        if (onOpenSpaLandingPageListener != null && spaParams != null && (spaParams.spaType == 2 || spaParams.spaType == 3)) {
            AdLog.info("SplashAdView", "jumpH5, use onOpenSpaLandingPageListener.");
            boolean openSuc = onOpenSpaLandingPageListener.openSpaLanding(url, spaParams);
            if (openSuc) {
                dismissSplashWithHandler(500);
            }
        } else if (onOpenLandingPageListener != null) {
            AdLog.info("SplashAdView", "jumpH5, use onOpenLandingPageListener.");
            boolean openSuc = onOpenLandingPageListener.openLandingPage(url, order);
            if (openSuc) {
                dismissSplashWithHandler(500);
            }
        } else {
            if (AdSwitchManager.getInstance().getJumpType() == 0) {
                // 跳转系统浏览器
                AdLog.info("SplashAdView", "jumpH5, use system browser.");
                openSystemBrowser(url);
            } else {
                AdLog.info("SplashAdView", "jumpH5, use AdLandingPage.");
                boolean useLandingViewSafeInterface = order.useSafeInterface;
                AdShareInfo shareInfo = order.shareInfo;
                AdLog.info("SplashAdView", "jumpH5, shareInfo: " + shareInfo);
                final boolean useLandingActivity = TadConfigService.getConfig().isLandingActivityEnabled();
                final boolean isUseLandingActivty = AppTadConfig.getInstance().isEnabled();
                AdLog.info("SplashAdView", "jumpH5, useLandingActivity: " + useLandingActivity + ", isUseLandingActivty: " + isUseLandingActivty);
                if (useLandingActivity || isUseLandingActivty) {
                    // Falls back to the built-in AdLandingPageActivity when the app registered no
                    // landing activity class.
                    final Class<?> cls = SplashCallbacks.landingActivityClass == null ? AdLandingPageActivity.class : SplashCallbacks.landingActivityClass;
                    AdLog.info("SplashAdView", "use landing activity, class: " + cls);
                    Intent intent = new Intent(context, cls);
                    intent.putExtra("isFromSplash", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("AD_LANDING_PAGE_URL", url);
                    intent.putExtra("AD_LANDING_PAGE_OERDER", order.uoid);
                    intent.putExtra("AD_LANDING_PAGE_ORDER_ORIGIN", (Parcelable) order);
                    intent.putExtra("original_from", false);
                    try {
                        // On a successful launch the splash is dismissed after 500 ms; if the
                        // launch throws, it falls through to the in-view landing page.
                        IntentLauncher.launch(context, intent);
                        dismissSplashWithHandler(500);
                        return;
                    } catch (Throwable throwable) {
                        AdLog.info("SplashAdView", "jumpH5, jump to activity error.", throwable);
                    }
                }

                AdLog.info("SplashAdView", "jumpH5, use landing view.");
                // The landing view is created once and reused by later jumps.
                initLandingPageView(useLandingViewSafeInterface);
                landingPageView.setShareInfo(shareInfo);
                landingPageView.setOid(order.oid);
                landingPageView.show();
                landingPageView.loadUrl(url);
            }
        }
    }

    /**
     * A successful launch leaves dismissal to other paths. Only ActivityNotFoundException is
     * caught; it clears recycled and dismisses at once.
     */
    private void openSystemBrowser(String url) {
        AdLog.info("SplashAdView", "openSystemBrowser invoked: url = " + url);
        if (url != null) {
            try {
                Intent backIntent = new Intent();
                backIntent.setAction(Intent.ACTION_VIEW);
                backIntent.setData(Uri.parse(url));
                IntentLauncher.launch(context, backIntent);
            } catch (ActivityNotFoundException e) {
                AdLog.info("SplashAdView", "openSystemBrowser exception");
                recycled = false;
                dismissSplashImmediately();
            }
        }
    }

    private void initLandingPageView(boolean useLandingViewSafeInterface) {
        if (landingPageView != null) {
            return;
        }
        // Reuses the same landingHandler and order the splash was shown with.
        landingPageView = new TadPage(context, null, true, useLandingViewSafeInterface, landingHandler, adData.getOrder());
    }

    /**
     * Acts on the first load only. With an animation listener, showing the rich view and starting
     * the countdown wait for informSplashAnimFinished.
     */
    @Override
    public void onRichMediaPageLoaded() {
        AdLog.info("SplashAdView", "onRichMediaPageLoaded cost: " + (System.currentTimeMillis() - requestStartTime) + ", pageLoaded: " + pageLoaded);
        if (!pageLoaded) {
            pageLoaded = true;
            if (SplashCallbacks.getAnimationListener() != null) {
                callPreSplashAnim();
            } else {
                dismissSplashWithCountDown(homeTaskDelay);
                showRichMediaView();
            }
        }
    }

    /**
     * Display type 2 makes processClickable skip the touch listener, so H5 content handles its own
     * taps.
     */
    private void showRichMediaView() {
        if (mraidAdView != null) {
            mraidAdView.startAction("splash");
            mraidAdView.setVisibility(View.VISIBLE);
        }
        if (splashLayout != null) {
            splashLayout.onSplashShown();
        }
        // 2: H5 splash
        layoutOtherUI(2);
    }

    /**
     * Idempotent through adPlayEndCalled, so the countdown, message 1, message 5 and skip can all
     * reach it safely. Teardown order: close any open external dialog, stop the countdown, report
     * the display duration (normal finish only), exit full screen 500 ms later with message 7,
     * schedule recycle, cancel the pending force close, then release data and flush the reports.
     */
    private void doAdPlayEnd() {
        AdLog.info("SplashAdView", "doAdPlayEnd, mHandler: " + handler + ", recycled: " + recycled + ", isNormalFinish: " + normalFinish + ", isAdPlayEndCalled: " + adPlayEndCalled);
        if (adPlayEndCalled) {
            return;
        }
        this.adPlayEndCalled = true;

        // The dialog was still open when the ad ended. The report extra is "0" for an app-open
        // order and "1" for a mini-program order, and nothing is reported for other orders.
        if (externalAppDialog != null && externalAppDialog.isShowing()) {
            externalAppDialog.dismiss();
            TadOrder order = adData.getOrder();
            if (order != null) {
                String extra = null;
                if (order.openAppEnable) {
                    extra = "0";
                } else if (!TextUtils.isEmpty(order.miniProgramUsername)) {
                    extra = "1";
                }
                if (extra != null) {
                    AdReporter.getInstance().report(1359, order, extra);
                }
            }
        }

        if (countDownRunnable != null && countDownRunnable.running) {
            countDownRunnable.stop();
        }
        if (normalFinish) {
            long displayDuration = System.currentTimeMillis() - startShowTime;
            AdReporter.getInstance().report(1353, adData
                    .getOrder(), displayDuration);
        }
        if (handler != null) {
            // 7: exit full screen, delayed by 500ms
            handler.sendEmptyMessageDelayed(7, 500);
        }
        // recycled is false on the first end, so scheduleRecycle runs here unless
        // openSystemBrowser's failure path already reset it before calling in.
        if (!recycled) {
            //还没执行recycle的话，放到handler中执行
            scheduleRecycle();
        }

        // 移除发送的强制关闭message
        if (handler != null) {
            handler.removeMessages(5);
        }
        if (adData != null) {
            adData.release();
        }
        if (frameLayout != null) {
            AdLog.info("SplashAdView", "onAdPlayEnd, remove frameLayout click listener.");
            frameLayout.setOnTouchListener(null);
        }
        if (adData != null) {
            AdReporter.getInstance().reportSplashId(adData.splashId);
        }
        AdReporter.getInstance().flush();
        PerfTracer.reportAll();
    }

    /**
     * Ends the ad and reports close reason 0 to the listener; onUserSkip reports 1.
     */
    final void forceAdPlayEnd() {
        doAdPlayEnd();
        if (listener != null) {
            listener.onAdClose(0);
        }
    }

    /**
     * Ignored after a skip or after the ad ended. The skip time is measured from startShowTime,
     * e.g. a skip 1800 ms after showing reports 1800.
     */
    private void onUserSkip() {
        AdLog.info("SplashAdView", "onUserSkip, isAdSkiped: " + adSkipped + "isAdPlayEndCalled: " + adPlayEndCalled);
        if (adSkipped || adPlayEndCalled) {
            return;
        }
        this.adSkipped = true;
        this.normalFinish = false;
        long skipTimeFromSplashStart = System.currentTimeMillis() - startShowTime;
        AdLog.info("SplashAdView", "onUserSkip, skipTimeFromSplashStart: " + skipTimeFromSplashStart);
        AdReporter.getInstance().report(1352, adData.getOrder(), skipTimeFromSplashStart);
        doAdPlayEnd();
        if (listener != null) {
            listener.onAdClose(1);
        }
    }

    private void onAdJump() {
        if (adJumped) {
            return;
        }
        adJumped = true;
        AdLog.info("SplashAdView", "onAdJump");
        if (listener != null) {
            listener.onAdJump();
        }
        releaseMediaPlayerDelayed();
    }

    /**
     * Sets recycled first so doAdPlayEnd won't schedule this twice. When there is neither a live
     * bitmap nor a rich-media view, it returns before posting message 3.
     */
    private void scheduleRecycle() {
        recycled = true;
        unregisterConnectionReceiver();
        connectionReceiver = null;
        releaseMediaPlayerDelayed();
        SplashResourceManager.release(splashResource);
        if ((splashBitmap == null || splashBitmap.isRecycled()) && mraidAdView == null) {
            return;
        }
        if (mraidAdView != null) {
            detachRichMediaView();
        }
        // Same rule as the media delay: the configured value is used only when it is at least 1000
        // ms.
        int delay = 1000;
        if (SplashConfigure.recycleDelay >= 1000) {
            delay = SplashConfigure.recycleDelay;
        }
        AdLog.info("SplashAdView", "recycle, MSG_RECYCLE delay: " + delay);
        // 3: recycle
        handler.sendEmptyMessageDelayed(3, delay);
    }

    private void detachRichMediaView() {
        mraidAdView.setRichMediaAdView(null);
    }

    // Releases the rich media view and the splash bitmap, and deletes the extracted h5 folder.
    final void recycle() {
        AdLog.info("SplashAdView", "recycle");
        if (mraidAdView != null) {
            mraidAdView.pause();
            String h5Path = adData.getH5Path();
            // 删除与zip文件同名的h5目录
            if (h5Path.endsWith(".zip")) {
                // Strips ".zip" and adds the separator, e.g. "/x/ad.zip" becomes "/x/ad/".
                String targetPath = h5Path.substring(0, h5Path.length() - 4) + File.separator;
                try {
                    FileUtils.deleteFile(new File(targetPath));
                } catch (Exception e) {
                    AdLog.logError("SplashAdView", "Unzip h5file ERROR: " + e);
                }
            }
            mraidAdView = null;
        }
        if (splashBitmap != null) {
            AdLog.info("SplashAdView", "recycle:" + splashImageView);
            if (splashImageView != null) {
                splashImageView.setImageBitmap(null);
            }
            AdLog.info("SplashAdView", "recycle:" + splashBitmap);
            splashBitmap = null;
        }
    }

    /**
     * Detaches first because addView refuses a view that already has a parent, for example after a
     * fallback from video to image.
     */
    private void showSplashViewAd() {
        AdLog.info("SplashAdView", "showSplashViewAd invoked");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        AdUtils.detachFromParent(frameLayout);
        addView(frameLayout, params);
    }

    /**
     * Fixed answers for the AdData interface; the splash uses none of these values itself.
     */
    public int getPlayedPosition() {
        return 0;
    }

    public String getParams() {
        AdLog.logError("SplashAdView", "UnsupportedOperationException for splash h5 ad: getParams");
        return "";
    }

    public float getVideoPlayedProgress() {
        AdLog.logError("SplashAdView", "UnsupportedOperationException for splash h5 ad: getProgress");
        return 0;
    }

    public void setRichmediaVideoPlaying(boolean value) {
        return;
    }

    public String getUserKey() {
        return AdUtils.getUserKey();
    }

    /**
     * Stops the countdown loop and cancels the pending force-close message 5, then tells the
     * countdown listener. The ad stays on screen until another message ends it.
     */
    public void cancelSplashAdCountdown() {
        AdLog.info("SplashAdView", "cancelSplashAdCountdown");
        //取消当前正在倒计时的广告
        if (countDownRunnable != null && countDownRunnable.running) {
            countDownRunnable.stop();
        }
        if (handler != null) {
            AdLog.info("SplashAdView", "removeMessages MSG_FORCE_CLOSE");
            //取消强制关闭广告
            handler.removeMessages(5);
        }
        // notify countdown cancelled
        SplashCallbacks.CountdownListener countdownListener = SplashCallbacks.getCountdownListener();
        if (countdownListener != null) {
            countdownListener.onCancel();
        }
    }

    public int getSplashType() {
        return adData == null ? -1 : adData.splashType;
    }

    /**
     * The config delay is in seconds. Example: timelife 5000 with a config value of 3 posts
     * message 5 after 8000 ms. Any earlier force close is replaced. A negative timelife or delay
     * schedules nothing.
     */
    public void forceCloseSplash(long timelife) {
        long splashLatestLife = 1000 * TadConfigService.getConfig().getSplashForceCloseDelay();
        if (handler != null && timelife >= 0 && splashLatestLife >= 0) {
            long delay = timelife + splashLatestLife;
            AdLog.info("SplashAdView", "forceCloseSplash, timelife: " + timelife + ", splashForceCloseDelay: " + splashLatestLife + ", totalDelay: " + delay);
            // 5: force close
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, delay);
        }
    }

    /**
     * Zero or negative time dismisses at once. An existing runnable is reused with the new time,
     * and it is submitted again only if it is not running. A running loop keeps its original start
     * time, so the new length counts from that start.
     */
    private void dismissSplashWithCountDown(long time) {
        AdLog.info("SplashAdView", "dismissSplashWithCountDownRunnable, timelife: " + time);
        if (time <= 0) {
            dismissSplashImmediately();
        } else {
            if (countDownRunnable == null) {
                countDownRunnable = new CountDownRunnable(time);
            } else {
                countDownRunnable.setTimeLife(time);
            }
            if (!countDownRunnable.running) {
                ThreadPoolHelper.getInstance().getExecutor().execute(countDownRunnable);
            }
        }
    }

    public void dismissSplashImmediately() {
        AdLog.info("SplashAdView", "dismissSplashImmediately");
        dismissSplashWithHandler(0);
    }

    /**
     * Posts message 1 (end of ad) and removes pending message 5, so the force close can't fire
     * after the normal end.
     */
    private void dismissSplashWithHandler(long delay) {
        AdLog.info("SplashAdView", "dismissSplashWithHandler, delay: " + delay);
        // 1: ad play end
        if (delay > 0) {
            handler.sendEmptyMessageDelayed(1, delay);
        } else {
            handler.sendEmptyMessage(1);
        }
        handler.removeMessages(5);
    }

    // scale: display / picture
    private float calcResizeRatio(int width, int height) {
        // With no usable size, it scales by display height against a 1280 or 1920 base, e.g.
        // height 1280 gives 1.0 and 2340 gives 1.21875.
        if (width <= 0 && height <= 0) {
            return AdUtils.displayHeight <= 1280 ? AdUtils.displayHeight / 1280.0F :
                    AdUtils.displayHeight / 1920.0F;
        }
        float widthValue = width * 1.0f;
        float heightValue = height * 1.0f;
        float ratio = widthValue / heightValue;
        int displayWidth = AdUtils.displayWidth;
        int displayHeight = AdUtils.displayHeight;
        AdLog.info("SplashAdView", "calcResizeRatio, displayWidth: " + displayWidth + ", displayHeight: " + displayHeight);
        if (width == displayWidth && height == displayHeight) {
            return 1;
        }
        int w = (int) (displayWidth / ratio);
        // Takes the larger of the projected picture height and the screen height, so the picture
        // is scaled to at least fill the screen height.
        int h = w < displayHeight ? displayHeight : w;
        ratio = h / heightValue;
        return ratio;
    }

    /**
     * resetLayout runs before the tags are set, so tags left over from an earlier layout are
     * cleared.
     */
    private void showTag() {
        AdLog.info("SplashAdView", "showTag, mSplashLayout: " + splashLayout);
        if (splashLayout != null) {
            splashLayout.resetLayout();
            final TagTextView dspView = splashLayout.getDspView();
            final TagTextView adIconView = splashLayout.getAdIconView();
            if (adData != null && adData.getOrder() != null) {
                if (dspView != null) {
                    String dspName = adData.getOrder().dspName;
                    AdLog.info("SplashAdView", "showTag, dspName: " + dspName);
                    if (!TextUtils.isEmpty(dspName)) {
                        dspView.setTagColor(0x7F000000);
                        dspView.setText(dspName);
                        dspView.setVisibility(View.VISIBLE);
                    }
                }
                if (adIconView != null) {
                    String adIcon = adData.getOrder().adIcon;
                    AdLog.info("SplashAdView", "showTag, adIcon: " + adIcon);
                    int visibility = View.VISIBLE;
                    // A null adIcon uses the default label; an empty string or "0" hides the
                    // label.
                    if (adIcon == null) {
                        adIcon = "广告";
                    } else {
                        if ("".equalsIgnoreCase(adIcon) || "0".equalsIgnoreCase(adIcon)) {
                            visibility = View.GONE;
                        }
                    }
                    // 显示WIFI预加载标记
                    if (adData.splashType == 1 || adData.splashType == 2) {
                        if (SplashConfigure.wifiPreloadEnabled) {
                            if (visibility == View.VISIBLE) {
                                adIcon += " | 已WIFI预加载";
                            } else {
                                adIcon = "已WIFI预加载";
                                visibility = View.VISIBLE;
                            }
                        }
                    }

                    adIconView.setText(adIcon);
                    adIconView.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Order matters: processClickable computes bottomMargin before showSkipAndLogo places the skip
     * view with it. Full screen is entered here only without an animation listener; otherwise
     * informSplashAnimFinished does it. The impression is reported once per view, even after a
     * fallback from video to image.
     */
    private void layoutOtherUI(int splashDisplayType) {
        AdLog.info("SplashAdView", "layoutOtherUI, splashDisplayType: " + splashDisplayType);
        if (SplashCallbacks.getAnimationListener() == null) {
            enterFullScreen();
        }

        showTag();

        processClickable(splashDisplayType);

        showSkipAndLogo();

        frameLayout.setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onSplashShown();
        }

        // A fallback from video keeps the original start time and normalFinish state, so timings
        // count from when the video started.
        if (!fromVideo) {
            startShowTime = System.currentTimeMillis();
            normalFinish = true;
        }
        if (!reportedLayout) {
            AdReporter.getInstance().report(adData.getOrder());
            reportedLayout = true;
        }
    }

    /**
     * Needs the full-screen switch, API 19 or later and a context. Window flags are changed only
     * when the context is an Activity.
     */
    private void enterFullScreen() {
        if (SplashCallbacks.fullScreenEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context != null) {
            AdLog.info("SplashAdView", "enterFullScreen");
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            if (context != null && context instanceof Activity) {
                final Activity activity = (Activity) context;
                final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                final boolean isCurrentFullscreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
                AdLog.info("SplashAdView", "enterFullScreen, isCurrentFullscreen: " + isCurrentFullscreen);
                if (!isCurrentFullscreen) {
                    changedFullScreen = true;
                } else {
                    changedFullScreen = false;
                }
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Restores the status bar only if enterFullScreen was the one that hid it; a window that was
     * already fullscreen stays fullscreen.
     */
    final void exitFullScreen() {
        if (SplashCallbacks.fullScreenEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context != null) {
            AdLog.info("SplashAdView", "exitFullScreen");
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (context != null && context instanceof Activity && changedFullScreen) {
                //如果之前是非全屏则置非全屏，否则不变
                final Activity activity = (Activity) context;
                final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Reentry is blocked while an animation is pending. The skip button is hidden for H5 (type 2).
     * Message 8 after 4000 ms calls informSplashAnimFinished, so a listener that never reports
     * back can't stall the splash.
     */
    private void callPreSplashAnim() {
        AdLog.info("SplashAdView", "callPreSplashAnim, isPreSplashAnimFinish: " + preSplashAnimFinished
                + ", isCallingPreSplashAnim: " + callingPreSplashAnim);
        if (callingPreSplashAnim) {
            return;
        }
        SplashCallbacks.AnimationListener animationListener = SplashCallbacks.getAnimationListener();
        if (animationListener != null) {
            preSplashAnimFinished = false;
            callingPreSplashAnim = true;
            boolean showSkip = true;
            calcSkipBottomMargin(-1, -1, -1);
            AdLog.info("SplashAdView", "callPreSplashAnim, onLoadAnim, mBottomMargin: " + bottomMargin);
            if (adData.splashType == 2) {
                showSkip = false;
            }
            if (handler != null) {
                // 8: pre splash animation timeout
                handler.sendEmptyMessageDelayed(8, 4000L);
            }
            PerfTracer.callAnimStart = System.currentTimeMillis();
            animationListener.startAnimation(showSkip, bottomMargin);
            //埋点 app 调用开屏动画
            AdReporter.getInstance().report(40, "call app animation.");
        }
    }

    /**
     * Called when the app's pre-splash animation has finished, or when waiting for it timed out.
     */
    public void informSplashAnimFinished() {
        PerfTracer.animFinishTime = System.currentTimeMillis();
        AdLog.info("SplashAdView", "informSplashAnimFinished, isPreSplashAnimFinish: " + preSplashAnimFinished);
        handler.removeMessages(8);
        callingPreSplashAnim = false;
        if (preSplashAnimFinished) {
            return;
        }
        //埋点 app 调用开屏动画回调
        AdReporter.getInstance().report(41, "app inform animation finished.");
        preSplashAnimFinished = true;
        startShowTime = System.currentTimeMillis();
        AdLog.info("SplashAdView", "informSplashAnimFinished, mStartShowTime: " + startShowTime + ", mStartHomeTaskDelay: " + homeTaskDelay);
        enterFullScreen();
        // Image starts the countdown at once. Video starts playback and H5 shows the rich view,
        // and both add 500 ms to the countdown.
        if (adData.splashType == 0) {
            dismissSplashWithCountDown(homeTaskDelay);
        } else if (adData.splashType == 1) {
            try {
                AdLog.info("SplashAdView", "informSplashAnimFinished, mVideoViewWrapper: " + videoViewWrapper);
                // Without a video wrapper it counts down with the plain delay and returns before
                // the force close is scheduled.
                if (videoViewWrapper == null) {
                    dismissSplashWithCountDown(homeTaskDelay);
                    return;
                }
                videoViewWrapper.start();
            } catch (Throwable t) {
                AdLog.logError("SplashAdView", "mMediaPlayer start error." + t);
            }
            dismissSplashWithCountDown(homeTaskDelay + 500);
        } else if (adData.splashType == 2) {
            showRichMediaView();
            dismissSplashWithCountDown(homeTaskDelay + 500);
        } else {
            AdLog.logError("SplashAdView", "informSplashAnimFinished, splash type error.");
        }
        // Example: a 5000 ms delay with a 3 s force-close config posts message 5 after 8000 ms as
        // a backstop.
        forceCloseSplash(homeTaskDelay);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        AdLog.info("SplashAdView", "onWindowVisibilityChanged, visibility: " + visibility);
        // The volume receiver is dropped once the window is gone, so volume changes no longer
        // reach a hidden video.
        if (View.GONE == visibility) {
            unregisterVolumeReceiver();
        }
    }

    /**
     * The vertical (portrait) canvas URL is preferred; the horizontal one is used only when the
     * vertical one is empty.
     */
    private boolean openCanvasLandingPage(Context context, TadOrder order) {
        if (context == null || order == null) {
            AdLog.info("SplashAdView", "openCanvasLandingPage, context == null || order == null.");
            return false;
        } else if (TextUtils.isEmpty(order.canvasHorizontalUrl) && TextUtils.isEmpty(order.canvasVerticalUrl)) {
            AdLog.info("SplashAdView", "openCanvasLandingPage, no canvas url in order.");
            return false;
        } else {
            String url;
            boolean isH5Portrait;
            if (!TextUtils.isEmpty(order.canvasVerticalUrl)) {
                url = order.canvasVerticalUrl;
                isH5Portrait = true;
            } else {
                url = order.canvasHorizontalUrl;
                isH5Portrait = false;
            }
            return CanvasLandingManager.getInstance().openCanvasLanding(context, url, isH5Portrait, order.oid, order.soid);
        }
    }

    private void processJumpApp(String url) {
        // Scheme URLs that AdUtils.canJumpApp rejects are not launched at all, and launch errors
        // are only logged.
        boolean canJumpApp = AdUtils.canJumpApp(url);
        AdLog.info("SplashAdView", "processJumpApp, open scheme uri, ServiceHander not implement, use default way, canJumpApp: " + canJumpApp);
        if (canJumpApp) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                IntentLauncher.launch(getContext(), intent);
            } catch (Throwable e) {
                AdLog.info("SplashAdView", "processJumpApp, open scheme error.", e);
            }
        }
    }

    /**
     * Only acts when a dialog was actually created. The timeout is in seconds, e.g. 10 stops the
     * countdown and posts a force close after 10000 ms plus the configured force-close delay. A
     * video splash also pauses playback.
     */
    private void processOpenExternalDialogSplashPause(int timeout) {
        AdLog.info("SplashAdView", "processOpenExternalDialogSplashPause, timeout: " + timeout + ", openExternalAppDialog: " + externalAppDialog);
        if (externalAppDialog != null) {
            // 停止开屏的倒计时动作
            cancelSplashAdCountdown();
            // 添加，开屏强制关闭的计划
            this.pauseDuration = 1000 * timeout;
            this.pauseStartTime = System.currentTimeMillis();
            forceCloseSplash(pauseDuration);
            if (adData.splashType == 1) {
                // 暂停视频播放
                if (videoViewWrapper != null) {
                    videoViewWrapper.pause();
                }
            }
        }
    }

    /**
     * Forwards the current network state to the rich-media view on each broadcast. splashView must
     * be set before the receiver is registered.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        SplashAdView splashView;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (splashView.mraidAdView != null) {
                splashView.mraidAdView.onMraidEvent(AppInfoUtils.getNetworkState(splashView.context));
            }
        }
    }

    /**
     * 用来监听音量的变化，同步到视频
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {

        /**
         * Must be set before registration; onReceive reads the reference volume and the
         * MediaPlayer from it.
         */
        SplashAdView splashView;

        /**
         * Starts at 0, so a first broadcast with volume 0 is skipped as unchanged.
         */
        private int lastVolume;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AdUtils.stringEquals("android.media.VOLUME_CHANGED_ACTION", intent.getAction())) {
                return;
            }
            if (splashView.volume <= 0 || splashView.mediaPlayer == null) {
                // 如果没有音量，那么不响应
                return;
            }
            // Only music-stream changes matter, since that is the stream the video plays on.
            if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) ==
                    AudioManager.STREAM_MUSIC) {
                int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                if (volume == lastVolume) {
                    return;
                }
                lastVolume = volume;
                // Example: a reference volume of 15 and a new stream volume of 6 give 0.4 on both
                // channels; values outside 0..1 are ignored.
                float percent = volume / splashView.volume;
                if (percent >= 0 && percent <= 1) {
                    try {
                        splashView.mediaPlayer.setVolume(percent, percent);
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
    }

    /**
     * Runs on a thread-pool thread and wakes every 200 ms to work out the remaining whole seconds.
     * It tells the countdown listener and dismisses the splash when the count reaches zero.
     */
    private class CountDownRunnable implements Runnable {
        /**
         * 开始倒计时的时间
         */
        private long startTime;

        /**
         * Volatile because stop() is called from the UI thread while the loop reads it on the
         * worker.
         */
        private volatile boolean running = false;

        private long timeLife = 0;

        /**
         * true: 表示已经上报4s看点
         */
        private boolean reported4s = false;

        /**
         * true: 表示已经上报2s看点
         */
        private boolean reported2s = false;


        private CountDownRunnable(long timeLife) {
            this.timeLife = timeLife;
        }

        @Override
        public void run() {
            startTime = System.currentTimeMillis();
            running = true;
            SplashCallbacks.CountdownListener countdownListener = SplashCallbacks.getCountdownListener();
            // Whole seconds, truncated, e.g. 5000 and 5500 both give 5; the displayed count never
            // goes above this.
            int preCount = (int) (timeLife / 1000f);
            AdLog.info("SplashAdView", "CountDownRunnable, run, timeLifeInt: " + preCount);
            while (running) {
                if (timeLife > 0 && startTime > 0) {
                    float delta = (timeLife - (System.currentTimeMillis() - startTime)) / 1000f;
                    // Adds 0.4 before rounding. Example: with a 5000 ms life, 300 ms elapsed gives
                    // delta 4.7 and round(5.1) = 5, while 1200 ms elapsed gives round(4.2) = 4.
                    int count = Math.round((delta + 0.4f));
                    if (count > preCount) {
                        count = preCount;
                    }
                    AdLog.info("SplashAdView", "CountDownRunnable, delta: " + delta
                            + ", count: " + count + ", timeLife: " + timeLife);
                    // Each watch point is reported once, whichever iteration reaches it first.
                    if (count >= 4) {
                        if (!reported4s) {
                            reported4s = true;
                            AdReporter.getInstance().report(29, "splash play count greater than 4s.");
                            if (adData != null) {
                                AdReporter.getInstance().reportSplashId(adData.splashId);
                            }
                        }
                    } else if (count >= 2 && !reported2s) {
                        reported2s = true;
                        AdReporter.getInstance().report(30, "splash play count greater than 2s and less then 4s.");
                    }
                    // Dismisses through the handler and ends the loop, passing a final count of 0
                    // to the listener.
                    if (count <= 0) {
                        dismissSplashImmediately();
                        running = false;
                        count = 0;
                    }
                    if (countdownListener != null) {
                        countdownListener.onCountdown(count);
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A life of zero or less, or a missing start time, ends the loop without
                    // dismissing.
                    running = false;
                }
            }
        }

        synchronized public void stop() {
            AdLog.info("SplashAdView", "CountDownRunnable stop");
            running = false;
        }

        /**
         * A running loop applies the new life on its next iteration, still measured from the
         * original startTime.
         */
        synchronized public void setTimeLife(long timeLife) {
            this.timeLife = timeLife;
        }
    }
}
