/*
 * Runs a dynamically rendered splash ad on top of an AbsQAdDrView. The constructor registers click
 * processors and appearance timer tasks on the view. init supplies the loader and callbacks, and
 * attachDrView adds the view to the parent and registers click reporting. callPreSplashAnim starts
 * a pre-splash load animation, which ends either through informSplashAnimFinished or through a
 * 4000 ms timeout message. Ending it enters full screen, arms the forced-close timer and schedules
 * the skip and banner animations. A main-looper handler delivers forced close, exit-full-screen
 * and animation timeout. App background and foreground switches suspend the close timer and
 * recompute the remaining display time.
 */
package com.tencent.qqlive.qadsplash.dynamic.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.base.QADAppSwitchObserver;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.dynamic.AbsQAdDrSplashView;
import com.tencent.qqlive.qadsplash.dynamic.QAdTemplateAdType;
import com.tencent.qqlive.qadsplash.dynamic.animation.AbsQAdDrManualScheduleTimerTask;
import com.tencent.qqlive.qadsplash.dynamic.animation.AbsQAdDrTimerTask;
import com.tencent.qqlive.qadsplash.dynamic.animation.DownToUpFloatAnimation;
import com.tencent.qqlive.qadsplash.dynamic.animation.QAdDrAction;
import com.tencent.qqlive.qadsplash.dynamic.animation.SimpleAnimationListener;
import com.tencent.qqlive.qadsplash.dynamic.reversion.VGView;
import com.tencent.qqlive.qadsplash.dynamic.view.AbsQAdDrView;
import com.tencent.qqlive.qadsplash.dynamic.view.QAdSplashImageDrView;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;
import com.tencent.qqlive.qadsplash.splash.IQADSplashViewEventHandler;
import com.tencent.qqlive.qadsplash.splash.IQADSplashViewReportHandler;
import com.tencent.qqlive.qadsplash.splash.OnQADSplashAdShowListener;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadsplash.splash.linkage.QAdLinkageSplashManager;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.vigx.dynamicrender.action.processor.FunctionReducer;
import com.tencent.vigx.dynamicrender.action.processor.IReducer;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.animation.AlphaAnimation;
import com.tencent.vigx.dynamicrender.element.animation.Animation;

import java.util.List;
import java.util.Map;

public abstract class AbsDrSplashPresenter implements IAdDrPresenter<BaseElement, VGView> {


    private static String TAG = "[SplashDR]AbsDrSplashPresenter";

    /**
     * Static, so all instances share it; every constructor overwrites it from config, so the value
     * read last applies everywhere.
     */
    protected static int DIALOG_TIME_OUT;

    /**
     * Fallback in milliseconds: if nothing calls informSplashAnimFinished within this time after
     * callPreSplashAnim, the handler calls it.
     */
    protected static final int LOAD_ANIMATION_DURATION = 4000;
    protected static final int CLOSE_SPLASH_VIEW_DELAY = 500;
    /**
     * Message codes dispatched by InnerHandler; MSG_FORCE_CLOSE has at most one pending copy,
     * because forcedCloseSplashDelay removes earlier ones.
     */
    protected static final int MSG_FORCE_CLOSE = 5;
    protected static final int MSG_ANIMATION_FINISHED = 8;
    protected static final int MSG_EXIT_FULLSCREEN = 7;


    /**
     * Kept here and forwarded to the loader by setLaunchWay once a loader exists.
     */
    protected String mLaunchWay = "1";

    /**
     * Milliseconds until the forced close that informSplashAnimFinished arms. onSwitchBackground
     * replaces it with the time left, and onSwitchFront ends the ad when it is zero or less.
     */
    protected long mStartHomeTaskDelay = 5000;

    /**
     * Non-zero only while a dialog is counted as showing: set by onDialogShow, cleared by
     * onAdPlayEnd, read by onSwitchBackground.
     */
    protected long mDialogStartDisplayTime = 0L;

    /**
     * Set when the pre-splash animation ends; it stays 0 if the animation never ended, which makes
     * the elapsed time in onSwitchBackground huge.
     */
    protected long mStartShowTime = 0L;

    protected Context mContext;
    protected AbsQAdDrView mView;
    protected AbsQAdDrSplashView mParent;
    protected QADSplashAdLoader mQadSplashAdLoader;
    protected OnQADSplashAdShowListener mOnQADSplashAdShowListener;
    protected IQADSplashViewEventHandler mQADSplashViewEventHandler;
    protected IQADSplashViewReportHandler mQADSplashViewReportHandler;
    protected IPresenterListener mPresenterListener;

    protected boolean mIsJumpLandingPage;
    /**
     * 开屏广告是否已经被点击，默认值：false
     */
    protected boolean mIsAdClicked;
    /**
     * Once-only guards for onBeforeJump and onAdPlayEnd; no shown code resets them.
     */
    protected boolean mIsOnJumpCalled;
    protected boolean mIsAdPlayEndCalled;
    protected boolean mHasReportExposure;

    /**
     * callPreSplashAnim sets the first flag and clears the second; informSplashAnimFinished does
     * the reverse, so each runs its work once per cycle.
     */
    protected boolean mIsCallingPreSplashAnim;
    protected boolean mIsPreSplashAnimFinish;

    /**
     * Bound to the main looper, so all timed messages are handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mUIHandler;
    /**
     * Created during constructor registration and scheduled only in innerRunAnimations, so they
     * are non-null by the time they run.
     */
    private AbsQAdDrTimerTask mDownToUpFloatTask;
    private AbsQAdDrTimerTask mBannerAlphaAppearTask;
    private AbsQAdDrManualScheduleTimerTask mSkipAppearTask;


    /**
     * Order matters: mView must be set before the register calls, which use it. The loader is
     * still null here and is only dereferenced later, when tasks or processors run.
     */
    public AbsDrSplashPresenter(@NonNull AbsQAdDrView view, @NonNull IPresenterListener listener) {
        DIALOG_TIME_OUT = QAdSplashConfigInstance.dialogDisplayTime();
        mUIHandler = new InnerHandler(Looper.getMainLooper());
        mContext = view.getContext();
        mView = view;
        view.setVisibility(View.INVISIBLE);
        mPresenterListener = listener;
        innerRegisterProcessors();
        innerRegisterAnimations();
    }

    /**
     * Adds the view filling the parent in both width and height, after first passing it to
     * QADUtil.safeRemoveChildView.
     */
    private void attachToParent(@NonNull ViewGroup parent, View view) {
        QAdLog.d(TAG, "showSplashViewInner invoked");
        FrameLayout.LayoutParams fillParentWidth =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        QADUtil.safeRemoveChildView(view);
        parent.addView(view, fillParentWidth);
    }

    /**
     * Base skip and banner tasks are registered before the subclass hook, so subclasses can rely
     * on them existing.
     */
    private void innerRegisterAnimations() {
        registerSkipAnimation();
        registerBannerAnimation();
        registerAnimations();
    }

    private void innerRegisterProcessors() {
        registerSkipClickProcessor();
        registerBannerClickProcessor();
        registerPosterClickProcessor();
        registerProcessors();

    }

    /**
     * Each task's onRun posts its work to mView, so the animations run on the view's thread, not
     * the timer's.
     */
    private void innerRunAnimations() {
        mSkipAppearTask.schedule();
        mDownToUpFloatTask.schedule();
        mBannerAlphaAppearTask.schedule();
        runAnimations();
    }

    private void registerBannerAnimation() {
        // The string from getId is the key under which QAdDrAction registers this task with the
        // view.
        mDownToUpFloatTask = new AbsQAdDrManualScheduleTimerTask() {
            @Override
            protected void onRun() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        runBannerDownToUpAnimation();
                    }
                });

            }

            @Override
            public String getId() {
                return "splash_banner_appear";
            }
        };
        QAdDrAction.getInstance(mDownToUpFloatTask).register(mView);
        mBannerAlphaAppearTask = new AbsQAdDrManualScheduleTimerTask() {
            @Override
            protected void onRun() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        runBannerAlphaAnimation();
                    }
                });

            }

            @Override
            public String getId() {
                return "splash_banner_alpha_appear";
            }
        };
        QAdDrAction.getInstance(mBannerAlphaAppearTask).register(mView);
    }

    private void registerBannerClickProcessor() {
        mView.registerProcessor("splash_banner_click", new FunctionReducer() {
            @Override
            public void reduce(BaseElement baseElement, IReducer iReducer, String name, Map params, Map state, List<String> args) {
                // The banner click ignores a null element, while the poster click below forwards
                // whatever element it receives.
                if (baseElement == null) return;
                if (mPresenterListener != null) {
                    mPresenterListener.onClick(mView, baseElement);
                }
            }
        });
    }

    private void registerPosterClickProcessor() {
        mView.registerProcessor("splash_post_click", new FunctionReducer() {
            @Override
            public void reduce(BaseElement baseElement, IReducer iReducer, String name, Map params, Map state, List<String> args) {
                if (mPresenterListener != null) {
                    mPresenterListener.onClick(mView, baseElement);
                }
            }
        });
    }

    private void registerSkipAnimation() {
        mSkipAppearTask = new AbsQAdDrManualScheduleTimerTask() {
            @Override
            protected void onRun() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        runSkipAnimation();
                    }
                });

            }

            @Override
            public String getId() {
                return "run_alpha_animation";
            }
        };
        QAdDrAction.getInstance(mSkipAppearTask).register(mView);
    }

    private void registerSkipClickProcessor() {
        mView.registerProcessor("splash_skip", new FunctionReducer() {
            @Override
            public void reduce(BaseElement baseElement, IReducer iReducer, String name, Map params, Map state, List<String> args) {
                // Ignores skip taps while the skip element exists but is fully transparent, that
                // is, before runSkipAnimation has set its alpha to 1. If the element is missing,
                // the skip still goes through.
                if (mView.getElementById("ad_skip") != null && mView.getElementById("ad_skip").getAlpha() <= 0) {
                    return;
                }
                onUserSkip();
            }
        });
    }

    private void registerVRClickReport() {
        // Uses mQadSplashAdLoader, so init must precede attachDrView.
        SplashAdOrderInfo splashAdOrderInfo = OrderUtils.parseSplashOrderInfo(mQadSplashAdLoader);
        SplashVrReportHandler.registerClickVrReport(mView, splashAdOrderInfo, "poster");
    }

    private void runBannerAlphaAnimation() {
        // Like runBannerDownToUpAnimation, this does nothing unless the loader reports a valid
        // action banner.
        if (!mQadSplashAdLoader.isActionBannerValid()) {
            return;
        }
        ((QAdSplashImageDrView) mView)
                .runDetailAlphaAnimation();
    }

    private void runBannerDownToUpAnimation() {
        if (!mQadSplashAdLoader.isActionBannerValid()) {
            return;
        }
        BaseElement bannerContainer = getElementById("ad_banner_container");
        if (bannerContainer != null) {
            // Converts the Yoga layout height through the element's coordinate system and passes
            // its negation. For example, a height of 120 gives DownToUpFloatAnimation(-120), run
            // for 500 ms with deceleration.
            float originHeight = bannerContainer.getYogaNode().getHeight();
            float height = bannerContainer.getCoordinateSystem().getHeight(originHeight);
            DownToUpFloatAnimation anim = new DownToUpFloatAnimation(-height);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setAniDuration(500L);
            bannerContainer.startAnimation(anim);
        }
    }

    /**
     * Returns without animating if there is no "ad_skip" element or the loader asks to hide skip,
     * so skip taps stay blocked by the alpha check.
     */
    private void runSkipAnimation() {
        final BaseElement skipElement = mView.getElementById("ad_skip");
        if (skipElement == null) {
            return;
        }
        if (mQadSplashAdLoader
                .hideSkipButton()) {
            return;
        }
        QAdLog.d(TAG, "show skip animation");
        Animation alphaAnim = new AlphaAnimation();
        alphaAnim.addAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(BaseElement element) {
                // Setting alpha to 1 at animation start is what makes the skip click processor
                // begin accepting taps.
                skipElement.setAlpha(1);
            }
        });
        alphaAnim.setDuration(2000L);
        // Runs for 2000 ms and does not keep the animation's end state.
        alphaAnim.setFillAfter(false);
        skipElement.startAnimation(alphaAnim);
    }

    public void attachDrView(@NonNull AbsQAdDrSplashView parent) {
        mParent = parent;
        attachToParent(mParent, mView);
        registerVRClickReport();
    }

    @Override
    public BaseElement getElementById(String id) {
        return mView.getElementById(id);
    }

    public abstract void showSplashAd();

    /**
     * Wraps the view's bind with begin and end callbacks that receive the result. It needs the
     * loader from init and a listener that is not null.
     */
    @Override
    public boolean bindData(Object msg) {
        mPresenterListener.onBeginBind();
        boolean ret = mView.bindData(msg, mQadSplashAdLoader);
        mPresenterListener.onEndBind(ret);
        return ret;
    }

    /**
     * A second call before informSplashAnimFinished is rejected. Otherwise it arms the 4000 ms
     * timeout and asks the load-animation listener to start.
     */
    protected void callPreSplashAnim(boolean isShowSplashAd) {
        QAdLog.d(TAG, "callPreSplashAnim, mIsPreSplashAnimFinish: "
                + mIsPreSplashAnimFinish + ", mIsCallingPreSplashAnim: " + mIsCallingPreSplashAnim);
        if (mIsCallingPreSplashAnim) {
            QAdLog.e(TAG, "callPreSplashAnim --> Pre Splash Anim has called!");
            return;
        }
        mIsPreSplashAnimFinish = false;
        mIsCallingPreSplashAnim = true;
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessageDelayed(MSG_ANIMATION_FINISHED, LOAD_ANIMATION_DURATION);
        }
        QADSplashHelper.getOnQADLoadAnimationListener().onLoadAnim(true, -1, isShowSplashAd);
    }

    /**
     * False when the loader has no order, even if the file exists.
     */
    protected boolean checkResource(String videoFilePath) {
        if (mQadSplashAdLoader.getOrder() == null) {
            return false;
        }
        return QADUtil.isFileExist(videoFilePath);
    }

    protected abstract void registerProcessors();

    protected abstract void registerAnimations();

    protected abstract void runAnimations();

    @Override
    public VGView getView() {
        return mView;
    }

    /**
     * Removes any pending close first, so only the latest request counts. For example, the 5000 ms
     * armed at animation end is replaced by DIALOG_TIME_OUT when a dialog appears. A delay of 0 or
     * less still goes through the message queue.
     */
    protected void forcedCloseSplashDelay(long delay) {
        QAdLog.d(TAG, "forcedCloseSplashDelay, delay: " + delay);
        mUIHandler.removeMessages(MSG_FORCE_CLOSE);
        if (delay > 0) {
            mUIHandler.sendEmptyMessageDelayed(MSG_FORCE_CLOSE, delay);
        } else {
            mUIHandler.sendEmptyMessage(MSG_FORCE_CLOSE);
        }
    }

    @Override
    public boolean inflateTemplate(@QAdTemplateAdType.DRAdType String adType, long timeOut) {
        return mView.inflateTemplate(adType, timeOut);
    }

    /**
     * Needs mParent from attachDrView. It cancels the timeout, stamps the show start, enters full
     * screen, arms the close after mStartHomeTaskDelay and starts the animations.
     */
    public void informSplashAnimFinished() {
        if (mIsPreSplashAnimFinish) {
            return;
        }
        mIsPreSplashAnimFinish = true;
        mUIHandler.removeMessages(MSG_ANIMATION_FINISHED);
        mIsCallingPreSplashAnim = false;
        mStartShowTime = System.currentTimeMillis();
        mParent.enterFullScreen();
        forcedCloseSplashDelay(mStartHomeTaskDelay);
        innerRunAnimations();
    }


    /**
     * Must run before bindData and attachDrView, which read the loader. It also hands the loader
     * and handlers to the presenter listener.
     */
    public void init(QADSplashAdLoader loader,
                     OnQADSplashAdShowListener listener,
                     IQADSplashViewEventHandler presenter,
                     IQADSplashViewReportHandler reportHandler) {
        mQadSplashAdLoader = loader;
        mOnQADSplashAdShowListener = listener;
        mQADSplashViewEventHandler = presenter;
        mQADSplashViewReportHandler = reportHandler;
        mPresenterListener.init(mQadSplashAdLoader, mQADSplashViewEventHandler, mQADSplashViewReportHandler);
    }

    /**
     * 播放结束的回调接口
     *
     * @param actionType 0: Splash播放结束
     *                   1: 用户点击了Skip按钮
     */
    protected void onAdPlayEnd(int actionType) {
        QAdLog.d(TAG, "onAdPlayEnd(), type=" + actionType + ", mHandler: " + mUIHandler
                + ", mIsAdPlayEndCalled: " + mIsAdPlayEndCalled);

        // 只执行一次
        if (mIsAdPlayEndCalled) {
            return;
        }

        // Set before any notification, so a re-entrant call triggered by a listener returns early.
        mIsAdPlayEndCalled = true;

        // Cleared so a later background switch uses the ad lifetime instead of the dialog timeout.
        mDialogStartDisplayTime = 0;

        // Exit from full screen is posted instead of called directly, so it runs from the handler
        // on the main looper.
        mUIHandler.sendEmptyMessageDelayed(MSG_EXIT_FULLSCREEN, 0);

        if (mPresenterListener != null) {
            mPresenterListener.onAdEnd();
        }

        if (mOnQADSplashAdShowListener != null) {
            mOnQADSplashAdShowListener.onEnd(actionType);
        }
    }


    /**
     * When clickFrom is 1 and the order needs a download, it returns before setting the guard, so
     * a later call can still notify onJump. Otherwise onJump fires once.
     */
    public void onBeforeJump(int clickFrom) {
        QAdLog.d(TAG, "onBeforeJump， clickFrom=" + clickFrom);
        if (clickFrom == 1 && SplashUtils.needDownload(mContext, mQadSplashAdLoader.getOrder())) {
            QAdLog.d(TAG, "onAdBannerJump need download");
            return;
        }

        if (mIsOnJumpCalled) {
            return;
        }
        mIsOnJumpCalled = true;
        if (mOnQADSplashAdShowListener != null) {
            mOnQADSplashAdShowListener.onJump();
        }
    }

    /**
     * Records whether a landing page follows and closes the splash after 500 ms.
     */
    public void onClickLeaveSplashView(boolean isJumpLandingPage) {
        QAdLog.d(TAG, "onClickLeaveSplashView , is jump landingpage = " + isJumpLandingPage);
        mIsJumpLandingPage = isJumpLandingPage;
        forcedCloseSplashDelay(CLOSE_SPLASH_VIEW_DELAY);
    }

    public void onClickLeaveSplashViewImmediately() {
        QAdLog.d(TAG, "onClickLeaveSplashViewImmediately");
        // Sets the linkage manager's cancelType to 2 before requesting a close with no delay.
        QAdLinkageSplashManager.INSTANCE.cancelType = 2;

        forcedCloseSplashDelay(0);
    }

    /**
     * Restarts the close countdown at DIALOG_TIME_OUT, measured from now.
     */
    public void onDialogShow() {
        QAdLog.d(TAG, "onDialogShow");
        mDialogStartDisplayTime = System.currentTimeMillis();
        forcedCloseSplashDelay(DIALOG_TIME_OUT);
    }

    protected void onPause() {

    }

    /**
     * Computes the remaining time as lifetime minus time shown, floored at 0; for example, 5000 −
     * 1800 = 3200. While a dialog is counted, it uses DIALOG_TIME_OUT minus the dialog's elapsed
     * time instead, which is not floored and can be negative.
     */
    protected void onSwitchBackground() {
        if (mQadSplashAdLoader == null || mQadSplashAdLoader.getOrder() == null) {
            return;
        }

        long delta = System.currentTimeMillis() - mStartShowTime;

        mStartHomeTaskDelay = Math.max(0, mQadSplashAdLoader.getTimelife() - delta);
        if (mDialogStartDisplayTime != 0) {
            mStartHomeTaskDelay = DIALOG_TIME_OUT - (System.currentTimeMillis() - mDialogStartDisplayTime);
            QAdLog.d(TAG, "onSwitchBackground --> Dialog is show, " +
                    "CurrentTime = " + System.currentTimeMillis()
                    + " , mDialogStartDisplayTime = " + mDialogStartDisplayTime
                    + " , mStartHomeTaskDelay = " + mStartHomeTaskDelay);
        }

        // With the close message removed, the ad cannot end while the app is in the background;
        // onSwitchFront decides what happens next.
        if (mUIHandler != null) {
            // 切后台时把强制关闭SplashView的Message清理
            mUIHandler.removeMessages(MSG_FORCE_CLOSE);
        }

        QAdLog.d(TAG, "onSwitchBackground, uiType : " + mQadSplashAdLoader.getUIType()
                + ", delta: " + delta + ", mStartHomeTaskDelay: " + mStartHomeTaskDelay);
    }

    /**
     * Re-enters full screen if a parent is attached, and ends the ad with type 0 when no display
     * time remains.
     */
    protected void onSwitchFront() {
        QAdLog.d(TAG, "onSwitchFront, mStartHomeTaskDelay: " + mStartHomeTaskDelay);
        if (mParent != null) {
            mParent.enterFullScreen();
        }
        if (mStartHomeTaskDelay <= 0) {
            onAdPlayEnd(0);
        }
    }

    /**
     * Marks the ad clicked and ends it with type 1, then reports the click with the skip element,
     * which may be null.
     */
    protected void onUserSkip() {
        mIsAdClicked = true;
        onAdPlayEnd(1);
        if (mPresenterListener != null) {
            mPresenterListener.onClick(mView, mView.getElementById("ad_skip"));
        }
    }

    /**
     * Subclasses call this to receive the background, foreground and pause callbacks forwarded
     * below.
     */
    protected void registerFrontBackListener() {
        QAdLog.d(TAG, "registerFrontBackListener()");
        QADAppSwitchObserver.register(mFrontBackListener);
    }

    public void setLaunchWay(String launchWay) {
        this.mLaunchWay = launchWay;
        if (mQadSplashAdLoader != null) {
            mQadSplashAdLoader.setLaunchWay(launchWay);
        }
    }

    public void setSplashShowListener(OnQADSplashAdShowListener onQADSplashShowListener) {
        this.mOnQADSplashAdShowListener = onQADSplashShowListener;
    }

    /**
     * Forwards app switch events to the overridable onSwitchBackground, onSwitchFront and onPause.
     */
    QADAppSwitchObserver.IFrontBackgroundSwitchListener mFrontBackListener =
            new QADAppSwitchObserver.IFrontBackgroundSwitchListener() {
                @Override
                public void onSwitchBackground(Context context) {
                    AbsDrSplashPresenter.this.onSwitchBackground();
                }

                @Override
                public void onSwitchFront(Context context) {
                    AbsDrSplashPresenter.this.onSwitchFront();
                }

                @Override
                public void onPause(Context context) {
                    AbsDrSplashPresenter.this.onPause();
                }
            };

    public class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QAdLog.i(TAG, "Splash ad view --> HandleMessage, code = " + msg.what);
            switch (msg.what) {
                // A forced close ends the ad with type 0; the once-only guard in onAdPlayEnd
                // absorbs late duplicates.
                case MSG_FORCE_CLOSE:
                    QAdLog.d(TAG, "MSG_FORCE_CLOSE");
                    onAdPlayEnd(0);
                    break;
                case MSG_EXIT_FULLSCREEN:
                    if (mParent != null) {
                        mParent.exitFullScreen();
                    }
                    break;
                // Timeout path: finishes the pre-splash animation as if the listener had reported
                // it; this does nothing if it was already reported.
                case MSG_ANIMATION_FINISHED:
                    QAdLog.d(TAG, "timeout for pre splash anim");
                    informSplashAnimFinished();
                    break;
                default:
                    break;
            }
        }
    }
}
