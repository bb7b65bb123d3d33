/*
 * Binds one feed ad's data to a QAdFeedBaseView and drives its exposure reporting, click handling,
 * feedback dialog, action and highlight buttons, broken-window view and skin updates. Data arrives
 * through loadAd(AdFeedInfo, ...), which parses the protocol objects here, or
 * loadAd(QAdFeedDataHolder), which copies data the holder has already prepared. Both paths run
 * handlerAdData to fill the order item, poster and layout-config fields, then initFeedAdView to
 * get or create the view, then bindFeedAdData to attach listeners, build the buttons and bind
 * exposure. The view later calls back through notifyEvent and the click listener, and outcomes
 * reach registered IQAdEvent listeners through sendEvent. Subclasses supply the vid, exposure
 * type, share item, play time, valid-exposure handling and highlight button controller.
 */
package com.tencent.qqlive.qadfeed.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ad.feedad.R;
import com.tencent.qadsdk.IQADPlayer;
import com.tencent.qqlive.bridge.adapter.QADActivityServiceAdapter;
import com.tencent.qqlive.bridge.adapter.QADExtraServiceAdapter;
import com.tencent.qqlive.bridge.adapter.QADSkinServiceAdapter;
import com.tencent.qqlive.ona.protocol.jce.AdAdvertiserInfo;
import com.tencent.qqlive.protocol.pb.AdActionButton;
import com.tencent.qqlive.protocol.pb.AdActionField;
import com.tencent.qqlive.protocol.pb.AdActionTitle;
import com.tencent.qqlive.protocol.pb.AdActionType;
import com.tencent.qqlive.protocol.pb.AdExposureType;
import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPoster;
import com.tencent.qqlive.protocol.pb.AdFeedDataType;
import com.tencent.qqlive.protocol.pb.AdFeedExtraShowType;
import com.tencent.qqlive.protocol.pb.AdFeedImagePoster;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdFeedStyle;
import com.tencent.qqlive.protocol.pb.AdFeedVideoInfo;
import com.tencent.qqlive.protocol.pb.AdFeedVideoPoster;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.protocol.pb.AdPageType;
import com.tencent.qqlive.protocol.pb.AdRemarktingItem;
import com.tencent.qqlive.protocol.pb.AdReportType;
import com.tencent.qqlive.protocol.pb.AdShareItem;
import com.tencent.qqlive.protocol.pb.BrokenWindowInfo;
import com.tencent.qqlive.qadcommon.actionbutton.IQAdHighLightBtnListener;
import com.tencent.qqlive.qadcommon.actionbutton.QAdActButtonBaseController;
import com.tencent.qqlive.qadcommon.actionbutton.QAdActionWrapper;
import com.tencent.qqlive.qadcommon.actionbutton.QAdFeedActButtonController;
import com.tencent.qqlive.qadcommon.actionbutton.QAdHighLightBtnController;
import com.tencent.qqlive.qadcommon.encryption.QADAdxEncryDataUtils;
import com.tencent.qqlive.qadcommon.util.QAdStringUtil;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.data.AdPlayerData;
import com.tencent.qqlive.qadcore.event.IQAdEvent;
import com.tencent.qqlive.qadcore.event.IQAdEventObject;
import com.tencent.qqlive.qadcore.event.QAdEventManager;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadexposure.QAdExposure;
import com.tencent.qqlive.qadfeed.animation.IQAdFeedAnimationController;
import com.tencent.qqlive.qadfeed.event.QAdNoInterestingEvent;
import com.tencent.qqlive.qadfeed.listener.IQAdFeedListener;
import com.tencent.qqlive.qadfeed.model.AdFeedInfoExtKt;
import com.tencent.qqlive.qadfeed.model.AdFeedInfoExtraData;
import com.tencent.qqlive.qadfeed.model.QAdFeedActionBtnData;
import com.tencent.qqlive.qadfeed.model.QAdFeedDataGenerate;
import com.tencent.qqlive.qadfeed.model.QAdFeedDataHolder;
import com.tencent.qqlive.qadfeed.model.QAdFeedVrClickInfo;
import com.tencent.qqlive.qadfeed.report.FeedAdReport;
import com.tencent.qqlive.qadfeed.report.IFeedVrProvider;
import com.tencent.qqlive.qadfeed.report.QAdFeedVrHelper;
import com.tencent.qqlive.qadfeed.utils.QAdFeedDataHelper;
import com.tencent.qqlive.qadreport.adaction.baseaction.QAdActionHandler;
import com.tencent.qqlive.qadreport.adaction.baseaction.VideoReportInfo;
import com.tencent.qqlive.qadreport.adaction.jceconverter.PBConvertUtils;
import com.tencent.qqlive.qadreport.adaction.splitpageaction.QAdFeedSplitPageParamsGetter;
import com.tencent.qqlive.qadreport.adaction.splitpageaction.QAdSplitPageActionHandler;
import com.tencent.qqlive.qadreport.adaction.splitpageaction.QAdSplitPageParamsBaseGetter;
import com.tencent.qqlive.qadreport.adclick.AdClickActionInfo;
import com.tencent.qqlive.qadreport.adclick.QAdClickHandler;
import com.tencent.qqlive.qadreport.adclick.QAdClickInfo;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;
import com.tencent.qqlive.qadreport.adexposure.QAdChannelVisibleChangeManager;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadreport.core.QAdFeedBackReportInfo;
import com.tencent.qqlive.qadreport.core.QAdReporter;
import com.tencent.qqlive.qadreport.dataportrait.QAdDataPortraitManager;
import com.tencent.qqlive.qadreport.universal.QAdFeedFunnelMTAReport;
import com.tencent.qqlive.qadskin.IQAdSkinChangedListener;
import com.tencent.qqlive.qadskin.QAdSkinType;
import com.tencent.qqlive.qaduikit.common.dialog.QADFeedBackDialogBuilder;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.FeedBackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.IQADFeedBackDialog;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.IQADFeedbackVariableDislikeItemDialog;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.ComplainFeedbackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.model.QAdExtraInfo;
import com.tencent.qqlive.qaduikit.feed.model.QAdFeedDataInfo;
import com.tencent.qqlive.qaduikit.feed.preload.QAdFeedViewComponentType;
import com.tencent.qqlive.qaduikit.feed.preload.cache.IQAdFeedViewCache;
import com.tencent.qqlive.qaduikit.feed.preload.cache.QADFeedViewCacheManager;
import com.tencent.qqlive.qaduikit.feed.uiconfig.AdConfigLayoutParams;
import com.tencent.qqlive.qaduikit.feed.uiconfig.IFeedLayoutConfig;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.qaduikit.feed.view.IQAdFeedViewListener;
import com.tencent.qqlive.qaduikit.feed.view.IQAdFeedViewPlayListener;
import com.tencent.qqlive.qaduikit.feed.view.QAdFeedBaseView;
import com.tencent.qqlive.qaduikit.interfaces.OnColorMappingListener;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qaduikit.interfaces.OnViewSizeChangeListener;
import com.tencent.qqlive.qadutils.FeedBackItemUtils;
import com.tencent.qqlive.qadutils.QAdFeedConfigManager;
import com.tencent.qqlive.qadutils.QAdFeedbackUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdUNDataHelper;
import com.tencent.qqlive.qadutils.devreport.QAdExtraReportListenerManager;
import com.tencent.qqlive.qadutils.watchdog.QADFlowWatchDog;
import com.tencent.qqlive.utils.HandlerUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements several listener interfaces so one instance receives view callbacks, channel
 * visibility changes, highlight-button updates, skin changes, data requests from QAdFeedVrHelper
 * and feedback dialog option clicks. The constructor registers the instance with the skin service,
 * and onDestroy unregisters it.
 */
public abstract class QAdFeedBaseController implements IQAdFeedListener, IQAdFeedViewListener,
        QAdChannelVisibleChangeManager.ChannelVisibleChangeListener, IQAdHighLightBtnListener,
        IQAdSkinChangedListener, IFeedVrProvider, IQADFeedBackDialog.OnOptionClickListener {

    /**
     * Query parameter name that onOptionClick appends to the complaint URL, carrying the ad hash
     * code into the complaint report.
     */
    public static final String INFO_HASH_CODE = "info_hash_code";
    private static final String TAG = "[QAd]QAdFeedBaseController";
    protected Context mContext;
    /**
     * Stays null until initFeedAdView or initFeedAdViewByDataHolder obtains a view. Both methods
     * return early once it is set, so a controller keeps its first view across later loads.
     */
    public volatile QAdFeedBaseView mQAdFeedBaseView;
    /**
     * Cleared by resetExposureParam each time new ad data is taken.
     */
    boolean mRemarktingViewShow;
    protected AdOrderItem mAdOrderItem;
    protected AdFeedInfo mAdFeedInfo;
    protected AdFeedImagePoster mAdFeedImagePoster;
    protected AdFeedCycleCardPoster mAdFeedCycleCardPoster;
    /**
     * UI-facing data, built from the posters in handlerAdData(AdFeedInfo, int) or copied from the
     * data holder; this is what the view's bindData receives.
     */
    protected volatile QAdFeedDataInfo mQAdFeedInfo;
    protected AdFeedVideoPoster mAdFeedVideoPoster;
    /**
     * Passed to the layout config lookup in handlerAdData; it defaults to false and is visible
     * within the package.
     */
    boolean mSecondaryPage = false;
    /**
     * Used with the AdFeedInfo reference to decide whether a load can be skipped, and passed to
     * the classic feedback dialog.
     */
    private int mUiSizeType;
    AdFeedVideoInfo mVideoInfo = null;
    /**
     * Set through setExposureParams. On a detail page exposure binding uses scene 4 instead of 3,
     * exposure is checked at bind time, and no channel id is tracked.
     */
    private boolean mDetailPage = false;
    /**
     * Given to the view in initFeedListener; a size change is turned into event 41 for the
     * registered listeners.
     */
    protected OnViewSizeChangeListener mViewSizeChangedListener = () -> onViewSizeChanged();
    /**
     * Channel the exposure is counted against, resolved in initExposureParam. It is compared with
     * channel visibility changes and added to the data portrait counter on valid exposure.
     */
    private String mExpChannelId;
    private volatile IFeedLayoutConfig mIFeedLayoutConfig;
    /**
     * Maps player event ids forwarded by notifyEvent to handlers that push the change into the
     * view. Only ids 1, 43 and 3 have entries, and onPlayEvent ignores any other id. An
     * instance-initializer subclass of HashMap lets the lambdas reach this controller's view
     * field.
     */
    private HashMap<Integer, IPlayerCallback> mPlayerCallbacks = new HashMap<Integer, IPlayerCallback>() {
        {
            put(1, (eventId, params) -> {
                if (mPlayerCallbacks == null) {
                    return;
                }
                // Event 1 carries the player data as its second argument; the length and type
                // checks stop a short or differently typed argument list from throwing.
                if (params != null && params.length >= 2 && params[1] instanceof AdPlayerData) {
                    AdPlayerData playerData = (AdPlayerData) params[1];
                    mQAdFeedBaseView.onPlayStart(playerData);
                }
            });
            put(43, (eventId, params) -> {
                if (mPlayerCallbacks == null) {
                    return;
                }
                // Event 43 carries the new mute flag as its first argument, e.g. params {false}
                // calls onMuteChanged(false).
                if (params != null && params.length >= 1 && params[0] instanceof Boolean) {
                    mQAdFeedBaseView.onMuteChanged((Boolean) params[0]);
                }
            });

            put(3, (eventId, params) -> {
                if (mPlayerCallbacks == null) {
                    return;
                }
                // Event 3 needs no arguments and only tells the view that playback failed.
                mQAdFeedBaseView.onPlayError();
            });
        }
    };
    /**
     * Created lazily by initAnimController when the data holder has broken-window info, then
     * reused across holder loads.
     */
    private QAdFeedAnimationController mAnimController;
    /**
     * Rebuilt by checkShowBrokenView on each load. While it exists it receives every notifyEvent
     * call and mute changes.
     */
    private QAdFeedBrokenViewController mBrokenViewController;
    /**
     * Weak reference to the exposure parent from setExposureParams, so the controller does not
     * keep that object reachable; once it is collected, exposure binding receives a null alias.
     */
    private WeakReference<Object> mExposureAliasRef;
    /**
     * Last skin seen; onSkinChanged compares with it so that the highlight button is rebuilt only
     * when the skin actually changes.
     */
    private QAdSkinType mCurrentSkinType;
    /**
     * Random UUID made once per controller; every click carries it, and the no-charge click report
     * sends it encrypted.
     */
    protected String mRequestId;
    private QAdEventManager mQAdEventManager;
    /**
     * Set once loadAd(QAdFeedDataHolder) accepts a holder. From then on handlerAdData,
     * initFeedAdView, bindFeedAdData and the exposure listener take their data-holder branches.
     */
    protected QAdFeedDataHolder mDataHolder;
    protected QAdVrReportParams mVrParams;
    /**
     * Action per clickable field. doClick looks the field up here and stops when no action exists
     * for it; onAttachToWindow and onDetachFromWindow also read it to decide on download
     * listening.
     */
    protected Map<AdActionField, QAdActionWrapper> mAdActionMap;
    /**
     * Passed to the layout config lookup; it stays 0 unless set from within the package.
     */
    int mCellWidth;
    /**
     * Replaced on each bind. The previous instance's download listener is unregistered first, so a
     * replaced controller stops receiving download callbacks.
     */
    private volatile QAdFeedActButtonController mQAdFeedActButtonController;
    private volatile QAdHighLightBtnController mQAdHighLightBtnController;
    /**
     * Callbacks from QAdExposure after bind. Both skip reporting while a top-picture ad is in the
     * not-interested state.
     */
    private QAdExposure.QAdExposureListener mQAdExposureListener = new QAdExposure.QAdExposureListener() {
        @Override
        public void onOriginReport(Object parent) {
            if (needDoNothing()) {
                return;
            }
            // With a data holder the origin VR report is built from holder data; otherwise the
            // helper reports from what setLogInfo gave it.
            if (mDataHolder != null) {
                mVrHelper.reportOriginExposure(mDataHolder);
            } else {
                mVrHelper.doVrOriginReport();
            }
        }

        @Override
        public void onValidReport(Object parent) {
            if (needDoNothing()) {
                return;
            }
            // The subclass hook runs before the channel count and the VR report.
            handlerValidExposure();
            final AdOrderItem orderItem = mAdOrderItem;
            final String orderId = orderItem == null ? null : orderItem.order_id;
            QAdLog.i(TAG, "onValidReport, channelId = " + mExpChannelId + ", orderId = " + orderId);
            // Adds one valid exposure to the channel's ad exposure count. On a detail page the
            // channel id is null, so nothing is counted there.
            if (mExpChannelId != null) {
                QAdDataPortraitManager.getInstance().addAdExpCount(mExpChannelId, 1);
            }
            if (mDataHolder != null) {
                // Marks the shared holder as effectively exposed before the effect report is sent
                // from its data.
                mDataHolder.setEffectiveExposure(true);
                mVrHelper.reportEffectExposure(mDataHolder);
            } else {
                mVrHelper.doVrEffectReport();
            }
        }
    };
    /**
     * Receives download and install progress from the action button controller and mirrors it onto
     * the view and the highlight button.
     */
    private QAdActButtonBaseController.OnApkDownloadListener mOnApkDownloadListener = new QAdActButtonBaseController.OnApkDownloadListener() {
        @Override
        public void onDownloadTaskStateChanged(final String downloadKey, final String pkgName,
                final int state, final float progress) {
            // The subclass hook runs for every state; only states 12, 13 and 16 also refresh the
            // highlight button.
            doDownloadTaskStateChanged(pkgName, state);
            if (state == 12 ||
                    state == 13 ||
                    state == 16) {
                final QAdHighLightBtnController highLightBtnController = getQAdHighLightBtnController();
                if (highLightBtnController != null) {
                    // Stores the current highlight state and applies it to the button again with
                    // true as the second argument.
                    highLightBtnController.putHighLightState();
                    highLightBtnController.setActionButtonHighLight(highLightBtnController.getHighlightState(), true);
                }
            }
        }

        @Override
        public void onInstallStateChanged() {
            QAdHighLightBtnController btnController = getQAdHighLightBtnController();
            if (btnController != null) {
                // A change in install state drops the stored highlight state.
                btnController.removeHighLightState();
            }
        }

        @Override
        public void updateActBtnIcon(final String iconUrl, final int type) {
            final QAdFeedBaseView baseView = getQAdFeedBaseView();
            if (baseView != null) {
                baseView.updateActBtnIcon(iconUrl, type);
            }
        }

        @Override
        public void updateActBtnText(String text) {
            QAdLog.i(TAG, "updateActBtnText text = " + text);
            final QAdFeedBaseView baseView = getQAdFeedBaseView();
            if (baseView != null) {
                // The same text goes to both the normal and the mask action button.
                baseView.updateActBtnText(text);
                baseView.updateMaskActBtnText(text);
            }
        }

        @Override
        public void updateMaskActBtnText(String text) {
            final QAdFeedBaseView baseView = getQAdFeedBaseView();
            if (baseView != null) {
                baseView.updateMaskActBtnText(text);
            }
        }

        @Override
        public void updateMaskActBtnIcon(String iconUrl, int type) {
            //目前不显示遮罩的icon
        }
    };
    /**
     * Click entry point for the view's clickable children. Both callbacks do nothing while a
     * top-picture ad is in the not-interested state.
     */
    private OnFeedClickListener mOnFeedClickListener = new OnFeedClickListener() {
        @Override
        public void onBindReport(View view) {
            if (needDoNothing()) {
                return;
            }
            mVrHelper.registerClickVrReport(view);
        }

        @Override
        public void onClick(final View view) {
            if (needDoNothing()) {
                return;
            }
            // Root-view clicks on feed type 46 stop here; see isIgnoreViewClick.
            if (isIgnoreViewClick(view)) {
                return;
            }
            // The view id becomes a click field, which doClick(View, int) routes to a local
            // handler or to the ad action.
            final int clickField = QAdFeedUIHelper.createClickField(view.getId());
            doClick(view, clickField);
        }
    };

    /**
     * Lets the view map server colors through the host's color mapping service.
     */
    private OnColorMappingListener mOnColorMappingListener = new OnColorMappingListener() {
        @Override
        public Integer getMappingColorValueInt(String originColor) {
            return QADExtraServiceAdapter.getMappingColorValueInt(originColor);
        }
    };

    /**
     * Click context shared by every click from this controller: onTouch writes the touch
     * coordinates, and the four-argument doClick writes play time and measured size just before
     * the click runs.
     */
    protected QAdStandardClickReportInfo.ClickExtraInfo mExtraInfo = new QAdStandardClickReportInfo.ClickExtraInfo();

    protected QAdFeedVrHelper mVrHelper;

    /**
     * Creates the request id, event manager and VR helper and records the current skin. The VR
     * helper receives this controller as its data provider, so it can call getAdOrderItem,
     * getAdView and the other provider methods.
     */
    protected QAdFeedBaseController(Context context) {
        mContext = context;
        mRequestId = AdCoreUtils.getUUID();
        mQAdEventManager = new QAdEventManager();
        mCurrentSkinType = QADSkinServiceAdapter.getSkinType();
        // Paired with unregisterSkinChangeListener in onDestroy.
        registerSkinChangeListener();
        mVrHelper = new QAdFeedVrHelper(this);
    }

    /**
     * Holder counterpart of bindFeedAdData, in the same order, but the buttons are built from
     * holder data. Listeners are attached before bindData, and exposure is bound once the buttons
     * exist.
     */
    private void bindFeedAdDataByDataHolder() {
        final QAdFeedDataInfo adFeedDataInfo = getQAdFeedInfo();
        initFeedListener();
        mQAdFeedBaseView.bindData(adFeedDataInfo);
        initActionButtonByDataHolder();
        initHighLightButtonByDataHolder();
        initExposureParam();
        checkLayoutVisibleByExtraData();
    }

    /**
     * Sends the click to the extra report listeners with the action and page type of the click. A
     * missing action or type falls back to the UNKNOWN value, e.g. an action whose page_type is
     * null reports AD_PAGE_TYPE_UNKNOWN's value.
     */
    private void callExtraClickReport(QAdClickInfo adClickInfo) {
        adClickInfo.setReportType(1);// 点击需求，设置必传的reportType
        Map<String, Object> extraParams = new HashMap<>();
        int type = AdActionType.AD_ACTION_TYPE_UNKNOWN.getValue();
        extraParams.put("extra_action_type",
                adClickInfo.getAdAction() == null || adClickInfo.getAdAction().action_type == null ? type : adClickInfo.getAdAction().action_type.getValue());
        int pageType = AdPageType.AD_PAGE_TYPE_UNKNOWN.getValue();
        extraParams.put("extra_page_type", adClickInfo.getAdAction() == null ||
                adClickInfo.getAdAction().page_type == null ? pageType : adClickInfo.getAdAction().page_type.getValue());
        // Source type 3, the current order item and the two extra params are passed together.
        QAdExtraReportListenerManager.onClickReport(3,
                getAdOrderItem(),
                extraParams);
    }

    /**
     * 子类必须实现,创建高亮按钮控制器
     *
     * @param adAction
     */
    protected abstract QAdHighLightBtnController createHighLightBtnController(AdActionButton adAction);

    /**
     * Empty hook from IQAdFeedViewListener.
     */
    @Override
    public void firstInitView() {
    }

    /**
     * Does nothing until a highlight controller exists.
     */
    private void checkActBtnHighLight() {
        final QAdHighLightBtnController highLightBtnController = getQAdHighLightBtnController();
        if (highLightBtnController != null) {
            highLightBtnController.checkActBtnHighLight();
        }
    }

    private void checkLayoutVisibleByExtraData() {
        // 不感兴趣
        checkTIBTTopPicLayoutVisible();
    }

    /**
     * Passes both flags straight to QAdExposure; without a bound view nothing is checked.
     */
    private void checkOriginExposure(boolean forceCheckWindowVisible, boolean openProtect) {
        final QAdFeedBaseView baseView = getQAdFeedBaseView();
        if (baseView != null) {
            QAdExposure.checkOriginExposure(baseView, forceCheckWindowVisible, openProtect);
        }
    }

    //TITB大图在不感兴趣的情况下去判断view的布局
    private void checkTIBTTopPicLayoutVisible() {
        // Only the two TIBT top-picture styles are touched. In the not-interested state the bottom
        // cover, poster and top-level pendant are hidden and the not-interested mask is shown;
        // otherwise the reverse.
        if (!isTIBTTopPic()) {
            return;
        }
        boolean invisible = isTIBTTopPicNoInterestingState();
        View bottomCover = mQAdFeedBaseView.getBottomView();
        if (bottomCover != null) {
            mQAdFeedBaseView.getBottomView().setVisibility(invisible ? View.GONE : View.VISIBLE);
        }
        View adPoster = mQAdFeedBaseView.getmAdPosterView();
        if (adPoster != null) {
            mQAdFeedBaseView.getmAdPosterView().setVisibility(invisible ? View.GONE : View.VISIBLE);
        }
        mQAdFeedBaseView.setMaskNoInterestingVisibility(invisible ? View.VISIBLE : View.GONE);
        mQAdFeedBaseView.setQAdTopLevelPendantViewVisible(invisible ? View.GONE : View.VISIBLE);
    }

    /**
     * onCloseBtnClick and option type 1 pass true, and onConfirmClick passes false. The flow
     * reports if asked, then either marks a top-picture ad as not interested and re-lays the view,
     * or sends plain event 10, then tells the animation controller the view is gone.
     */
    private void doDisLike(boolean needReport) {
        if (needReport) {
            doDislikeReport(mAdOrderItem);
        }
        if (isTIBTTopPic()) {
            // Setting the flag first is what makes checkTIBTTopPicLayoutVisible and needDoNothing
            // see the not-interested state. Without extra data the flag cannot be stored, so the
            // layout stays visible.
            if (adFeedInfoExtraData != null) {
                adFeedInfoExtraData.setmNoInteresting(true);
            }
            checkTIBTTopPicLayoutVisible();
            //下面需要走一下事件,设置为不感兴趣
            sendEvent(10,
                    new QAdNoInterestingEvent());
        } else {
            sendEvent(10);
        }
        //不感兴趣时仅仅将feed流自己置为隐藏
        if (getAnimationController() != null) {
            getAnimationController().onFeedAdViewVisibilityChanged(View.GONE);
        }
    }

    /**
     * Builds the feedback report from the order item plus the subclass params; a null order item
     * or a null report info sends nothing.
     */
    private void doDislikeReport(AdOrderItem orderItem) {
        if (orderItem == null) {
            return;
        }
        QAdFeedBackReportInfo reportInfo = QAdFeedBackReportInfo.createPBFeedBackReportInfo(orderItem);
        if (reportInfo != null) {
            reportInfo.setOtherReportParams(getFeedBackReportParams());
            reportInfo.sendReport(null);
        }
    }

    /**
     * Empty hook for subclasses, called on each download state change before the highlight
     * handling.
     */
    protected void doDownloadTaskStateChanged(final String pkgName, final int state) {

    }

    /**
     * VR provider method returning the common click action info for a field; no per-controller
     * state is involved.
     */
    @Override
    public AdClickActionInfo getAdClickActionInfo(int clickField) {
        return QAdFeedVrClickInfo.getCommonClickActionInfo(clickField);
    }

    @Override
    public AdOrderItem getAdOrderItem() {
        return mAdOrderItem;
    }

    /**
     * 返回广告视图
     *
     * @return
     */
    @Override
    public View getAdView() {
        return mQAdFeedBaseView;
    }

    @Override
    public View getAnchorView() {
        QAdFeedBaseView baseView = getQAdFeedBaseView();
        if (baseView != null) {
            return baseView.getAnchorView();
        }
        return null;
    }

    @Nullable
    public IQAdFeedAnimationController getAnimationController() {
        return mAnimController;
    }

    public QAdFeedDataHolder getDataHolder() {
        return mDataHolder;
    }

    /**
     * 返回根视图
     *
     * @return
     */
    @Override
    public View getFeedView() {
        return mQAdFeedBaseView;
    }

    protected IFeedLayoutConfig getIFeedLayoutConfig() {
        return mIFeedLayoutConfig;
    }

    /**
     * Replaces a server color with the host's mapped color, written as a hex string, when a
     * mapping exists. An empty input or an unmapped color comes back unchanged.
     */
    protected String getMappingColor(String originColor) {
        if (!TextUtils.isEmpty(originColor)) {
            QAdLog.i(TAG, "serverColor:" + originColor);
            Integer bgColor = getMappingBgColorHighLight(originColor);
            if (bgColor != null) {
                originColor = QAdStringUtil.getHexColorString(bgColor);
            }
        }
        return originColor;
    }

    private Integer getMappingBgColorHighLight(String originColor) {
        return QADExtraServiceAdapter.getMappingColorValueInt(originColor);
    }

    /**
     * Returns a new empty bundle each time; subclasses can supply play settings.
     */
    @Override
    public Bundle getPlayConfigBundle() {
        return new Bundle();
    }

    protected QAdFeedActButtonController getQAdFeedActButtonController() {
        return mQAdFeedActButtonController;
    }


    public QAdFeedBaseView getQAdFeedBaseView() {
        return mQAdFeedBaseView;
    }

    @Override
    public QAdFeedDataInfo getQAdFeedDataInfo() {
        return getQAdFeedInfo();
    }

    private QAdHighLightBtnController getQAdHighLightBtnController() {
        return mQAdHighLightBtnController;
    }

    public QAdFeedDataInfo getQAdFeedInfo() {
        return mQAdFeedInfo;
    }

    /**
     * 子类必须实现，返回曝光vid
     *
     * @param actionField
     * @return
     */
    protected abstract String getVid(AdActionField actionField);

    /**
     * 子类必须实现，返回曝光类型,用于原始曝光和有效曝光的上报
     *
     * @return 曝光类型{@link AdExposureType }
     */
    protected abstract AdExposureType getExposureType();

    /**
     * 子类实现，返回feed上的分享数据
     *
     * @return
     */
    protected abstract AdShareItem getShareItem();

    /**
     * 设置或者重置曝光相关参数
     */
    private void initExposureParam() {
        // Skipped when no view is bound, so exposure stays unbound until bindFeedAdData runs with
        // a view.
        if (mQAdFeedBaseView == null) {
            return;
        }
        // The alias is null if setExposureParams was never called or its parent has been
        // collected.
        Object adAlias = mExposureAliasRef != null ? mExposureAliasRef.get() : null;
        // Scene argument 4 on a detail page, 3 elsewhere; the listener receives the origin and
        // valid callbacks that follow.
        QAdExposure.bind(mQAdFeedBaseView, mAdOrderItem, true, getExposureType(), mDetailPage ? 4 : 3,
                adAlias, mQAdExposureListener);
        // On a detail page exposure is checked right away, origin with protection on. Clearing the
        // channel id means channel visibility changes no longer trigger origin checks here.
        if (mDetailPage) {
            checkOriginExposure(false, true);
            checkValidExposure();
            mExpChannelId = null;
        } else if (mDataHolder != null) {
            mExpChannelId = mDataHolder.getExpChannelId();
        } else {
            // Without a holder the channel id is the __CHANNEL_ID__ entry of the origin-exposure
            // report map; an empty map leaves mExpChannelId as it was.
            Map<String, String> feedsOriginReportMap = PBConvertUtils.getSpaReportMap(mAdOrderItem,
                    AdReportType.AD_REPORT_TYPE_ORIGIN_EXPOSURE);
            if (!AdCoreUtils.isEmpty(feedsOriginReportMap)) {
                mExpChannelId = feedsOriginReportMap.get("__CHANNEL_ID__");
            }
        }
    }

    /**
     * Holds the not-interested flag for top-picture ads. It is set from outside via
     * setAdFeedInfoExtraData, written by doDisLike and read by isTIBTTopPicNoInterestingState.
     */
    AdFeedInfoExtraData adFeedInfoExtraData;


    public void checkShowBrokenView(AdFeedInfo adFeedInfo) {
        // Any previous broken-window view is removed first, so a reload with data that lacks valid
        // broken-window info leaves none.
        if (mBrokenViewController != null) {
            mBrokenViewController.removeBrokenView();
            mBrokenViewController = null;
        }
        if (adFeedInfo == null) {
            return;
        }
        // Created only for that extra show type, with broken-window info that has a video vid or
        // URL.
        if (adFeedInfo.extra_show_type == AdFeedExtraShowType.AD_FEED_EXTRA_TYPE_BROKEN_WINDOW &&
                adFeedInfo.broken_window_info != null && isBrokenWindowInfoVaild(adFeedInfo.broken_window_info)
        ) {
            mBrokenViewController = new QAdFeedBrokenViewController(mContext, adFeedInfo.broken_window_info,
                    mQAdFeedBaseView, AdFeedInfoExtKt.isNineVersionUIStyle(mAdFeedInfo));
        }
    }

    private boolean isBrokenWindowInfoVaild(final BrokenWindowInfo brokenWindowInfo) {
        // Valid when at least one of vid and URL is non-empty; e.g. an empty vid with a set URL
        // passes.
        if (TextUtils.isEmpty(brokenWindowInfo.video_vid) && TextUtils.isEmpty(brokenWindowInfo.video_url)) {
            QAdLog.e(TAG, "broken window info is invaild");
            return false;
        }
        return true;
    }

    /**
     * 子类实现,用于一些广告所特有的字段存每个item中的一些扩展信息，
     *
     * @return
     */
    protected void initClickActionInfo() {
        // The base implementation fills the VR helper's common click action info, which
        // doClick(View, int) later looks up by click field.
        mVrHelper.initCommonClickActionInfo();
    }

    /**
     * 初始化子item上的视图
     */
    protected void initFeedAdView() {
        // Holder loads use the holder-specific path, which also applies the IP theme flag and the
        // holder's skin.
        if (mDataHolder != null) {
            initFeedAdViewByDataHolder();
            return;
        }
        IFeedLayoutConfig feedLayoutConfig = getIFeedLayoutConfig();
        if (feedLayoutConfig == null) {
            return;
        }
        // An existing view is reused, so a later load with another layout config keeps the first
        // view and only rebinds it.
        if (mQAdFeedBaseView != null) {
            QAdLog.i(TAG, "initFeedAdView return,mQAdFeedBaseView has init");
            return;
        }
        // The preload cache is tried first for a root view; the factory creates one when caching
        // is off or the cache returns null.
        if (QADFeedViewCacheManager.isUseCacheView()) {
            mQAdFeedBaseView = (QAdFeedBaseView) QADFeedViewCacheManager.getInstance().getView(mContext, IQAdFeedViewCache.PreloadParams.forGetView(
                    feedLayoutConfig, QAdFeedViewComponentType.ROOT
            ));
        }
        if (mQAdFeedBaseView == null) {
            mQAdFeedBaseView = QAdFeedViewFactory.create(mContext,
                    feedLayoutConfig.getAdFeedType(), feedLayoutConfig.isNineVersionUI());
        }
        mQAdFeedBaseView.initView(feedLayoutConfig);
        mQAdFeedBaseView.registerQAdFeedViewListener(this);
        // The initial skin follows the global skin service; onSkinChanged updates it afterwards.
        mQAdFeedBaseView.setSkinType(QADSkinServiceAdapter.getSkinType() == QAdSkinType.DARK ?
                FeedViewSkinType.DARK : FeedViewSkinType.DEFAULT);
    }

    /**
     * 初始化feed根视图点击监听
     */
    private void initFeedListener() {
        QAdFeedBaseView baseView = getQAdFeedBaseView();
        if (baseView != null) {
            baseView.initFeedClickListener(mOnFeedClickListener);
            baseView.initColorMappingListener(mOnColorMappingListener);
            baseView.initViewSizeChangeListener(mViewSizeChangedListener);
        }
    }

    /**
     * Reports dislike and sends event 37; unlike doDisLike it leaves the not-interested flag,
     * layout and animation untouched.
     */
    private void doClickFeedBackBtn() {
        doDislikeReport(mAdOrderItem);
        onFeedClose();
    }

    /**
     * 初始化可高亮按钮
     */
    private void initHighLightButton() {
        // Needs an action button in the image poster. onSkinChanged also calls it on a skin
        // change, which recreates the highlight controller.
        if (mAdFeedImagePoster == null) {
            return;
        }
        if (mAdFeedImagePoster.action_button == null) {
            return;
        }
        mQAdHighLightBtnController = createHighLightBtnController(mAdFeedImagePoster.action_button);
        QAdHighLightBtnController highLightBtnController = getQAdHighLightBtnController();
        if (highLightBtnController == null) {
            return;
        }
        // The highlight state is computed and applied to the button before this controller
        // subscribes to later highlight and color callbacks.
        highLightBtnController.checkActBtnHighLight();
        highLightBtnController.setActionButtonHighLight(highLightBtnController.getHighlightState(), false);
        highLightBtnController.initHighLightBtnListener(this);
    }

    private void initHighLightButtonByDataHolder() {
        // The holder path passes null instead of the poster's action button; a null return from
        // the subclass leaves no highlight button.
        mQAdHighLightBtnController = createHighLightBtnController(null);
        QAdHighLightBtnController highLightBtnController = getQAdHighLightBtnController();
        if (highLightBtnController == null) {
            return;
        }
        highLightBtnController.checkActBtnHighLight();
        highLightBtnController.setActionButtonHighLight(highLightBtnController.getHighlightState(), false);
        highLightBtnController.initHighLightBtnListener(this);
    }

    /**
     * Compares by reference: the same AdFeedInfo object with the same size type counts as
     * unchanged, while an equal but new object triggers a reload.
     */
    private boolean isNotNeedRefresh(AdFeedInfo adFeedInfo, int uiSizeType) {
        return (mAdFeedInfo == adFeedInfo && uiSizeType == mUiSizeType);
    }

    private boolean isTIBTTopPic() {
        if (mAdFeedInfo == null) {
            return false;
        }
        if (mAdFeedInfo.feed_style == AdFeedStyle.AD_FEED_STYLE_TIBT_TOPPIC ||
                mAdFeedInfo.feed_style == AdFeedStyle.AD_FEED_STYLE_TIBT_TOPPIC_CORNER) {
            return true;
        }
        return false;
    }

    private boolean isTIBTTopPicNoInterestingState() {
        if (!isTIBTTopPic()) {
            return false;
        }
        // The not-interested state needs both a top-picture style and extra data whose flag is
        // set.
        return adFeedInfoExtraData != null && adFeedInfoExtraData.ismNoInteresting();
    }

    /**
     * TIBT大图处于不感兴趣状态时略过上报
     *
     * @return
     */
    private boolean needDoNothing() {
        return isTIBTTopPicNoInterestingState();
    }

    /**
     * Handles event 13. It subscribes to channel visibility, rechecks the highlight, hands the
     * attach params to the VR page params and registers for download updates when any action
     * downloads; onDetachFromWindow undoes these subscriptions.
     */
    private void onAttachToWindow(Object... params) {
        QAdLog.d(TAG, "onAttachToWindow");
        QAdChannelVisibleChangeManager.getInstance().registerChannelVisibleChangeListener(this);
        checkActBtnHighLight();
        mVrHelper.updateVrPageParams(params);
        if (mQAdFeedActButtonController != null && QAdUNDataHelper.hasDownloadAd(mAdActionMap)) {
            mQAdFeedActButtonController.registerApkDownloadListener();
        }
    }

    private void onCloseBtnClick(final View view) {
        doDisLike(true);
    }

    private void onDetachFromWindow() {
        // Download listening and channel subscription are dropped on detach, so a detached view
        // gets no further download or visibility updates.
        if (mQAdFeedActButtonController != null && QAdUNDataHelper.hasDownloadAd(mAdActionMap)) {
            mQAdFeedActButtonController.unRegisterApkDownloadListener();
        }
        QAdChannelVisibleChangeManager.getInstance().unregisterChannelVisibleChangeListener(this);
        QAdHighLightBtnController highLightBtnController = getQAdHighLightBtnController();
        if (highLightBtnController != null) {
            highLightBtnController.onDetachFromWindow();
        }
    }

    private void onFeedClose() {
        // Event 37 tells registered listeners the feed was closed through the feedback button.
        sendEvent(37);
    }

    /**
     * Shows the feedback dialog anchored to the tapped view. It returns early with no view, no
     * unfinished top activity, feedback disabled for the poster, or no dialog built.
     */
    public void onMoreIconClick(final View view) {
        if (view == null) {
            return;
        }
        final Activity topActivity = getTopActivityIfNotFinish();
        if (topActivity == null) {
            return;
        }
        if (!isDoFeedBackClick()) {
            return;
        }
        final IQADFeedBackDialog dialog = createIQADFeedBackDialog(topActivity, mVrParams, view);
        if (dialog == null) {
            return;
        }
        // VR reporting for the dialog is set up only once the dialog is actually shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                mVrHelper.initFeedBackVrReport(dialog, view);
            }
        });
        dialog.show(view);
    }

    private void onMuteIconClick() {
        sendEvent(42);
    }

    private void onPlayEvent(int eventId, Object... objects) {
        // Player events reach the view only when it implements IQAdFeedViewPlayListener; ids with
        // no registered handler are ignored.
        if (!(mQAdFeedBaseView instanceof IQAdFeedViewPlayListener)){
            return;
        }
        if (mPlayerCallbacks.get(eventId) != null){
            mPlayerCallbacks.get(eventId).onPlayEvent( eventId,objects);
        }
    }

    private void onViewSizeChanged() {
        sendEvent(41);
    }

    /**
     * Handles events 11 and 18; because of CallSuper, overrides must call this so the highlight
     * and exposure checks still run.
     */
    @CallSuper
    protected void onViewExposure() {
        if (needDoNothing()) {
            return;
        }
        QAdLog.d(TAG, "onViewExposure");
        checkActBtnHighLight();
        // Origin is checked before valid exposure, with both flags off.
        checkOriginExposure(false, false);
        checkValidExposure();
    }

    protected void onWindowVisibilityChanged(Object... params) {
        if (needDoNothing()) {
            return;
        }
        // Expects the window visibility as an Integer first param; anything else is ignored.
        if (params == null || params.length == 0 || !(params[0] instanceof Integer)) {
            return;
        }
        int windowVisibility = (int) params[0];
        if (windowVisibility == View.VISIBLE) {
            // On VISIBLE, origin exposure is checked with a forced window-visibility check, and
            // protection is on only outside the detail page.
            checkOriginExposure(true, !mDetailPage);
        }
    }

    private void registerSkinChangeListener() {
        QADSkinServiceAdapter.registerSkinChangeListener(this);
    }

    @Override
    public void registerListener(IQAdEvent adEvent) {
        if (mQAdEventManager != null) {
            mQAdEventManager.register(adEvent);
        }
    }

    /**
     * Runs at the start of each data load, so both button controllers start their exposure state
     * fresh for the new ad.
     */
    private void resetExposureParam() {
        QAdLog.i(TAG, "resetExposureParam");
        mRemarktingViewShow = false;
        if (mQAdFeedActButtonController != null) {
            mQAdFeedActButtonController.resetExposureParam();
        }
        if (mQAdHighLightBtnController != null) {
            mQAdHighLightBtnController.resetExposureParam();
        }
    }

    /**
     * Empty in the base; subclasses can override to receive a player.
     */
    public void setPlayer(IQADPlayer player) {
    }

    private void setImageAspectRatio() {
        // Copies the poster image ratio into the layout config once both exist for the new data.
        if (mQAdFeedInfo != null && mQAdFeedInfo.mPosterItem != null) {
            mIFeedLayoutConfig.setAspectRatio(mQAdFeedInfo.mPosterItem.imageRatio);
        }
    }

    /**
     * Sends a no-charge click report with the shared click info, encrypted request id and subclass
     * params. The last argument says whether the highlight button is currently highlighted.
     * Nothing is sent without an order item or when the report info cannot be built.
     */
    void reportInsFreeReport(final int actionType, final String vid, final int clickField) {
        if (mAdOrderItem != null) {
            QAdStandardClickReportInfo pbClickReportInfo = QAdStandardClickReportInfo.createPBClickReportInfo(
                    mAdOrderItem, null, actionType,
                    1, mExtraInfo, QADAdxEncryDataUtils.encryDataWithRequestId(mRequestId),
                    getClickReportParams(clickField));
            if (pbClickReportInfo != null) {
                QAdReporter.reportClickNoChargeEvent(pbClickReportInfo, vid,
                        mQAdHighLightBtnController != null && mQAdHighLightBtnController.isButtonHighLight());
            }
        }
    }

    public void sendEvent(int eventCode) {
        sendEvent(eventCode, null);
    }

    public void setAdFeedInfoExtraData(AdFeedInfoExtraData adFeedInfoExtraData) {
        this.adFeedInfoExtraData = adFeedInfoExtraData;
    }

    /**
     * Stores the expanded state on the UI data; ignored before data has been loaded.
     */
    public void setDynamicCardExpanded(boolean expanded) {
        if (mQAdFeedInfo != null) {
            mQAdFeedInfo.setDynamicCardExpanded(expanded);
        }
    }

    /**
     * initExposureParam reads the alias and the detail flag, so values set after a bind only take
     * effect on the next bind.
     */
    public void setExposureParams(Object parent, Map<String, Object> pageParam, boolean detailPage) {
        mExposureAliasRef = new WeakReference<>(parent);
        mDetailPage = detailPage;
        mVrHelper.setPageParams(pageParam);
    }

    @Override
    public void unRegisterListener(IQAdEvent adEvent) {
        if (mQAdEventManager != null) {
            mQAdEventManager.unRegister(adEvent);
        }
    }

    @Override
    public void updateActBtnBgColor(final int color, final float alpha) {
        // Posted through HandlerUtils rather than run inline; the view is read when the runnable
        // runs, so a view bound in between receives the update.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                QAdFeedBaseView baseView = getQAdFeedBaseView();
                if (baseView != null) {
                    baseView.updateActBtnBgColor(color, alpha);
                }
            }
        });
    }

    @Override
    public void updateActBtnColor(final String color) {
        // Same deferred pattern as the background color update.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                QAdFeedBaseView baseView = getQAdFeedBaseView();
                if (baseView != null) {
                    baseView.updateActBtnColor(color);
                }
            }
        });
    }

    @Override
    public void updateActBtnSeparateBgColor(final int color, final float alpha) {
        // Same deferred pattern, for the separate background color.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                final QAdFeedBaseView baseView = getQAdFeedBaseView();
                if (baseView != null) {
                    baseView.updateActBtnSeparateBgColor(color, alpha);
                }
            }
        });
    }

    @Override
    public void updateBannerColor(boolean mainColorCache) {

    }

    /**
     * Unlike the color updates, this runs on the caller's thread.
     */
    @Override
    public void updateHighlightState(final boolean isHighlight) {
        final QAdFeedBaseView baseView = getQAdFeedBaseView();
        if (baseView != null) {
            baseView.updateIsHighLight(isHighlight);
        }
    }

    /**
     * Expects a view to be bound already.
     */
    public void updateTheme(int theme) {
        mQAdFeedBaseView.updateTheme(theme);
    }

    @Override
    public void updateUI(final int type) {
    }

    /**
     * Hands the code and optional payload to the event manager, which holds the IQAdEvent
     * listeners added through registerListener.
     */
    protected void sendEvent(int eventCode, IQAdEventObject eventObject) {
        if (mQAdEventManager != null) {
            mQAdEventManager.sendEvent(eventCode, eventObject);
        }
    }

    private void unregisterSkinChangeListener() {
        QADSkinServiceAdapter.unregisterSkinChangeListener(this);

    }

    /**
     * True for exactly six action type values, e.g. 1030 gives true and 1022 gives false; the
     * result becomes the direct-download flag of QAdClickInfo.
     */
    protected boolean isNeedDownloadDirect(int actionType) {
        return actionType == 1021
                || actionType == 1023
                || actionType == 1029
                || actionType == 1031
                || actionType == 1030
                || actionType == 1032;
    }

    protected VideoReportInfo getVRClickReportInfo(int clickPosKey) {
        return mVrHelper.getVRClickReportInfo(clickPosKey);
    }

    /**
     * 子类如果需要加一些特殊的策略，需要自行复写，不过依旧走的是基类的这个方法
     *
     * @param actionType
     * @param actionFiled
     * @param clickField
     * @param clickPosKey
     */
    protected void doClick(int actionType, AdActionField actionFiled, int clickField, int clickPosKey) {
        // Funnel step 1 is logged before the action runs; step 2 or 3 follows in the click
        // listener's onFinish.
        QAdFeedFunnelMTAReport.doFeedAdMTAClickStepReport(1,
                mAdOrderItem, actionType, QAdUNDataHelper.convertFeedUNIType(
                        getVid(actionFiled)));
        RelativeLayout baseView = getQAdFeedBaseView();
        // Size is read at click time; with no view bound, the width and height from the previous
        // click remain.
        if (mExtraInfo != null) {
            mExtraInfo.playTime = getPlayTime();
            if (baseView != null) {
                mExtraInfo.width = baseView.getMeasuredWidth();
                mExtraInfo.height = baseView.getMeasuredHeight();
            }
        }
        doClick(actionType, actionFiled, true, clickField, clickPosKey);
    }

    /**
     * Builds the full click info and passes it to QAdClickHandler. doCallback controls third-party
     * reporting, and the four-argument overload passes true.
     */
    protected void doClick(int actionType, AdActionField actionFiled, boolean doCallback, int clickField, int clickPosKey) {
        Map<AdActionField, QAdActionWrapper> adActionMap = mAdActionMap;
        QAdActionWrapper actionWrapper = adActionMap != null ? adActionMap.get(actionFiled) : null;
        AdRemarktingItem remarktingItem = QAdFeedDataHelper.getRemarktingAd(mAdFeedImagePoster);
        String remarketingUrl = null;
        // A remarketing redirect is used only when the action downloads and the poster carries a
        // remarketing item with a non-empty redirect context.
        if (QAdUNDataHelper.getAdDownloadAction(actionWrapper) != null && remarktingItem != null) {
            if (!TextUtils.isEmpty(remarktingItem.ad_redirect_context)) {
                remarketingUrl = remarktingItem.ad_redirect_context;
            }
        }
        // A field with no action in mAdActionMap ends the click here, with no report.
        if (actionWrapper == null) {
            return;
        }
        Map<String, Object> vrReportParams = mVrParams != null ? mVrParams.getReportParams() : null;
        // Landing-page parameters combine feed info, click context, play time, VR click info,
        // advertiser info, VR report params and the vid and sdtfrom for the field.
        QAdSplitPageParamsBaseGetter paramsGetter = new QAdFeedSplitPageParamsGetter.Builder(mContext, actionType, mAdFeedInfo, mExtraInfo, getPlayTime(), getVRClickReportInfo(clickPosKey))
                .setVid(getVid(actionFiled)).setSdtfrom(getSdtfrom(actionFiled)).setAdFeedImagePoster(mAdFeedImagePoster).setAdAdvertiserInfo(getAdAdvertiserInfo())
                .setExtraVrParam(vrReportParams).build();
        // Only clicks on the action button may jump to an app market.
        boolean clickActionBtn = QAdFeedDataHelper.isClickActionBtn(clickField);
        QAdClickInfo adClickInfo = new QAdClickInfo.Builder()
                .setAdAction(actionWrapper.mAdAction)
                .setAdOrderItem(mAdOrderItem)
                .setAdSplitPageParams(paramsGetter.buildParams())
                .setAdType(103)
                .setDownloadState(mQAdFeedActButtonController != null ? mQAdFeedActButtonController.getDownloadState() : 0)
                .setExtraInfo(mExtraInfo)
                .setOtherReportParams(getClickReportParams(clickField))
                .setReportActionType(actionType)
                .setReportThirdParty(doCallback)
                .setRequestId(mRequestId)
                .setVideoReportInfo(getVRClickReportInfo(clickPosKey))
                .setNeedDownloadDirect(isNeedDownloadDirect(actionType))
                .setAdShareItem(getShareItem())
                .setUniAdType(QAdUNDataHelper.convertFeedUNIType(getVid(actionFiled)))
                .setAdRedirectContext(remarketingUrl)
                .setCanJumpMarket(clickActionBtn)
                .setAdClickListener(new QAdClickInfo.AdClickListener() {
                    // Runs after the action handler finishes and logs the funnel step from the
                    // handler type.
                    @Override
                    public void onFinish(QAdActionHandler handler, QAdStandardClickReportInfo clickReportInfo) {
                        // 落地页跳转为2，其余跳转为3
                        QAdFeedFunnelMTAReport.doFeedAdMTAClickStepReport(handler instanceof QAdSplitPageActionHandler ?
                                2 : 3, clickReportInfo);

                    }
                }).build(mContext);
        // The click is logged to the flow watchdog and the extra report listeners before it runs.
        QADFlowWatchDog.dumpJump(adClickInfo.toString());
        callExtraClickReport(adClickInfo);
        QAdClickHandler.doClick(adClickInfo);
    }

    /**
     * Empty by default; subclasses return a value per action field.
     */
    protected String getSdtfrom(AdActionField actionField) {
        return "";
    }

    protected abstract long getPlayTime();

    /**
     * Used by onViewExposure and by detail-page binding; overriding it changes both.
     */
    protected void checkValidExposure() {
        QAdFeedBaseView baseView = getQAdFeedBaseView();
        if (baseView != null) {
            QAdExposure.checkValidExposure(baseView, true, null);
        }
    }

    /**
     * Called from the valid exposure callback before the channel count and VR report, unless the
     * ad is in the not-interested state.
     */
    protected abstract void handlerValidExposure();

    /**
     * 子类实现，处理一些特别的参数或者都实现这个方法
     *
     * @param adInfo
     * @param uiSizeType
     */
    protected void handlerAdData(AdFeedInfo adInfo, int uiSizeType) {
        // With a data holder set, the arguments are ignored and all fields come from the holder.
        if (mDataHolder != null) {
            handlerAdData();
            return;
        }
        if (adInfo == null) {
            QAdLog.i(TAG, "handlerAdData fail ---> adFeedInfo is null");
            return;
        }
        // Exposure state is reset as soon as new data is taken, before any parsing.
        this.mAdFeedInfo = adInfo;
        resetExposureParam();
        this.mAdOrderItem = adInfo.order_item;
        this.mUiSizeType = uiSizeType;
        //数据解析
        if (adInfo.data_type == AdFeedDataType.AD_FEED_DATA_TYPE_IMAGE_POSTER) {
            this.mAdFeedImagePoster = QAdFeedDataHelper.createAdFeedImagePoster(adInfo);
            this.mAdFeedVideoPoster = null;
            this.mVideoInfo = null;
        } else if (adInfo.data_type == AdFeedDataType.AD_FEED_DATA_TYPE_VIDEO_POSTER) {
            mAdFeedVideoPoster = QAdFeedDataHelper.createAdFeedVideoPoster(adInfo);
            mAdFeedImagePoster = null;
            mVideoInfo = null;
            if (mAdFeedVideoPoster != null) {
                //原有mAdFeedImagePoster也保存下来，目前视频广告的很多图片信息可直接取视频字段内的
                this.mAdFeedImagePoster = mAdFeedVideoPoster != null ? mAdFeedVideoPoster.image_poster : null;
                this.mVideoInfo = mAdFeedVideoPoster.video_info;
            }
        } else if (adInfo.data_type == AdFeedDataType.AD_FEED_DATA_TYPE_CYCLE_CARD_POSTER) {
            this.mAdFeedCycleCardPoster = QAdFeedDataHelper.createAdFeedCycleCardPoster(adInfo);
        }
        // 通过实际的feedstyle和dataStyle获取真实ADfeedtype
        int adFeedStyle = QAdFeedDataHelper.createAdFeedStyle(adInfo);
        int dataStyle = QAdFeedDataHelper.createAdFeedDataStyle(adInfo);
        AdConfigLayoutParams adConfigLayoutParams = new AdConfigLayoutParams();
        adConfigLayoutParams.setNineVersion(AdFeedInfoExtKt.isNineVersionUIStyle(mAdFeedInfo));
        mIFeedLayoutConfig = QAdFeedConfigManager.getInstance().getLayoutConfigWithParams(mContext, adFeedStyle, dataStyle, uiSizeType, mCellWidth, mSecondaryPage, adConfigLayoutParams);
        // 转为通用的FeedInfo 数据决出feedstyle与datatype, feedstyle由AdFeedLayout类型定义, 专门用于视图展示, datatype表示广告展示形式;
        mQAdFeedInfo = QAdFeedDataGenerate.createImageFeedInfo(mAdFeedImagePoster, mAdFeedVideoPoster, mAdFeedCycleCardPoster, adFeedStyle, mVideoInfo, mIFeedLayoutConfig);
        mQAdFeedInfo.setLightInteractionItem(QAdFeedDataHelper.getLightInteractionItem(mAdFeedInfo));
        // 初始化vr依赖的bean
        mVrHelper.setLogInfo(adFeedStyle, adInfo, mVideoInfo, mAdFeedImagePoster);
        // The action map is rebuilt from the new response, so the previous ad's actions are
        // replaced.
        mAdActionMap = QAdUNDataHelper.convertResponse(adInfo);
        setImageAspectRatio();
    }

    /**
     * Holder path: copies posters, UI data, feed style and action map that the holder has already
     * prepared instead of parsing.
     */
    private void handlerAdData() {
        mAdFeedInfo = mDataHolder.getAdFeedInfo();
        resetExposureParam();
        mAdOrderItem = mAdFeedInfo.order_item;
        mAdFeedImagePoster = mDataHolder.getAdFeedImagePoster();
        mAdFeedVideoPoster = mDataHolder.getAdFeedVideoPoster();
        mAdFeedCycleCardPoster = mDataHolder.getAdFeedCycleCardPoster();
        mVideoInfo = mDataHolder.getVideoInfo();
        mQAdFeedInfo = mDataHolder.getQAdFeedInfo();
        mVrHelper.setLogInfo(mDataHolder.getFeedStyle(), mAdFeedInfo, mVideoInfo, mAdFeedImagePoster);
        mAdActionMap = mDataHolder.getAdActionMap();
        handlerAdDataRelatedToUiSizeType();
    }

    /**
     * Split out so forceRefresh can take a new size type and layout config without re-reading the
     * rest.
     */
    private void handlerAdDataRelatedToUiSizeType() {
        mUiSizeType = mDataHolder.getFeedUISizeType();
        mIFeedLayoutConfig = mDataHolder.getIFeedLayoutConfig();
    }

    /**
     * Updates data, click info and VR params without creating or binding a view.
     */
    @Override
    public void handleAdInfoAndVrParams(AdFeedInfo adFeedInfo, int uiSizeType, QAdVrReportParams params) {
        handlerAdData(adFeedInfo, uiSizeType);
        initClickActionInfo();
        mVrHelper.initVrReportParams(params);
    }

    /**
     * Reports a complaint click with the rsApiUrl query parameter and the order's report key and
     * param. seq is the __SEQ__ entry parsed with 0 as default, or an empty string when the
     * feedback report map is empty; a null uri or order item only logs.
     */
    protected void doComplainReport(final AdOrderItem adOrderItem, Uri uri, final String showLayerType) {
        if (uri == null || adOrderItem == null) {
            QAdLog.e(TAG, "complainUri is " + uri + ", orderItem = " + adOrderItem);
            return;
        }
        final String rsApiUrl = uri.getQueryParameter("rsApiUrl");
        final String orderId = adOrderItem.order_id;
        final Map<String, String> feedbackReportMap = PBConvertUtils.getSpaReportMap(adOrderItem, AdReportType.AD_REPORT_TYPE_FEEDBACK);
        final String seq = AdCoreUtils.isEmpty(feedbackReportMap) ? "" : String.valueOf(QADUtil.parseInt(
                feedbackReportMap.get("__SEQ__"), 0));
        FeedAdReport.reportComplainClick(showLayerType, orderId, seq, adOrderItem.ad_report_key,
                adOrderItem.ad_report_param, rsApiUrl);
    }

    /**
     * Routes a click field: 0 is ignored; 7, 42, 19, 108 and 104 go to the feedback dialog, event
     * 40, close, mute and the feedback button. Any other field is looked up in the VR helper and,
     * if found, runs the full click with the view id as click position key.
     */
    public void doClick(final View view, final int clickField) {
        if (clickField == 0) {
            QAdLog.i(TAG, "doClick, clickField invalid, clickField = " + clickField);
            return;
        }
        if (clickField == 7) {
            onMoreIconClick(view);
            return;
        }
        if (clickField == 42) {
            sendEvent(40);
            return;
        }
        if (clickField == 19) {
            onCloseBtnClick(view);
            return;
        }
        if (clickField == 108) {
            onMuteIconClick();
            return;
        }
        if (clickField == 104) {
            doClickFeedBackBtn();
            return;
        }
        AdClickActionInfo adClickActionInfo = mVrHelper.getAdClickActionInfo(clickField);
        if (adClickActionInfo != null) {
            doClick(adClickActionInfo.mReportActionType, adClickActionInfo.mActionClickField, clickField, view.getId());
        }
    }

    /**
     * Null by default; subclasses add extra params to the dislike report.
     */
    protected Map<String, String> getFeedBackReportParams() {
        return null;
    }

    /**
     * Prefers the variable dislike dialog, with this controller as listener. When none can be
     * built, it falls back to a classic dialog with dislike and complaint items; without feed info
     * or image poster it returns null.
     */
    protected @Nullable
    IQADFeedBackDialog createIQADFeedBackDialog(final @NonNull Activity activity,
            final QAdVrReportParams vrReportParams,
            final View anchor) {
        if (mAdFeedInfo == null || mAdFeedImagePoster == null) {
            return null;
        }
        final IQADFeedbackVariableDislikeItemDialog variableDialog = QAdFeedbackUtils.createQAdFeedbackVariableDislikeItemDialog(
                activity,
                mAdFeedInfo,
                mAdFeedImagePoster.feed_back_info,
                4,
                this,
                vrReportParams,
                anchor
        );

        if (variableDialog != null) {
            return variableDialog;
        }

        FeedBackItem dislikeItem = FeedBackItemUtils.createDislikeFeedBackItem(mAdFeedInfo);
        FeedBackItem complainItem = mAdFeedImagePoster != null ? FeedBackItemUtils.createComplainFeedBackItem(mAdFeedInfo, mAdFeedImagePoster.feed_back_info) : null;
        final QADFeedBackDialogBuilder feedBackDialogBuilder = new QADFeedBackDialogBuilder();
        feedBackDialogBuilder.
                setActivity(activity).
                setComplainItem(complainItem).
                setDislikeItem(dislikeItem).
                setDialogStyle(1).
                setUISizeType(mUiSizeType).
                setFeedBackOptionClickListener(this);
        return feedBackDialogBuilder.build();
    }

    /**
     * Detaches the view from its parent and stops skin callbacks.
     */
    @Override
    public void onDestroy() {
        if (mQAdFeedBaseView != null) {
            QADUtil.safeRemoveChildView(mQAdFeedBaseView);
        }
        unregisterSkinChangeListener();

    }

    /**
     * Variable-dialog confirmation: a null item is ignored, otherwise doDisLike runs with false,
     * so no dislike report is sent from here.
     */
    @Override
    public void onConfirmClick(View anchor, DislikeItem item) {
        if (item == null) {
            return;
        }
        doDisLike(false);
    }

    @Override
    public void onCancelClick() {

    }

    /**
     * Complaints from the variable dialog take the same path as classic option clicks.
     */
    @Override
    public void onComplainClick(View anchor, ComplainFeedbackItem item) {
        onOptionClick(item);
    }

    @Override
    public void onCancelClick(View anchor) {

    }

    /**
     * Only a channel turning visible matters. The highlight is rechecked for any channel, while
     * origin exposure is checked only for this ad's exposure channel.
     */
    @Override
    public void onChannelVisibleChanged(String channelId, boolean visible) {
        if (!visible) {
            return;
        }
        QAdLog.i(TAG, "onChannelVisibleChanged");
        checkActBtnHighLight();
        if (!TextUtils.isEmpty(mExpChannelId) && mExpChannelId.equals(channelId)) {
            checkOriginExposure(false, false);
        }
    }

    /**
     * Raw-info load. Unchanged data is skipped unless forced; otherwise it parses, fills click
     * info, gets the view, binds, applies VR params, rebuilds the broken-window view and passes
     * the exposure channel id to the view.
     */
    @Override
    public void loadAd(AdFeedInfo adFeedInfo, int uiSizeType, boolean forceRefresh, QAdVrReportParams params) {
        QAdLog.i(TAG, "loadAd, uiSizeType = " + uiSizeType + ", forceRefresh = " + forceRefresh + ", hashcode = " + hashCode());
        if (isNotNeedRefresh(adFeedInfo, uiSizeType) && !forceRefresh) {
            QAdLog.i(TAG, "data not change");
            return;
        }
        // Stored first; the click path and the feedback dialog both read mVrParams.
        mVrParams = params;
        handlerAdData(adFeedInfo, uiSizeType);
        initClickActionInfo();
        initFeedAdView();
        bindFeedAdData();
        mVrHelper.initVrReportParams(params);
        checkShowBrokenView(adFeedInfo);
        if (mQAdFeedBaseView != null) {
            mQAdFeedBaseView.setChannelId(mExpChannelId);
        }
    }

    /**
     * Holder load, ignored for a null holder or info, or for the same holder with the same info
     * and size type. Unlike the raw load it gives the holder to the VR helper through initData
     * instead of initClickActionInfo and initVrReportParams, and sets up the animation controller.
     */
    public void loadAd(QAdFeedDataHolder dataHolder) {
        if (dataHolder == null || dataHolder.getAdFeedInfo() == null) {
            QAdLog.i(TAG, "mDataHolder is null or AdFeedInfo is null! dataHolder = " + dataHolder);
            return;
        }
        if (mDataHolder == dataHolder && mAdFeedInfo == dataHolder.getAdFeedInfo() && mUiSizeType == dataHolder.getFeedUISizeType()) {
            QAdLog.i(TAG, "mDataHolder not change");
            return;
        }
        mDataHolder = dataHolder;
        mVrHelper.initData(dataHolder);
        mVrParams = dataHolder.getVrParams();
        handlerAdData(mDataHolder.getAdFeedInfo(), mDataHolder.getFeedUISizeType());
        initFeedAdView();
        bindFeedAdData();
        checkShowBrokenView(dataHolder.getAdFeedInfo());
        initAnimController();
        if (mQAdFeedBaseView != null) {
            mQAdFeedBaseView.setChannelId(mExpChannelId);
        }
    }

    /**
     * Re-reads size type and layout config from the current holder and binds again, keeping any
     * view already created; without a holder it does nothing.
     */
    public void forceRefresh() {
        if (mDataHolder == null || mDataHolder.getAdFeedInfo() == null) {
            return;
        }
        handlerAdDataRelatedToUiSizeType();
        initFeedAdView();
        bindFeedAdData();
    }

    private void initAnimController() {
        // Needs broken-window info in the holder; the controller is created once and gets fresh
        // data on each holder load.
        if (!QAdFeedDataHelper.hasBrokenWindowInfo(mDataHolder)) {
            return;
        }
        if (mAnimController == null) {
            mAnimController = new QAdFeedAnimationController();
        }
        mAnimController.setData(mContext, mDataHolder);
    }

    /**
     * Expects a bound view. Listeners are set before bindData and buttons before exposure binding,
     * and the not-interested layout is applied last, after bindData.
     */
    public void bindFeedAdData() {
        if (mDataHolder != null) {
            bindFeedAdDataByDataHolder();
            return;
        }
        //组装事件监听事件
        QAdFeedDataInfo adFeedDataInfo = getQAdFeedInfo();
        initFeedListener();
        mQAdFeedBaseView.bindData(adFeedDataInfo);
        initActionButton();
        initHighLightButton();
        initExposureParam();
        checkLayoutVisibleByExtraData();
    }

    private void initActionButtonByDataHolder() {
        QAdLog.i(TAG, "initActionButton");
        // Without button data from the holder no new button controller is built.
        QAdFeedActionBtnData actionBtnData = mDataHolder.getActionBtnData();
        if (actionBtnData == null) {
            return;
        }
        if (mQAdFeedActButtonController != null) {
            mQAdFeedActButtonController.unRegisterApkDownloadListener();
        }
        mQAdFeedActButtonController = new QAdFeedActButtonController(mContext, actionBtnData.getAdActionWrapper(), actionBtnData.getActionTitle(),
                actionBtnData.getMaskActionTitle());
        mQAdFeedActButtonController.setOnApkDownloadListener(mOnApkDownloadListener);
        // Download updates are subscribed right away when the holder marks the button as able to
        // download.
        if (actionBtnData.isCanDownload()) {
            mQAdFeedActButtonController.registerApkDownloadListener();
        }
    }

    private void initActionButton() {
        QAdLog.i(TAG, "initActionButton");
        // Built from the action-button field's action, the poster's title and the subclass mask
        // title.
        QAdActionWrapper tempAction = QAdFeedDataHelper.getAdActionWrapper(mAdActionMap, AdActionField.AD_ACTION_FIELD_ACTION_BTN);
        if (mQAdFeedActButtonController != null) {
            mQAdFeedActButtonController.unRegisterApkDownloadListener();
        }
        mQAdFeedActButtonController = new QAdFeedActButtonController(mContext, tempAction, QAdFeedDataHelper.getActionTitle(mAdFeedImagePoster),
                getMaskActionTitle());
        mQAdFeedActButtonController.setOnApkDownloadListener(mOnApkDownloadListener);
        // Download updates are subscribed when any action in the map downloads.
        if (QAdUNDataHelper.hasDownloadAd(mAdActionMap)) {
            mQAdFeedActButtonController.registerApkDownloadListener();
        }
    }

    /**
     * 子类按需求进行重写，用于返回遮罩按钮文案
     *
     * @return
     */
    protected AdActionTitle getMaskActionTitle() {
        // Null by default; subclasses return the mask button title.
        return null;
    }

    /**
     * Only an unfinished top activity can host the feedback dialog.
     */
    @Nullable
    private Activity getTopActivityIfNotFinish() {
        final Activity activity = QADActivityServiceAdapter.getTopActivity();
        return activity != null && !activity.isFinishing() ? activity : null;
    }


    /**
     * Feedback is offered only when the image poster exists and its feedback info allows it.
     */
    protected boolean isDoFeedBackClick() {
        if (mAdFeedImagePoster == null) {
            return false;
        }
        return FeedBackItemUtils.isDoFeedBackClick(mAdFeedImagePoster.feed_back_info);
    }

    /**
     * A null view is ignored, as is the root view on feed type 46; e.g. a tap on ad_feed_root with
     * type 46 returns true, while the same tap on another type goes on.
     */
    protected boolean isIgnoreViewClick(final View view) {
        if (view == null) {
            return true;
        }
        return view.getId() == R.id.ad_feed_root &&
                getIFeedLayoutConfig() != null && getIFeedLayoutConfig().getAdFeedType() == 46;
    }

    /**
     * Option type 1 dislikes with a report. Type 2 opens the complaint page, then sends the
     * complaint report with the hash code appended to the URL and a show layer converted from 7;
     * other types are ignored.
     */
    @Override
    public void onOptionClick(FeedBackItem item) {
        if (item == null) {
            return;
        }
        if (item.getOptionType() == 1) {
            doDisLike(true);
        } else if (item.getOptionType() == 2) {
            QAdFeedbackUtils.jumpComplainH5(item.getComplainUrl(), item.getAdHashCode());
            Uri uri = Uri.parse(item.getComplainUrl());
            uri = uri.buildUpon().appendQueryParameter(INFO_HASH_CODE, String.valueOf(item.getAdHashCode())).build();
            int showLayerType = QAdFeedDataHelper.convertShowLayerType(7);
            doComplainReport(mAdOrderItem, uri, String.valueOf(showLayerType));
        }
    }

    /**
     * The view skin follows each notification, while the highlight button is rebuilt only when the
     * skin differs from the last one seen.
     */
    @Override
    public void onSkinChanged(final QAdSkinType qAdSkinType) {
        if (mQAdFeedBaseView != null) {
            mQAdFeedBaseView.setSkinType(qAdSkinType == QAdSkinType.DARK ? FeedViewSkinType.DARK : FeedViewSkinType.DEFAULT);
        }
        if (qAdSkinType != mCurrentSkinType) {
            //目前只管高亮按钮的颜色
            initHighLightButton();
        }
        mCurrentSkinType = qAdSkinType;
    }

    /**
     * Gesture clicks on template video go straight to the VR helper's click report.
     */
    @Override
    public void onGestureResult(@NonNull View view, @NonNull HashMap<String, String> reportMap) {
        //模版视频点击上报直接调用mVrHelper即可
        mVrHelper.doClickReport(view, reportMap);
    }

    /**
     * Keeps the latest touch coordinates in the shared click info, so the next click report
     * carries them; a null argument leaves them unchanged.
     */
    @Override
    public void onTouch(QAdExtraInfo extraInfo) {
        if (extraInfo != null) {
            mExtraInfo.downX = extraInfo.downX;
            mExtraInfo.downY = extraInfo.downY;
            mExtraInfo.upX = extraInfo.upX;
            mExtraInfo.upY = extraInfo.upY;
        }
    }

    /**
     * Returns false in the base; subclasses that play video override it.
     */
    @Override
    public boolean isPlayEnable() {
        return false;
    }

    /**
     * Only the broken-window view reacts to mute changes here.
     */
    public void onMuteStateChange(boolean isMute) {
        QAdLog.i(TAG, "onMuteStateChange:" + isMute);
        if (mBrokenViewController != null) {
            mBrokenViewController.onMuteStateChange(isMute);
        }
    }

    /**
     * The broken-window controller sees every event first. Then ids 11 and 18 trigger exposure, 13
     * attach, 12 detach, 16 window visibility and 1, 43 and 3 player updates; other ids reach only
     * the broken-window controller.
     */
    @Override
    public void notifyEvent(int eventId, Object... params) {
        if (mBrokenViewController != null) {
            mBrokenViewController.onNotifyEvent(eventId, params);
        }
        switch (eventId) {
            case 11:
            case 18:
                onViewExposure();
                break;
            case 13:
                onAttachToWindow(params);
                break;
            case 12:
                onDetachFromWindow();
                break;
            case 16:
                onWindowVisibilityChanged(params);
                break;
            case 1:
            case 43:
            case 3:
                onPlayEvent(eventId,params);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化子item上的视图(DataHolder数据)
     */
    private void initFeedAdViewByDataHolder() {
        // Same flow as initFeedAdView, but the IP theme flag is set before initView and the skin
        // comes from the holder.
        IFeedLayoutConfig feedLayoutConfig = getIFeedLayoutConfig();
        if (feedLayoutConfig == null) {
            return;
        }
        if (mQAdFeedBaseView != null) {
            QAdLog.i(TAG, "initFeedAdView return,mQAdFeedBaseView has init");
            return;
        }
        if (QADFeedViewCacheManager.isUseCacheView()) {
            mQAdFeedBaseView = (QAdFeedBaseView) QADFeedViewCacheManager.getInstance().getView(mContext, IQAdFeedViewCache.PreloadParams.forGetView(
                    feedLayoutConfig, QAdFeedViewComponentType.ROOT
            ));
        }
        if (mQAdFeedBaseView == null) {
            mQAdFeedBaseView = QAdFeedViewFactory.create(mContext, feedLayoutConfig.getAdFeedType(), feedLayoutConfig.isNineVersionUI());
        }
        // The flag is true when the holder has a non-empty IP theme color.
        mQAdFeedBaseView.setHasIpThemeColor(!TextUtils.isEmpty(mDataHolder.getIpThemeColor()));
        mQAdFeedBaseView.initView(feedLayoutConfig);
        mQAdFeedBaseView.registerQAdFeedViewListener(this);
        mQAdFeedBaseView.setSkinType(mDataHolder.getSkinType() == QAdSkinType.DARK ?
                FeedViewSkinType.DARK : FeedViewSkinType.DEFAULT);
    }

    /**
     * Advertiser info is taken from the image and video posters.
     */
    protected AdAdvertiserInfo getAdAdvertiserInfo() {
        return QAdFeedDataHelper.getAdAdvertiserInfo(mAdFeedImagePoster, mAdFeedVideoPoster);
    }

    /**
     * Null by default; subclasses add extra params to click reports for a field.
     */
    protected Map<String, String> getClickReportParams(int clickField) {
        return null;
    }

    /**
     * Handler type stored in mPlayerCallbacks; it receives the event id and the raw params from
     * notifyEvent.
     */
    interface IPlayerCallback {
        void onPlayEvent(int eventId, Object... objects);
    }
}
