/*
 * Runs the immersive landing-page ad in the ordinary feed. It owns the interactive immersive view
 * and its view controller and feeds data to the view, event and player sub-controllers that its
 * provider creates. updateQADFeedInfo is the entry point: it parses the immersive poster, builds
 * the view once, then on each update resets exposure state, pushes data into the view controller,
 * registers the player event handler, reports, and refreshes player data. Events reach the view
 * controller only after the view exists. Subclasses change layout and reporting by overriding
 * initView, getVrReportParams, registerEventHandler and setReportData.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.immersive;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.immersivead.QAdImmersiveUtils;
import com.tencent.qqlive.immersivead.QAdImmersiveViewDataHelper;
import com.tencent.qqlive.immersivead.QAdInteractiveImmersiveViewController;
import com.tencent.qqlive.immersivead.QAdInteractiveImmersiveViewControllerV2;
import com.tencent.qqlive.immersivead.report.QAdImmersivePlayerEventReporter;
import com.tencent.qqlive.modules.qadsdk.impl.immersive.report.ImmersiveExposureHelp;
import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.QADFeedBaseController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.provider.QADBaseSubControllerProvider;
import com.tencent.qqlive.modules.qadsdk.impl.v2.provider.QADImmersiveSubControllerProvider;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.immersive.QADImmersiveEventSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.immersive.QADImmersivePlayerSubController;
import com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller.immersive.QADImmersiveViewSubController;
import com.tencent.qqlive.protocol.pb.AdFeedDataType;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdImmersivePoster;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.qadconfig.adinfo.QAdFeedAdConfig;
import com.tencent.qqlive.qadfeed.report.FeedAdReport;
import com.tencent.qqlive.qadreport.adaction.jceconverter.PBParseUtils;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadreport.universal.BaseUVPlayerEventHandler;
import com.tencent.qqlive.qadreport.universal.UVPlayerEvent;
import com.tencent.qqlive.qadreport.universal.UVPlayerEventListenerMgr;
import com.tencent.qqlive.qaduikit.immersive.QAdInteractiveImmersiveOptimizeView;
import com.tencent.qqlive.qaduikit.immersive.QAdInteractiveImmersiveOptimizeViewV2;
import com.tencent.qqlive.qaduikit.immersive.QAdInteractiveImmersiveView;
import com.tencent.qqlive.qaduikit.immersive.QAdInteractiveImmersiveViewV2;
import com.tencent.qqlive.qaduikit.immersive.model.QAdPraiseItem;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * <p>
 *     普通信息流沉浸式落地页业务的Controller
 *     此Controller管理各业务的Sub Controller
 * </p>
 */
public class QADFeedImmersiveController extends QADFeedBaseController implements IQADFeedImmersiveController {
    protected static final String TAG = "QADImmersiveController";

    public static final boolean ENABLE_DELAY_PLAY_NEXT_VIDEO = false;
    /**
     * Public constants for delayed next-video playback: an on/off flag and a delay of 3 * 1000 =
     * 3000.
     */
    public static final long DELAY_PLAY_NEXT_VIDEO = 3 * 1000;

    /**
     * Stays null until initView runs, which is why the methods that forward to it check for null
     * first.
     */
    protected QAdInteractiveImmersiveViewController mAdViewController;
    /**
     * Assigned only when the feed data is of the immersive-poster type; otherwise it keeps its
     * previous value, which is null before any poster has been seen.
     */
    protected AdImmersivePoster mAdImmersivePoster;
    /**
     * The view's video layout, used as the player sub-controller's anchor and handed to the
     * exposure helper.
     */
    protected View mDisplayView;

    protected QADImmersivePlayerEventHandler mPlayerEventHandler;
    protected ImmersiveExposureHelp mImmersiveExposureHelp;

    public QADFeedImmersiveController(Context context) {
        super(context);
    }

    /**
     * The provider supplies the view, event and player sub-controllers that this class casts to
     * the immersive types; a subclass returning another provider must still supply sub-controllers
     * of those types.
     */
    @Override
    @NonNull
    protected QADBaseSubControllerProvider createControllerProvider() {
        return new QADImmersiveSubControllerProvider(this);
    }

    /**
     * A non-null mQADView means the view is already built, so the isOptimize choice is fixed by
     * the first update. Order matters: initView sets mAdViewController and mDisplayView, which
     * updatePlayerData and initOthers then read.
     */
    private void initDataIfNeed(boolean isOptimize) {
        // 视图已创建时不重复初始化
        if (mQADView != null) {
            return;
        }
        initView(isOptimize);
        // 更新播放器相关信息
        updatePlayerData();
        // 初始化其他变量
        initOthers();
    }

    /**
     * 初始化一下杂七杂八的辅助变量
     */
    private void initOthers() {
        // Both helpers are created once per view, right after it, and are reused across later feed
        // updates.
        mPlayerEventHandler = new QADImmersivePlayerEventHandler();
        mImmersiveExposureHelp = new ImmersiveExposureHelp(mContext, mDisplayView);
    }

    /**
     * Runs on every feed update that has data. It gives the view controller its data and report
     * params before binding exposure, then registers the player handler, reports, and passes the
     * data and view controller to the view and event sub-controllers.
     */
    private void updateAdViewController() {
        mAdViewController.onNodeDataUpdate(mAdFeedInfo, new QAdImmersiveViewDataHelper(mAdFeedInfo));
        QAdVrReportParams vrReportParams = getVrReportParams();
        mAdViewController.setVrReportParams(vrReportParams);
        mAdViewController.qAdExposureBind();
        registerEventHandler();
        setReportData();
        ((QADImmersiveViewSubController)mControllerProvider.getViewSubController()).updateData(mAdFeedInfo);
        ((QADImmersiveEventSubController)mControllerProvider.getEventSubController()).setAdViewController(mAdViewController);
    }

    /**
     * Hands the view controller, feed info and poster to the player sub-controller and anchors it
     * on the video layout. On the first update this runs twice: inside initDataIfNeed and again at
     * the end of updateQADFeedInfo.
     */
    private void updatePlayerData() {
        ((QADImmersivePlayerSubController)mControllerProvider.getPlayerSubController()).setAdViewController(mAdViewController);
        ((QADImmersivePlayerSubController)mControllerProvider.getPlayerSubController()).updateData(mAdFeedInfo, mAdImmersivePoster);
        mControllerProvider.getPlayerSubController().setAnchorView(mDisplayView);
    }

    public QAdInteractiveImmersiveViewController getAdViewController() {
        return mAdViewController;
    }

    public ImmersiveExposureHelp getImmersiveExposureHelp() {
        return mImmersiveExposureHelp;
    }

    /**
     * Reads the report params from the card extras and tags them with ad_screen_status 0; the
     * horizontal subclass uses 1. Returns null when the extra is absent.
     */
    protected QAdVrReportParams getVrReportParams() {
        QAdVrReportParams params = (QAdVrReportParams) mQAdCardExtraData.getExtra("vrReportParam", null);
        if (params != null) {
            params.addParam("ad_screen_status", 0);
        }
        return params;
    }

    /**
     * The config flag picks the V2 view and controller classes, and isOptimize picks the optimize
     * variant, which gives four combinations.
     */
    protected void initView(boolean isOptimize) {
        QAdInteractiveImmersiveView adView;
        if (QAdFeedAdConfig.enableImmersiveThreeCardUseNewCode.get()) {
            QAdLog.i(TAG, "initView with V2");
            QAdInteractiveImmersiveViewV2 viewV2;
            if (isOptimize) {
                viewV2 = new QAdInteractiveImmersiveOptimizeViewV2(mContext);
            } else {
                viewV2 = new QAdInteractiveImmersiveViewV2(mContext);
            }
            adView = viewV2;
            mAdViewController = new QAdInteractiveImmersiveViewControllerV2(viewV2, mContext);
        } else {
            QAdLog.i(TAG, "initView with V1");
            if (isOptimize) {
                adView = new QAdInteractiveImmersiveOptimizeView(mContext);
            } else {
                adView = new QAdInteractiveImmersiveView(mContext);
            }
            mAdViewController = new QAdInteractiveImmersiveViewController<>(adView, mContext);
        }
        // The UI9 flag is applied in both branches, before the view is published through mQADView.
        adView.setIsUI9(isUI9());
        mQADView = adView;
        mDisplayView = adView.getVideoLayout();
    }

    public boolean isInteractiveImmersiveAd() {
        return QAdImmersiveUtils.isInteractiveImmersiveAd(mAdFeedInfo);
    }

    /**
     * True only when the extra is a Boolean holding true; if it is missing or of another type, the
     * result is false.
     */
    protected boolean isUI9() {
        Object object = mQAdCardExtraData.getExtra("isFeedUI9", null);
        return object instanceof Boolean && (Boolean)object;
    }

    @Override
    public boolean isViewCreated() {
        return mQADView != null;
    }

    /**
     * Returns the view built by initView; isViewCreated reports whether that has happened yet.
     */
    @NonNull
    @Override
    public View obtainAdView() {
        return mQADView;
    }

    /**
     * Does nothing until the view controller exists.
     */
    @Override
    public void onContinuePlayNextVideo(long delayTime) {
        if (mAdViewController != null) {
            mAdViewController.onContinuePlayNextVideo(delayTime);
        }
    }

    @Override
    public void onLeftSlideCard() {
        // Like updatePraiseView, this sends a fixed event id through notifyEvent, so the receiving
        // side must use the same id.
        notifyEvent(36);
    }

    /**
     * Node events are forwarded to the view controller and dropped if the view has not been built.
     */
    @Override
    public void onNotifyEvent(int eventId, Object... eventValue) {
        if (mAdViewController != null) {
            mAdViewController.onNodeNotifyEvent(eventId, eventValue);
        }
    }

    @Override
    public void reBindAdExposureView() {
        // 为空代表view 没有创建 不需要重新绑定
        if (mAdViewController == null) {
            return;
        }
        mAdViewController.qAdExposureBind();
    }

    /**
     * Registers the shared handler under the current feed info with the portrait player-event
     * manager; this happens on every update.
     */
    protected void registerEventHandler() {
        UVPlayerEventListenerMgr.get().register(mAdFeedInfo, mPlayerEventHandler);
    }

    /**
     * The same listener goes to both the event and the view sub-controllers, so either one can
     * raise callbacks.
     */
    @Override
    public void setFeedImmersiveBaseListener(IQADFeedImmersiveBaseListener listener) {
        ((QADImmersiveEventSubController)mControllerProvider.getEventSubController()).setBaseListener(listener);
        ((QADImmersiveViewSubController)mControllerProvider.getViewSubController()).setBaseListener(listener);
    }

    /**
     * Sends event code 7 with zero numeric arguments for the current order item. Callers reach
     * this only when mAdFeedInfo is non-null.
     */
    protected void setReportData() {
        FeedAdReport.onEventReport(mAdFeedInfo, 7, 0L, 0, 0, mAdFeedInfo.order_item);
    }

    @Override
    public void updatePraiseView(QAdPraiseItem praiseItem) {
        notifyEvent(24, praiseItem);
    }

    /**
     * Example first call with poster data: the poster is parsed, the view is built and
     * initialized, then exposure is reset, the view controller is updated and the player data is
     * refreshed. A later call skips the build and repeats only the last three steps.
     */
    @Override
    public void updateQADFeedInfo(AdFeedInfo adFeedInfo) {
        super.updateQADFeedInfo(adFeedInfo);
        // Only data of the immersive-poster type is parsed here; other types leave the earlier
        // poster in place.
        if (mAdFeedInfo != null && mAdFeedInfo.data_type == AdFeedDataType.AD_FEED_DATA_TYPE_IMMERSIVE_POSTER) {
            mAdImmersivePoster = PBParseUtils.parseAnyData(AdImmersivePoster.class, mAdFeedInfo.data);
        }
        initDataIfNeed(QAdImmersiveViewDataHelper.shouldUseOptimizationThemeStyle(mAdImmersivePoster));
        // The guard is needed because updateAdViewController reads fields of mAdFeedInfo.
        // initDataIfNeed above has already created mImmersiveExposureHelp.
        if (mContext != null && mAdFeedInfo != null) {
            mImmersiveExposureHelp.resetStatus();
            updateAdViewController();
            updatePlayerData();
        }
    }

    /**
     * Builds a reporter only when the event carries an AdOrderItem; for other events this call
     * leaves reporter as it was.
     */
    private static class QADImmersivePlayerEventHandler extends BaseUVPlayerEventHandler {
        @Override
        protected void createReporter(UVPlayerEvent event) {
            if (event != null && event.extraData instanceof AdOrderItem) {
                reporter = new QAdImmersivePlayerEventReporter((AdOrderItem)event.extraData);
            }
        }
    }
}
