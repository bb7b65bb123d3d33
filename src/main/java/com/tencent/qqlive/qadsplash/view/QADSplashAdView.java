/*
 * Full-screen splash for one order. The constructor stacks the material (image or video), the host
 * logo, any light interaction, the ad tag and the skip button. start() sends the exposure report,
 * loads the video and begins a once-per-second countdown on a main-thread Handler. The view
 * finishes through end() when the countdown reaches zero, the video ends or skip is tapped, or
 * through onMaterialClick when a click has a landing URL. Both paths set mEnded, stop playback and
 * notify the listener once, by onEnd or onJump. pause, resume and stop let the owner follow the
 * page lifecycle.
 */
package com.tencent.qqlive.qadsplash.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.QAdBestOrderManager;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.report.QAdSplashPingReporter;
import com.tencent.qqlive.qadsplash.splash.OnQADSplashAdShowListener;
import com.tencent.qqlive.qadsplash.template.ILogoGenerator;
import com.tencent.qqlive.qadsplash.template.IQADSplashTemplateConfig;
import com.tencent.qqlive.qadsplash.template.QAdSplashTemplateManager;
import com.tencent.qqlive.qadsplash.view.splashvideo.IQAdSplashVideoEventListener;
import com.tencent.qqlive.qadsplash.view.splashvideo.QAdSplashBaseVideoManager;
import com.tencent.qqlive.qadsplash.view.splashvideo.QAdSplashVideoAdManager;
import com.tencent.qqlive.qadsplash.view.interactive.QADLightInteractive;
import com.tencent.qqlive.qadsplash.view.interactive.QADLightInteractiveUtil;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.splash.SplashController;

/**
 * 开屏视图：图片或视频素材、“广告”标、倒计时跳过按钮与底部 logo。
 * 倒计时结束或点跳过时结束，点击素材时跳转。
 */
public class QADSplashAdView extends FrameLayout {
    private static final String TAG = "QADSplashAdView";
    public static final int CLOSE_TYPE_COUNTDOWN = 1;
    public static final int CLOSE_TYPE_SKIP = 2;
    public static final int CLOSE_TYPE_JUMP = 3;
    private static final int DEFAULT_TIME_LIFE_SECONDS = 5;
    /**
     * Countdown step, also used to convert the seconds into the video play duration in
     * milliseconds.
     */
    private static final long TICK_MS = 1000L;

    private final QADOrderHolder mHolder;
    private final SplashAdOrderInfo mOrder;
    private final int mLaunchType;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mSkipView;
    private OnQADSplashAdShowListener mListener;
    private QAdSplashVideoAdManager mVideoManager;
    private View mVideoView;
    private QADLightInteractive mLightInteractive;
    /**
     * Seconds shown on the skip button. It starts at the order's timeLife, or 5 when that is
     * missing or not positive, and is reset from the video's remaining time after a video error.
     */
    private int mRemainSeconds;
    /**
     * True while a tick is scheduled; resume and pause flip it so the tick is never posted twice.
     */
    private boolean mRunning;
    /**
     * Set once, by end or a click-through. After that, clicks, video errors, resume and further
     * end calls do nothing.
     */
    private boolean mEnded;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the check, so a 3-second order shows 3, 2, 1 and ends at
            // the third tick without ever showing 0.
            mRemainSeconds--;
            if (mRemainSeconds <= 0) {
                end(CLOSE_TYPE_COUNTDOWN);
                return;
            }
            updateSkipText();
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public QADSplashAdView(Activity activity, QADOrderHolder holder, int launchType) {
        super(activity);
        mHolder = holder;
        mOrder = holder.originOrder;
        mLaunchType = launchType;
        setBackgroundColor(Color.WHITE);
        // Example: timeLife 4 gives 4 seconds; 0, a negative value or a missing splashUIInfo gives
        // DEFAULT_TIME_LIFE_SECONDS.
        int timeLife = mOrder.splashUIInfo != null ? mOrder.splashUIInfo.timeLife : 0;
        mRemainSeconds = timeLife > 0 ? timeLife : DEFAULT_TIME_LIFE_SECONDS;

        // In a FrameLayout, children draw in the order they are added, so the ad tag and skip
        // button, added last, sit above the material and the logo.
        addMaterialView(activity);
        addLogoView(activity);
        addLightInteractive();

        TextView adTag = new TextView(activity);
        adTag.setText("广告");
        adTag.setTextColor(Color.WHITE);
        adTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // ARGB colour with alpha in the top byte: 0x80 is roughly half-transparent black, and the
        // skip button's 0x99 is a little darker.
        adTag.setBackground(roundRect(0x80000000));
        adTag.setPadding(AdCoreUtils.dip2px(6), AdCoreUtils.dip2px(2), AdCoreUtils.dip2px(6), AdCoreUtils.dip2px(2));
        LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        tagParams.leftMargin = AdCoreUtils.dip2px(16);
        tagParams.topMargin = AdCoreUtils.dip2px(36);
        addView(adTag, tagParams);

        mSkipView = new TextView(activity);
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSkipView.setBackground(roundRect(0x99000000));
        mSkipView.setPadding(AdCoreUtils.dip2px(12), AdCoreUtils.dip2px(6), AdCoreUtils.dip2px(12), AdCoreUtils.dip2px(6));
        mSkipView.setOnClickListener(v -> {
            QAdSplashPingReporter.report(QAdSplashPingReporter.EVENT_SKIP, mOrder, mLaunchType);
            end(CLOSE_TYPE_SKIP);
        });
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        skipParams.rightMargin = AdCoreUtils.dip2px(16);
        skipParams.topMargin = AdCoreUtils.dip2px(32);
        addView(mSkipView, skipParams);
        // Sets the label before start, so the first value shown equals the full duration.
        updateSkipText();
    }

    private static GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(AdCoreUtils.dip2px(12));
        return drawable;
    }

    private void addMaterialView(Activity activity) {
        View material;
        if (mOrder.splashUIType == OrderUtils.UI_TYPE_VIDEO) {
            // The video manager reports through mVideoListener. The view it creates becomes the
            // material and is kept in a field so a video error can remove it.
            mVideoManager = new QAdSplashVideoAdManager(mVideoListener);
            mVideoManager.createVideoAdView(activity);
            mVideoView = mVideoManager.getVideoView();
            material = mVideoView;
        } else {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Looks up the order's picture in the local image cache, by the path derived from its
            // URL.
            Bitmap bitmap = QADImageManager.get().getCacheFile(
                    QADImageManager.get().getFilePathByUrl(OrderUtils.getSplashPicUrl(mOrder)));
            if (bitmap == null) {
                // 实时优选单：选单时下载到内存的图片
                bitmap = QAdBestOrderManager.getInstance().getRealTimeBitmap();
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // With no bitmap from either source, a light grey background fills the area.
                imageView.setBackgroundColor(Color.LTGRAY);
            }
            material = imageView;
        }
        material.setContentDescription("splash_ad_material");
        // Image and video material both send clicks to onMaterialClick, which reports the click
        // and opens the landing page.
        material.setOnClickListener(v -> onMaterialClick());
        addView(material, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void addLogoView(Activity activity) {
        IQADSplashTemplateConfig config = QAdSplashTemplateManager.getInstance().getConfig();
        // Config type 0 asks for the ordinary logo layout; without a config or a generator, no
        // logo is added.
        ILogoGenerator generator = config == null ? null : config.getLogoGenerator(0);
        if (generator == null) {
            return;
        }
        try {
            // Inflating against this view without attaching it lets the layout's own params be
            // built. The generator's params replace them when given; otherwise the logo spans the
            // full width at the bottom.
            View logo = LayoutInflater.from(activity).inflate(generator.getLogoViewId(), this, false);
            LayoutParams params = generator.getLogoViewParams();
            addView(logo, params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } catch (Exception e) {
            // An inflation failure is only logged, and the splash shows without a logo.
            QAdLog.e(TAG, e, "addLogoView");
        }
    }

    /** 订单带轻互动时叠在素材上；互动成功按点击跳转。 */
    private void addLightInteractive() {
        mLightInteractive = QADLightInteractiveUtil.createLightInteractive(mLaunchType, this,
                new QADSplashAdLoader(mHolder));
        // A null result means the order has no light interaction, and the view then works without
        // one.
        if (mLightInteractive == null) {
            return;
        }
        mLightInteractive.setInteractiveResultAction(new QADLightInteractive.InteractiveResultAction() {
            @Override
            public void jumpViewClick(com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo info) {
                // 互动已自行上报点击的（disallowReportClick）不再上报。
                onMaterialClick(info == null || !info.isDisallowReportClick());
            }

            @Override
            public void jumpToEggPage(String url) {
                onMaterialClick();
            }

            @Override
            public void reportClick() {
                QAdSplashPingReporter.report(QAdSplashPingReporter.EVENT_CLICK, mOrder, mLaunchType);
            }

            @Override
            public void pauseSplash() {
                // Pauses the countdown, the video and the interaction itself through this view's
                // pause().
                pause();
            }

            @Override
            public void jumpBannerClick(Object o) {
                onMaterialClick();
            }

            @Override
            public void setVrPageId(String vrPageId) {
            }
        });
    }

    /** 视频播完即结束；加载超时或出错时去掉视频，按剩余时长倒计时。 */
    private final IQAdSplashVideoEventListener mVideoListener = new IQAdSplashVideoEventListener() {
        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoEnd() {
            // Playback completion counts as a countdown close, so it also sends the complete
            // report.
            end(CLOSE_TYPE_COUNTDOWN);
        }

        @Override
        public void onVideoError(long remind) {
            if (mEnded) {
                return;
            }
            // The video is released and its view removed, leaving the white background under the
            // tag and skip button while the countdown continues.
            mVideoManager.releaseVideoResource();
            removeView(mVideoView);
            // remind is in milliseconds and is rounded up: 2300 ms becomes 3 seconds, and 0 or
            // less ends the splash at once.
            mRemainSeconds = (int) Math.ceil(remind / (double) TICK_MS);
            if (mRemainSeconds <= 0) {
                end(CLOSE_TYPE_COUNTDOWN);
                return;
            }
            updateSkipText();
            if (mRunning) {
                // The pending tick is removed before reposting so only one tick chain runs; if the
                // view is paused, resume schedules the tick later.
                mHandler.removeCallbacks(mTick);
                mHandler.postDelayed(mTick, TICK_MS);
            }
        }

        @Override
        public void onVolumeChanged(float ratio) {
        }
    };

    public QADLightInteractive getLightInteractive() {
        return mLightInteractive;
    }

    private void onMaterialClick() {
        onMaterialClick(true);
    }

    private void onMaterialClick(boolean reportClick) {
        if (mEnded) {
            return;
        }
        // The click is reported even when there is no landing URL; in that case the splash keeps
        // counting down instead of closing.
        if (reportClick) {
            QAdSplashPingReporter.report(QAdSplashPingReporter.EVENT_CLICK, mOrder, mLaunchType);
        }
        if (mOrder.actionInfo == null || TextUtils.isEmpty(mOrder.actionInfo.url)) {
            return;
        }
        // Set before stop, so the countdown, skip or video end cannot also close this splash. The
        // splash ends through onJump rather than end(), so no complete report or onEnd is sent and
        // the interaction gets no onAdPlayEnd.
        mEnded = true;
        stop();
        openLandingPage(mOrder.actionInfo.url);
        if (mListener != null) {
            mListener.onJump();
        }
    }

    /** 落地页：与旧版开屏一样用 AdLandingPageActivity 打开 H5 地址。 */
    private void openLandingPage(String url) {
        Intent intent = new Intent(getContext(), AdLandingPageActivity.class);
        intent.putExtra(SplashController.KEY_FROM_SPLASH, true);
        intent.putExtra(SplashController.KEY_URL, url);
        intent.putExtra(SplashController.KEY_ORDER_ID, OrderUtils.getUoid(mOrder));
        // A failed start is only logged; onMaterialClick still calls onJump afterwards, so the
        // splash closes either way.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            QAdLog.e(TAG, e, "openLandingPage");
        }
    }

    private void updateSkipText() {
        // Called at construction, on every tick and after a video error, so the label always
        // matches mRemainSeconds.
        mSkipView.setText("跳过 " + mRemainSeconds);
    }

    public void setListener(OnQADSplashAdShowListener listener) {
        mListener = listener;
    }

    public QADOrderHolder getOrderHolder() {
        return mHolder;
    }

    public void start() {
        // Exposure is reported before the listener's onStart and before any video loads. Each call
        // reports exposure again, so call start once, after setListener.
        QAdSplashPingReporter.report(QAdSplashPingReporter.EVENT_EXPOSURE, mOrder, mLaunchType);
        if (mListener != null) {
            mListener.onStart();
        }
        if (mVideoManager != null) {
            QAdSplashBaseVideoManager.SplashPlayInfo playInfo = new QAdSplashBaseVideoManager.SplashPlayInfo();
            playInfo.setPath(QADImageManager.get().getFilePathByUrl(OrderUtils.getVideoUrl(mOrder)));
            // Play duration equals the countdown length, so 5 seconds gives 5000 ms and the video
            // is allotted the same time as the timer.
            playInfo.setPlayDuration(mRemainSeconds * TICK_MS);
            mVideoManager.loadVideoAdUI(playInfo);
        }
        if (mLightInteractive != null) {
            mLightInteractive.startLightInteractive();
        }
        // Schedules the first tick one second later and starts the video through resume.
        resume();
    }

    public void resume() {
        // Does nothing after end or while already running, so repeated resume calls never post a
        // second tick.
        if (!mRunning && !mEnded) {
            mRunning = true;
            mHandler.postDelayed(mTick, TICK_MS);
            if (mVideoManager != null) {
                mVideoManager.startVideo();
            }
            if (mLightInteractive != null) {
                mLightInteractive.resumeLightInteractive();
            }
        }
    }

    public void pause() {
        // Video and interaction are paused only while running, but the tick is always removed and
        // mRunning cleared, so repeated pause calls have no further effect.
        if (mRunning && mLightInteractive != null) {
            mLightInteractive.pauseLightInteractive();
        }
        if (mRunning && mVideoManager != null) {
            mVideoManager.pauseVideo();
        }
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void stop() {
        // Called by end, by click-through and by the selector's removeSplashView, so it can run
        // twice for one splash; the pause inside it removes the tick before resources are
        // released.
        pause();
        if (mVideoManager != null) {
            mVideoManager.releaseVideoResource();
        }
        if (mLightInteractive != null) {
            mLightInteractive.stopLightInteractive();
        }
    }

    private void end(int closeType) {
        if (mEnded) {
            return;
        }
        mEnded = true;
        stop();
        if (mLightInteractive != null) {
            // The interaction receives the close type before the listener is told.
            mLightInteractive.onAdPlayEnd(closeType);
        }
        // Only a countdown or video-end close sends the complete report; skip sends its own report
        // from the click handler.
        if (closeType == CLOSE_TYPE_COUNTDOWN) {
            QAdSplashPingReporter.report(QAdSplashPingReporter.EVENT_COMPLETE, mOrder, mLaunchType);
        }
        if (mListener != null) {
            mListener.onEnd(closeType);
        }
    }
}
