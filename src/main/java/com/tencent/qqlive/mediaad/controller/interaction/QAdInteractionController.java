/*
 * Shared base for light interaction ads. init stores the ad data, builds the interaction widget,
 * registers itself as the widget's listener and, when the easter egg is supported, fetches the egg
 * package; the resulting page path is preloaded on the UI thread. Widget callbacks then drive the
 * flow. Starting an interaction records the time and asks the event listener to lock rotation, and
 * stopping or closing unlocks it. A successful interaction rotates to portrait when needed, then
 * opens either the easter-egg page, built from the subclass's interaction JSON, or the landing
 * page. The page path is written from cache callbacks and read by prepareLoadSuccess, so the
 * controller is ready once the path arrives or when no egg is needed.
 */
package com.tencent.qqlive.mediaad.controller.interaction;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.cache.QAdRichMediaCache;
import com.tencent.qqlive.mediaad.cache.QAdRichMediaDownloadManager;
import com.tencent.qqlive.mediaad.view.widget.interaction.QAdInteractionWidget;
import com.tencent.qqlive.ona.protocol.jce.AdInSideExtraReportItem;
import com.tencent.qqlive.ona.protocol.jce.AdInteractionInfo;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdShareItem;
import com.tencent.qqlive.qadcommon.encryption.QADAdxEncryDataUtils;
import com.tencent.qqlive.qadcommon.interactive.report.QAdInteractionEasterEggReportHandler;
import com.tencent.qqlive.qadcommon.interactive.toolbox.EasterEggDefaultHandler;
import com.tencent.qqlive.qadcommon.interactive.toolbox.EasterEggHelper;
import com.tencent.qqlive.qadcommon.interactive.toolbox.IEasterEggHalfPageListener;
import com.tencent.qqlive.qadcommon.splitpage.h5.LandPageJumpUtil;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.adaction.baseaction.QADCoreActionInfo;
import com.tencent.qqlive.qadreport.adaction.baseaction.QAdActionHandler;
import com.tencent.qqlive.qadreport.adaction.baseaction.QAdActionHandlerFactory;
import com.tencent.qqlive.qadreport.core.QAdReportBaseInfo;
import com.tencent.qqlive.qadreport.core.ReportListener;
import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;
import com.tencent.qqlive.util.QAdAnchorDataHelper;
import com.tencent.qqlive.util.QAdInteractionHelper;

public abstract class QAdInteractionController<V extends View> implements QAdInteractionListener {
    public static final String TAG = "QAdInteractionController";
    protected QAdInteractionEventListener mEventListener;
    /**
     * Set true by lockScreenRotate and by a view click, and false by unlockScreenRotate; onClose
     * unlocks only while it is true.
     */
    private boolean mHasLockScreen;
    /**
     * Last progress reported by the widget; it is only logged.
     */
    protected int mProgress;
    protected Context mContext;
    /**
     * Stays null until a cache callback delivers the local page path. init resets it, and once it
     * is non-empty fetchInteractRes does nothing.
     */
    private String mEasterEggPagePath;
    /**
     * Defaults to true, so prepareLoadSuccess stays false before init; init replaces it with the
     * value from the interaction info.
     */
    protected boolean                         mSupportEasterEgg = true;
    /**
     * Wall-clock time when the interaction started; the easter-egg report uses it as the
     * in-position.
     */
    private long mAdInTimeMills;
    private QAdActionHandler.IActionHandlerEventListener mActionHandlerEventListener;
    protected QAdInteractionWidget mInteractionWidget;
    protected ViewGroup mRootView;
    protected AdInteractionInfo mInteractInfo;
    protected AdOrderItem mAdOrderItem;
    protected AdShareItem mAdShareItem;
    protected AdInSideExtraReportItem mAdInSideExtraReportItem;
    protected String mRequestId;
    protected V mContainerView;

    public QAdInteractionController(Context context) {
        // Every page launch and the orientation check use this resolved context.
        mContext = QADUtil.getActivityThoughContext(context);
    }

    public void setQAdInteractionEventListener(QAdInteractionEventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setRootView(ViewGroup rootView) {
        mRootView = rootView;
    }

    public boolean prepareLoadSuccess() {
        // Ready once an egg page path exists, or at once when the egg is not supported and nothing
        // needs loading.
        return !TextUtils.isEmpty(mEasterEggPagePath) || !mSupportEasterEgg;
    }

    public void onShow() {
        QAdLog.i(TAG, "onSHow");
    }

    public void onClose() {
        QAdLog.i(TAG, "onClose");
        // Avoids sending an unlock event when rotation was never locked.
        if (mHasLockScreen) {
            unlockScreenRotate();
        }
    }

    public void onStartInteractive() {
        QAdLog.i(TAG, "onStartInteractive");
        // The start time is recorded here so the easter-egg report can span from this moment to
        // the jump.
        mAdInTimeMills = System.currentTimeMillis();
        lockScreenRotate();
    }

    public void onStopInteractive() {
        QAdLog.i(TAG, "onStopInteractive , progress = " + mProgress);
        unlockScreenRotate();
    }

    public void onInteractionSuccess() {
        QAdLog.i(TAG, "onInteractionSuccess , progress = " + mProgress);
        // Without a widget there is no video report info to attach, so success does nothing.
        if (mInteractionWidget == null) {
            return;
        }
        QADCoreActionInfo coreActionInfo = QAdAnchorDataHelper.makeCoreAction(mAdOrderItem, mAdShareItem, mAdInSideExtraReportItem, mRequestId);
        QAdReportBaseInfo baseInfo = QAdAnchorDataHelper.makeInsidePlayClickReportInfo(mAdOrderItem, mRequestId, null, coreActionInfo.eAdActionType, 1014);
        boolean isHalfPage = LandPageJumpUtil.isSplitScreenHalfPage(coreActionInfo);
        // A half-page landing page without an egg keeps the current orientation; every other case
        // asks for portrait, which is sent only when the screen is landscape.
        if (isHalfPage && !mSupportEasterEgg) {
            // 半页且不支持彩蛋的落地页无需旋转屏幕
        } else {
            rotateToPortrait();
        }
        // The widget's report info travels with the action into either jump path.
        coreActionInfo.vrReportInfo = mInteractionWidget.getVideoReportInfo();
        jump(coreActionInfo, baseInfo);

    }

    public void onInteractionFailed() {
        QAdLog.i(TAG, "onInteractionFailed , progress = " + mProgress);
    }

    public void onInteractiveProgress(int progress) {
        mProgress = progress;
    }

    public void onInteractionViewClick(int x, int y) {
        QAdLog.i(TAG, "onInteractionViewClick,actionX = " + x + " , actionY = " + y);
        if (mEventListener != null) {
            // The flag is set without sending a lock event, so the later onClose still sends an
            // unlock; nothing happens when no event listener is set.
            mHasLockScreen = true;
            mEventListener.onInteractionEvent(1, new Point(x, y));
        }

    }

    /**
     * Fields are stored first because the widget builder and the egg check read mInteractInfo. The
     * fetch starts only after the widget exists and has this controller as its listener.
     */
    public void init(String reqId, AdInteractionInfo interactInfo, AdOrderItem orderItem, AdShareItem adShareItem, AdInSideExtraReportItem extraReportItem) {
        mRequestId = reqId;
        mInteractInfo = interactInfo;
        mAdOrderItem = orderItem;
        mAdShareItem = adShareItem;
        mAdInSideExtraReportItem = extraReportItem;
        // Cleared so that data from a previous ad never counts as loaded for this one.
        mEasterEggPagePath = null;
        mInteractionWidget = QAdInteractionHelper.initInteractionWidget(mContext, mInteractInfo, orderItem);
        mSupportEasterEgg = QAdInteractionHelper.supportEasterEgg(mInteractInfo);
        QAdLog.i(TAG, "QAdLightInteractionController finishInit , QAdLightInteractionWidget is null ? " + (mInteractionWidget == null));
        if (mInteractionWidget != null) {
            mInteractionWidget.setInteractionListener(this);
            if (mSupportEasterEgg) {
                fetchInteractRes();
            }
        }
    }

    public void attachToContainer(V baseView) {
        QAdLog.i(TAG, "attachToContainer , baseView is null ? " + (baseView == null));
        mContainerView = baseView;
        // The widget is handed over only when the container implements IInteractionWidgetProvider;
        // otherwise the container is just stored.
        if (mInteractionWidget != null && baseView instanceof IInteractionWidgetProvider) {
            ((IInteractionWidgetProvider) baseView).setInteractionWidget(mInteractionWidget);
        }
    }

    public void destroy() {
        // A no-op when init built no widget.
        if (mInteractionWidget != null) {
            mInteractionWidget.onClose();
        }
    }

    /**
     * Sends event 2 and marks rotation as locked; without an event listener neither happens.
     */
    private void lockScreenRotate() {
        if (mEventListener != null) {
            mHasLockScreen = true;
            QAdLog.i(TAG, "lockScreenRotate");
            mEventListener.onInteractionEvent(2, "");
        }
    }

    /**
     * Sends event 3 and clears the lock flag, but only when an event listener is set.
     */
    private void unlockScreenRotate() {
        if (mEventListener != null) {
            mHasLockScreen = false;
            QAdLog.i(TAG, "unlockScreenRotate");
            mEventListener.onInteractionEvent(3, "");
        }
    }

    /**
     * Event 4 is sent only when the context is currently landscape and a listener exists.
     */
    private void rotateToPortrait() {
        boolean isLandscape = Utils.isLandscape(mContext);
        if (mEventListener != null && isLandscape) {
            mEventListener.onInteractionEvent(4, "");
        }
    }

    private void jump(QADCoreActionInfo coreActionInfo, QAdReportBaseInfo baseInfo) {
        // Both paths carry the interaction's destination URL on the report info.
        baseInfo.setDestUrl(mInteractInfo.destUrl);
        // The egg path sends the report and an MTA event right away before opening the egg page;
        // the landing path instead hands baseInfo to the action handler's doClick.
        if (mSupportEasterEgg) {
            baseInfo.sendReport(null);
            QAdMTAReportUtils.reportUserEvent(TAG, "open EasterEgg", "onInteractionSuccess");
            jumpEasterEgg(coreActionInfo, baseInfo);
        } else {
            jumpLandingPage(coreActionInfo, baseInfo);
        }
    }

    private void jumpLandingPage(QADCoreActionInfo coreActionInfo, QAdReportBaseInfo baseInfo) {
        QAdActionHandler handler = QAdActionHandlerFactory.buildActionHandleWithActionInfo(coreActionInfo, mContext);
        // The full-screen flag is set only when a root view was given, measured from its current
        // width and height.
        if (mRootView != null) {
            handler.setIsRealFullScreen(Utils.isFullScreen(mRootView.getWidth(), mRootView.getHeight()));
        }
        handler.setActionHandlerEventListener(mActionHandlerEventListener);
        // The report callback only logs its result.
        handler.doClick(baseInfo, new ReportListener() {
            @Override
            public void onReportFinish(int reporterType, String resultStr, int errCode) {
                QAdLog.d(TAG, "reporterType:" + reporterType + ",resultStr:" + resultStr + ",errCode:" + errCode);
            }
        });

    }

    private void jumpEasterEgg(QADCoreActionInfo coreActionInfo, QAdReportBaseInfo baseInfo) {
        // Created at jump time, so its out-position is the moment of success.
        QAdInteractionEasterEggReportHandler reportHandler = getReportHandler();
        String interactionInfoJson = getInteractionInfoJson();
        // Encrypted data derived from the request id is passed to the egg handler along with the
        // subclass's interaction JSON.
        String encryptData = QADAdxEncryDataUtils.encryDataWithRequestId(mRequestId);
        EasterEggDefaultHandler easterEggHandler = new EasterEggDefaultHandler(coreActionInfo, baseInfo, interactionInfoJson, encryptData, null);
        easterEggHandler.setReporterHandler(reportHandler);
        // The handler and the half-page listener are installed through EasterEggHelper before the
        // web activity starts.
        EasterEggHelper.setEasterEggHandler(easterEggHandler);
        // A half-page request from the egg page is routed back through the normal landing-page
        // path.
        EasterEggHelper.setEasterEggHalfPageListener(new IEasterEggHalfPageListener() {
            @Override
            public void onJumpHalfPage(QADCoreActionInfo qadCoreActionInfo, QAdReportBaseInfo baseInfo) {
                jumpLandingPage(qadCoreActionInfo, baseInfo);
            }
        });
        EasterEggHelper.startEasterEggWebActivity(mContext);
    }

    /**
     * Subclasses return the interaction description for the egg page, or an empty string when
     * their interaction type does not apply.
     */
    protected abstract String getInteractionInfoJson();

    private void prepareLoadEasterEgg() {
        QAdMTAReportUtils.reportUserEvent(TAG, "prepareLoadEasterEgg", "EasterEggHelper.preLoadEasterEggWeb");
        EasterEggHelper.preLoadEasterEggWeb(mContext, mEasterEggPagePath);
    }

    private void prepareLoadEasterEggInMain() {
        // Posted through QAdThreadManager to the UI thread, so cache callbacks can trigger the
        // preload from any thread.
        QAdThreadManager.INSTANCE.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                prepareLoadEasterEgg();
            }
        });
    }

    private void fetchInteractRes() {
        // Skips fetching when a path is already known or the interaction info yields no egg
        // package URL.
        if (!TextUtils.isEmpty(mEasterEggPagePath)) {
            return;
        }
        String sourceUrl = QAdInteractionHelper.getEggZipUrl(mInteractInfo);
        if (sourceUrl == null) {
            return;
        }
        QAdRichMediaCache.generateIndexFilePath(sourceUrl, 2, new QAdRichMediaCache.GenerateIndexCallBack() {
            // Belongs to this callback instance, so a failure triggers at most one retry through
            // the overload.
            boolean canLoadRichMedia = true;
            @Override
            public void onGetRichMediaUrlSucceed(String url) {
                QAdLog.i(TAG, "QAdLightInteractionController,fetchInteractRes success !");
                mEasterEggPagePath = url;
                prepareLoadEasterEggInMain();
            }

            @Override
            public void onGetRichMediaUrlFailed() {
                QAdLog.i(TAG, "QAdLightInteractionController,fetchInteractRes failed! sourceUrl = " + sourceUrl);
                if (canLoadRichMedia) {
                    canLoadRichMedia = false;
                    fetchInteractRes(sourceUrl);
                }
            }
        }, false);
    }

    /**
     * Retry path: the callback is registered with the last argument true, then the download
     * manager is asked to load the source. Success stores the path and preloads it, like the first
     * attempt; failure only logs, with no further retry.
     */
    private void fetchInteractRes(String sourceUrl) {
        QAdRichMediaCache.generateIndexFilePath(sourceUrl, 2, new QAdRichMediaCache.GenerateIndexCallBack() {
            @Override
            public void onGetRichMediaUrlSucceed(String url) {
                QAdLog.i(TAG, "QAdLightInteractionController,fetchInteractRes2 success !");
                mEasterEggPagePath = url;
                prepareLoadEasterEggInMain();
            }

            @Override
            public void onGetRichMediaUrlFailed() {
                QAdLog.i(TAG, "QAdLightInteractionController,fetchInteractRes2 failed! sourceUrl = " + sourceUrl);
            }
        }, true);
        QAdRichMediaDownloadManager.get().loadRichMedia(sourceUrl);
    }

    private QAdInteractionEasterEggReportHandler getReportHandler() {
        QAdInteractionEasterEggReportHandler reportHandler = new QAdInteractionEasterEggReportHandler(mAdOrderItem);
        // The in-position is 0 if onStartInteractive never ran.
        reportHandler.setAdInPosition(mAdInTimeMills);
        reportHandler.setAdOutPosition(System.currentTimeMillis());
        return reportHandler;
    }

    public void setActionHandlerEventListener(QAdActionHandler.IActionHandlerEventListener listener) {
        // Applied to every landing-page action handler built after this call.
        mActionHandlerEventListener = listener;
    }

    public int getAdSubType() {
        // Subclasses override this; the anchor controller returns 3.
        return 0;
    }


}
