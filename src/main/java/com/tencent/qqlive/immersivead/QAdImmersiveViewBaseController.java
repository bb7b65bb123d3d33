/*
 * Base controller for an immersive feed ad view: it keeps the ad feed data, turns view clicks into
 * click handling and reports, binds exposure tracking and builds the feedback dialog. Data arrives
 * through onNodeDataUpdate, which parses the poster and the action map that later clicks read.
 * Clicks are routed only after setVrReportParams attaches mOnFeedClickListener to the view; the
 * listener forwards to onClick, which either sends event 37 to registered listeners or resolves
 * the action info through the VR helper and calls doClick, which builds a QAdClickInfo for
 * QAdClickHandler. Touch coordinates and view size are shared through mExtraInfo, and
 * qAdExposureBind needs mAdFeedInfo set whenever an exposure view exists.
 */
package com.tencent.qqlive.immersivead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.bridge.adapter.QADActivityServiceAdapter;
import com.tencent.qqlive.ona.protocol.jce.AdAdvertiserInfo;
import com.tencent.qqlive.protocol.pb.AdActionButton;
import com.tencent.qqlive.protocol.pb.AdActionField;
import com.tencent.qqlive.protocol.pb.AdActionTitle;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdImmersiveAnimationInfo;
import com.tencent.qqlive.protocol.pb.AdImmersivePoster;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.protocol.pb.AdReportType;
import com.tencent.qqlive.protocol.pb.AppDownloadChannelInfo;
import com.tencent.qqlive.qadcommon.actionbutton.QAdActionWrapper;
import com.tencent.qqlive.qadcore.data.AdPlayerData;
import com.tencent.qqlive.qadcore.event.IQAdEvent;
import com.tencent.qqlive.qadcore.event.IQAdEventObject;
import com.tencent.qqlive.qadcore.event.QAdEventManager;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadexposure.QAdExposure;
import com.tencent.qqlive.qadreport.adaction.jceconverter.PBConvertUtils;
import com.tencent.qqlive.qadreport.adaction.jceconverter.PBParseUtils;
import com.tencent.qqlive.qadreport.adaction.splitpageaction.QAdImmersiveSplitPageParamsGetter;
import com.tencent.qqlive.qadreport.adclick.AdClickActionInfo;
import com.tencent.qqlive.qadreport.adclick.QAdClickHandler;
import com.tencent.qqlive.qadreport.adclick.QAdClickInfo;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;
import com.tencent.qqlive.qadreport.advrreport.IVrProvider;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadreport.core.QAdFeedBackReportInfo;
import com.tencent.qqlive.qadreport.core.QAdReporter;
import com.tencent.qqlive.qadreport.dataportrait.QAdDataPortraitManager;
import com.tencent.qqlive.qaduikit.common.dialog.QADFeedBackDialogBuilder;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.FeedBackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.IQADFeedBackDialog;
import com.tencent.qqlive.qaduikit.feed.constants.QAdImmersiveUIHelper;
import com.tencent.qqlive.qaduikit.feed.model.QAdExtraInfo;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;
import com.tencent.qqlive.qaduikit.immersive.interactive.IQAdFeedImmersiveViewListener;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.FeedBackItemUtils;
import com.tencent.qqlive.qadutils.QAdFeedbackUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdUNDataHelper;
import com.tencent.qqlive.utils.AppUIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic over the concrete feed UI type; as IVrProvider it hands the order item and ad view to
 * its own VR helper, and it implements IQAdEvent so it can itself be registered as a listener.
 */
public abstract class QAdImmersiveViewBaseController<V extends QAdFeedBaseUI>
        implements IQAdEvent, IQADFeedBackDialog.OnOptionClickListener, IVrProvider {

    public static final int OPTION_TYPE_DISLIKE = 1;
    public static final int OPTION_TYPE_COMPLAIN = 2;

    protected V mView;
    protected Context mContext;
    protected AdFeedInfo mAdFeedInfo;
    /**
     * Keyed by click field and replaced on every onNodeDataUpdate; when doClick finds no wrapper
     * for a field, the click is dropped with no event and no report.
     */
    protected Map<AdActionField, QAdActionWrapper> mAdActionMap = new HashMap<>();
    protected QAdBaseImmersiveViewDataHelper mDataHelper;
    protected QAdEventManager mQAdEventManager;
    protected QAdVrReportParams mQAdVrReportParams;
    protected QAdImmersiveViewVrHelper mVrHelper;
    protected AdImmersivePoster mAdImmersivePoster;
    // 下载状态
    protected int mDownLoadState;
    /**
     * Shared click context: the touch callback writes down and up coordinates, and doClick writes
     * the measured view size just before building the click info.
     */
    protected QAdStandardClickReportInfo.ClickExtraInfo mExtraInfo = new QAdStandardClickReportInfo.ClickExtraInfo();
    /**
     * One UUID per controller instance, sent with every click this controller handles.
     */
    protected String mRequestId;
    protected AdPlayerData mAdPlayerData;
    /**
     * Filled when exposure is bound; while it is null, the exposure callbacks skip the portrait
     * exposure counts.
     */
    private String mChannelId = null;

    /**
     * The VR helper receives this controller as its provider, and the event manager is created
     * here, so the null checks on it matter only if a subclass clears it.
     */
    public QAdImmersiveViewBaseController(V view, Context context) {
        this.mView = view;
        this.mContext = context;
        this.mVrHelper = new QAdImmersiveViewVrHelper(this);
        this.mQAdEventManager = new QAdEventManager();
        this.mRequestId = AdCoreUtils.getUUID();
    }

    public void registerListener(IQAdEvent event) {
        if (mQAdEventManager != null) {
            mQAdEventManager.register(event);
        }
    }

    public void unRegisterListener(IQAdEvent event) {
        if (mQAdEventManager != null) {
            mQAdEventManager.unRegister(event);
        }
    }

    public abstract void autoLoopPlaybackDelayTime(long delayTime);

    public int getAutoLoopPlaybackDelayTime() {
        return -1;
    }

    @Override
    public void onEvent(int action, IQAdEventObject eventObject) {
        // default implementation ignored
    }

    /**
     * Null until onNodeDataUpdate supplies a data helper.
     */
    @Override
    public AdOrderItem getAdOrderItem() {
        if (mDataHelper != null) {
            return mDataHelper.getAdOrderItem();
        }
        return null;
    }

    @Override
    public View getAdView() {
        return mView;
    }

    /**
     * The poster is re-parsed only for a non-null feed, so a null feedInfo clears the feed and map
     * source but keeps the previously parsed poster.
     */
    public void onNodeDataUpdate(AdFeedInfo feedInfo, QAdBaseImmersiveViewDataHelper helper) {
        this.mAdFeedInfo = feedInfo;
        this.mDataHelper = helper;
        this.mAdActionMap = QAdUNDataHelper.convertResponse(mAdFeedInfo);
        if (mAdFeedInfo != null) {
            this.mAdImmersivePoster = PBParseUtils.parseAnyData(AdImmersivePoster.class, mAdFeedInfo.data);
        }
    }

    public abstract void onNodeNotifyEvent(int eventType, Object... params);

    /**
     * Order matters: the size is recorded first, then the action is looked up, and event 39
     * reaches listeners before the click is handed over, but only when a wrapper exists. Ad type
     * 104 is fixed here, and the interactive subclass also turns on silent download and the
     * open-failed action.
     */
    private void doClick(int actionType, AdActionField actionField, int btnType, int viewId) {
        if (mExtraInfo != null && mView != null) {
            mExtraInfo.width = mView.getMeasuredWidth();
            mExtraInfo.height = mView.getMeasuredHeight();
        }
        QAdLog.i("QAdImmersiveViewBaseController", "doClick,reportActionType:" + actionType + ",clickField:" + btnType);
        QAdActionWrapper actionWrapper = mAdActionMap != null ? mAdActionMap.get(actionField) : null;
        if (actionWrapper == null) {
            return;
        }
        // 进入落地页
        onEnterLandingPage();
        // Whether the click may jump to an app market depends only on the report action type.
        boolean isCanJumpMarket = QAdImmersiveUtils.isClickActionBtn(actionType);
        // Decided by runtime type, so only the interactive subclass and its subclasses get the
        // interactive flags.
        boolean isInteractive = this instanceof QAdInteractiveImmersiveViewController;
        QAdClickInfo adClickInfo = new QAdClickInfo.Builder()
                .setAdAction(actionWrapper.mAdAction)
                .setAdOrderItem(getAdOrderItem())
                .setAdSplitPageParams(
                        new QAdImmersiveSplitPageParamsGetter(mContext, actionType, mAdFeedInfo, mExtraInfo,
                                getPlayTime(), getPosterTitle(), getPosterImgUrl(), getAdVid(), getAdvertiserInfo(),
                                mVrHelper.getVRClickReportInfo(viewId)
                        ).buildParams()
                )
                .setAdType(104)
                .setDownloadState(mDownLoadState)
                .setExtraInfo(mExtraInfo)
                .setOtherReportParams(mVrHelper.getClickReportParams(btnType))
                .setReportActionType(actionType)
                .setReportThirdParty(true)
                .setRequestId(mRequestId)
                .setVideoReportInfo(mVrHelper.getVRClickReportInfo(viewId))
                .setNeedDownloadDirect(isNeedDownloadDirect(actionType))
                .setAutoSilentDownload(isInteractive)
                .setUseOpenFailedAction(isInteractive)
                .setCanJumpMarket(isCanJumpMarket)
                .build(mContext);

        QAdClickHandler.doClick(adClickInfo);
    }

    /**
     * 下载类点击是否直接下载
     */
    private boolean isNeedDownloadDirect(int actionType) {
        // For example, action type 1021 or 1023 returns true and asks for a direct download; any
        // other value, such as 1020, returns false.
        return actionType == 1021 ||
                actionType == 1023;
    }

    /**
     * Tells registered listeners, through event 39, that a landing page is about to open.
     */
    private void onEnterLandingPage() {
        sendEvent(39);
    }

    /**
     * Does nothing without an exposure view; with one, mAdFeedInfo must already be set, because
     * its order item is read directly.
     */
    public void qAdExposureBind() {
        View v = getExposureView();
        if (v != null) {
            // The channel id is stored before binding so that exposure callbacks arriving after
            // bind can already count against it.
            mChannelId = getChannelIdFromOrder(mAdFeedInfo.order_item);
            QAdExposure.bind(v, mAdFeedInfo.order_item, null, true,
                    5, mQAdExposureListener);
        }
    }

    @Nullable
    protected View getFeedBackAnchorView() {
        return null;
    }

    protected abstract View getExposureView();


    public abstract void showFinishEndMaskView(boolean isInteractive);

    public void onPlayerStart() {

    }

    public abstract void onPlayerComplete();

    public void onPlayerPause() {

    }

    public void onPlayerResume() {

    }

    public abstract void onPlayerProgress(AdPlayerData adPlayerData);

    public void onPlayerClick() {

    }

    public void onPlayError() {

    }


    public void doVrOriginReport(Object parameters) {
        mVrHelper.doVrOriginReport();
    }

    public void doVrEffectReport(Object parameters) {
        mVrHelper.doVrEffectReport();
    }

    protected void sendEvent(int action) {
        sendEvent(action, null);
    }

    /**
     * Both overloads quietly do nothing when there is no event manager.
     */
    protected void sendEvent(int action, IQAdEventObject eventObject) {
        if (mQAdEventManager != null) {
            mQAdEventManager.sendEvent(action, eventObject);
        }
    }

    /**
     * A null order, or a report info that cannot be created from it, means no negative feedback is
     * reported.
     */
    protected void doFeedbackReport(AdOrderItem orderInfo) {
        if (orderInfo == null) {
            return;
        }
        QAdFeedBackReportInfo feedBackReportInfo = QAdFeedBackReportInfo.createPBFeedBackReportInfo(orderInfo);
        if (feedBackReportInfo != null) {
            QAdReporter.reportNegativeFeedback(feedBackReportInfo, null);
        }
    }

    @Nullable
    protected IQADFeedBackDialog createIQADFeedBackDialog(@NonNull final Activity activity, View adView) {
        AdFeedInfo adFeedInfo = getAdFeedInfo();
        if (adFeedInfo == null || mAdImmersivePoster == null) {
            return null;
        }
        // 不喜欢
        IQADFeedBackDialog dialog = createRealFeedBackDialog(activity, adView);
        if (dialog != null) {
            return dialog;
        }
        FeedBackItem dislikeFeedBackItem = FeedBackItemUtils.createDislikeFeedBackItem(adFeedInfo);
        // 投诉项使用AdImmersivePoster中的反馈信息
        AdImmersivePoster adImmersivePoster = getAdImmersivePoster();
        FeedBackItem complainFeedBackItem = null;
        if (adImmersivePoster != null) {
            // The complain item takes its options from the poster's own feedback info.
            complainFeedBackItem = FeedBackItemUtils.createComplainFeedBackItem(adFeedInfo, adImmersivePoster.feed_back_info);
        }
        // 构建dialog
        QADFeedBackDialogBuilder builder = new QADFeedBackDialogBuilder();
        builder.setActivity(activity)
                .setComplainItem(complainFeedBackItem)
                .setDislikeItem(dislikeFeedBackItem)
                .setDialogStyle(2)
                .setFeedBackOptionClickListener(this);

        return builder.build();
    }

    @Nullable
    protected IQADFeedBackDialog createRealFeedBackDialog(@NonNull final Activity activity, View adView) {
        return QAdFeedbackUtils.createQAdFeedbackVariableDislikeItemDialog(activity, mAdFeedInfo,
                mAdImmersivePoster.feed_back_info, 5, this, mQAdVrReportParams, adView);
    }

    public AdImmersivePoster getAdImmersivePoster() {
        return mAdImmersivePoster;
    }

    public AdFeedInfo getAdFeedInfo() {
        return mAdFeedInfo;
    }

    /**
     * Any missing level (helper, padding or top value) gives 0; otherwise the top padding is
     * converted from dip to pixels.
     */
    protected int getAdImmersiveClickPaddingTop() {
        if (mDataHelper == null || mDataHelper.getAdImmersiveClickPadding() == null
                || mDataHelper.getAdImmersiveClickPadding().top == null) {
            return 0;
        }
        return AppUIUtils.dip2px(mDataHelper.getAdImmersiveClickPadding().top);
    }

    protected abstract void initClickActionInfo();

    /**
     * Order is required: the params are stored, the subclass initializes its click action info,
     * the VR helper is set up, and only then is the click listener attached, so onClick can rely
     * on all three.
     */
    public void setVrReportParams(QAdVrReportParams vrReportParams) {
        mQAdVrReportParams = vrReportParams;
        initClickActionInfo();
        mVrHelper.initVrReportParams(vrReportParams);
        mView.initFeedClickListener(mOnFeedClickListener);
    }

    /**
     * 为反馈弹窗初始化vr上报
     */
    public void initFeedBackVrReport(IQADFeedBackDialog feedBackDialog) {
        mVrHelper.initFeedBackVrReport(feedBackDialog, mView);
    }

    /**
     * 点击反馈行为
     *
     * @return true 点击产生反馈弹窗 false 反馈弹窗不存在
     */
    protected boolean isDoFeedBackClick() {
        // Before any poster has been parsed there is nothing to show, so the answer is false.
        AdImmersivePoster adImmersivePoster = getAdImmersivePoster();
        if (adImmersivePoster == null) {
            return false;
        }
        return FeedBackItemUtils.isDoFeedBackClick(adImmersivePoster.feed_back_info);
    }

    protected String getPosterTitle() {
        return mDataHelper != null ? mDataHelper.getPosterTitle() : "";
    }

    protected String getPosterImgUrl() {
        return mDataHelper != null ? mDataHelper.getPosterImgUrl() : "";
    }

    /**
     * Comes from the last player data this controller holds, and is 0 when there is none.
     */
    protected long getPlayTime() {
        return mAdPlayerData != null ? mAdPlayerData.mCurrentTime : 0;
    }

    protected String getAdVid() {
        return mDataHelper != null ? mDataHelper.getAdVid() : "";
    }

    @Nullable
    private Activity getTopActivityIfNotFinish() {
        Activity activity = QADActivityServiceAdapter.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    protected AdAdvertiserInfo getAdvertiserInfo() {
        return mDataHelper != null ? mDataHelper.getAdvertiserInfo() : null;
    }

    protected AppDownloadChannelInfo getAppDownloadChannelInfo() {
        return mDataHelper != null ? mDataHelper.getAppDownloadChannelInfo() : null;
    }

    protected AdActionButton getActionButton() {
        return mDataHelper != null ? mDataHelper.getActionButton() : null;
    }

    protected AdActionTitle getActionTitle() {
        return mDataHelper != null ? mDataHelper.getActionTitle() : null;
    }

    protected AdImmersiveAnimationInfo getAnimationInfo() {
        return mDataHelper != null ? mDataHelper.getAnimationInfo() : null;
    }

    /**
     * Hot-area and touch callbacks fill one shared params map that reaches the VR helper only on a
     * poster click; the map is reused, so values from earlier events carry over until they are
     * overwritten.
     */
    protected IQAdFeedImmersiveViewListener mQadViewListener = new IQAdFeedImmersiveViewListener() {
        Map<String, Object> params = new HashMap<String, Object>();
        Rect hotArea;

        @Override
        public void onHotAreaUpdate(Rect rect) {
            if (rect == null) {
                return;
            }
            hotArea = rect;
            // Example: rect (0, 200, 1080, 800) on a 1080x1920 screen gives width 1080, height
            // 600, ad_height_gap 1120, ad_left_gap 0 and ad_right_gap 0.
            int adHeight = rect.bottom - rect.top;
            int adWidth = rect.right - rect.left;
            int downGap = AppUIUtils.getScreenHeight() - rect.bottom;
            int leftGap = rect.left;
            int rightGap = AppUIUtils.getScreenWidth() - rect.right;
            params.put("width", adWidth);
            params.put("height", adHeight);
            params.put("ad_height_gap", downGap);
            params.put("ad_left_gap", leftGap);
            params.put("ad_right_gap", rightGap);
        }

        @Override
        public void onTouch(QAdExtraInfo extraInfo) {
            if (extraInfo == null) {
                return;
            }
            // 记录点击事件数据
            mExtraInfo.downX = extraInfo.downX;
            mExtraInfo.downY = extraInfo.downY;
            mExtraInfo.upX = extraInfo.upX;
            mExtraInfo.upY = extraInfo.upY;
            params.put("down_X", mExtraInfo.downX);
            params.put("down_Y", mExtraInfo.downY);
        }

        @Override
        public void onGestureResult(@NonNull View view, @NonNull HashMap<String, String> gestures) {

        }

        @Override
        public void onPosterClick(boolean fromInteract) {
            // The poster-click flag is added last, and then the whole accumulated map is handed to
            // the VR helper.
            params.put("is_success_jump", fromInteract);
            mVrHelper.setHotAreaParams(params);
        }
    };

    /**
     * Origin exposure triggers the VR origin report and then a portrait count with the extra true
     * flag; valid exposure counts first and then triggers the VR effect report.
     */
    private QAdExposure.QAdExposureListener mQAdExposureListener = new QAdExposure.QAdExposureListener() {
        @Override
        public void onOriginReport(Object param) {
            doVrOriginReport(param);
            if (mChannelId != null) {
                QAdDataPortraitManager.getInstance().addAdExpCount(mChannelId, 1, true);
            }
        }

        @Override
        public void onValidReport(Object param) {
            if (mChannelId != null) {
                QAdDataPortraitManager.getInstance().addAdExpCount(mChannelId, 1);
            }
            doVrEffectReport(param);
        }
    };

    /**
     * Reads "__CHANNEL_ID__" from the order's origin-exposure report map; an empty map gives null,
     * which turns off portrait counting.
     */
    private String getChannelIdFromOrder(AdOrderItem order) {
        Map<String, String> customInfoMap = PBConvertUtils.getSpaReportMap(order, AdReportType.AD_REPORT_TYPE_ORIGIN_EXPOSURE);
        if (!AdCoreUtils.isEmpty(customInfoMap)) {
            return customInfoMap.get("__CHANNEL_ID__");
        }
        return null;
    }

    /**
     * Forwards to the overridable onClick and onBindReport, so subclasses change behaviour there
     * instead of replacing the listener.
     */
    protected OnFeedClickListener mOnFeedClickListener = new OnFeedClickListener() {

        @Override
        public void onClick(View view) {
            QAdImmersiveViewBaseController.this.onClick(view);
        }

        @Override
        public void onBindReport(View view) {
            QAdImmersiveViewBaseController.this.onBindReport(view);
        }

    };

    protected void onBindReport(View view) {
        mVrHelper.registerClickVrReport(view);
    }

    /**
     * Views whose id maps to click field 0 are ignored.
     */
    protected void onClick(View view) {
        int btnType = QAdImmersiveUIHelper.createClickField(view.getId());
        if (btnType == 0) {
            return;
        }
        // 反馈按钮交给事件监听方处理
        if (btnType == 104) {
            if (mQAdEventManager != null) {
                mQAdEventManager.sendEvent(37, null);
                return;
            }
        }
        // The VR helper supplies both the report action type and the action field that doClick
        // uses to look up the wrapper.
        AdClickActionInfo actionInfo = mVrHelper.getAdClickActionInfo(btnType);
        doClick(actionInfo.mReportActionType, actionInfo.mActionClickField, btnType, view.getId());
    }

    @CallSuper
    public void onMoreIconClick(View view) {
        Activity activity = getTopActivityIfNotFinish();
        if (activity == null) {
            return;
        }

        // 不产生弹窗的情况
        if (!isDoFeedBackClick()) {
            return;
        }

        IQADFeedBackDialog dialog = createIQADFeedBackDialog(activity, view);
        if (dialog != null) {
            dialog.show(getFeedBackAnchorView());
        }
        initFeedBackVrReport(dialog);
    }
}
