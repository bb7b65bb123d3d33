/*
 * Drives the interactive immersive ad view. It turns player callbacks, node events, clicks and ad
 * events into view updates and outgoing events sent through sendEvent. Each onNodeDataUpdate
 * configures shaking, rebuilds the sub-controllers for the bottom three-card area, end mask,
 * progress bar, download five-element block and optional title layout, then starts cover blurring.
 * Blurring is asynchronous: startBlur registers a one-shot pre-draw listener that sizes and starts
 * the blur, and the result returns through onBitmapBlur, which posts setBlurRunnable to paint the
 * background and end-mask poster. mCurrentViewVisible, set by visibility node events, gates
 * progress updates, showing the end mask and auto replay, while two flags make the center shake
 * view appear and disappear once per playback.
 */
package com.tencent.qqlive.immersivead;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.qqlive.imagelib.utils.UIUtils;
import com.tencent.qqlive.immersivead.interactive.QAdInteractiveImmersiveActBtnHandler;
import com.tencent.qqlive.immersivead.interactive.QAdInteractiveImmersiveEndMaskController;
import com.tencent.qqlive.immersivead.interactive.QAdInteractiveImmersiveProgressController;
import com.tencent.qqlive.immersivead.interactive.QAdInteractiveImmersiveRightFloatController;
import com.tencent.qqlive.immersivead.interactive.QAdInteractiveImmersiveThreeCardController;
import com.tencent.qqlive.immersivead.interactive.QAdInteractiveImmersiveTitleLayoutController;
import com.tencent.qqlive.immersivead.qadevent.QAdDownLoadStateParams;
import com.tencent.qqlive.immersivead.qadevent.QAdUpdateActionIconParams;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ViewHooker;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdImmersiveAnimationInfo;
import com.tencent.qqlive.protocol.pb.AdLightInteractionItem;
import com.tencent.qqlive.protocol.pb.AppDownloadChannelInfo;
import com.tencent.qqlive.qadcommon.fiveelement.QAdDownloadFiveElementController;
import com.tencent.qqlive.qadcommon.fiveelement.QQLiveFeedFiveElementController;
import com.tencent.qqlive.qadcommon.util.notch.QAdNotchAdapter;
import com.tencent.qqlive.qadconfig.adinfo.QAdFeedAdConfig;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.data.AdPlayerData;
import com.tencent.qqlive.qadcore.event.IQAdEventObject;
import com.tencent.qqlive.qadcore.widget.shake.QAdPriorityShakeController;
import com.tencent.qqlive.qadcore.widget.shake.QAdShakeData;
import com.tencent.qqlive.qadcore.widget.shake.ShakeCenter;
import com.tencent.qqlive.qadcore.widget.shake.ShakeViewType;
import com.tencent.qqlive.qadcore.widget.shake.report.QAdShakeVRReport;
import com.tencent.qqlive.qadreport.adclick.AdClickActionInfo;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadstorage.QAdExpiredStorage;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.FeedBackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.ComplainFeedbackItem;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedConfigDefine;
import com.tencent.qqlive.qaduikit.feed.constants.QAdImmersiveUIHelper;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.feed.model.QAdMaskEndItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;
import com.tencent.qqlive.qaduikit.immersive.QAdInteractiveImmersiveView;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveThreeCardView;
import com.tencent.qqlive.qadutils.QAdFeedbackUtils;
import com.tencent.qqlive.qadutils.QAdFrequencyUtil;
import com.tencent.qqlive.qadutils.QAdImmersiveCoverBlurManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public class QAdInteractiveImmersiveViewController<ImmersiveView extends QAdInteractiveImmersiveView>
        extends QAdImmersiveViewBaseController<ImmersiveView>
        implements QAdInteractiveImmersiveActBtnHandler.IActBtnCallback, QAdImmersiveCoverBlurManager.BlurResultListener {
    private static final String TAG = "NImmController";

    /**
     * Fallback blur target size, used only while the view is still unmeasured and the config flag
     * read by useDefaultValue is on; an unmeasured view then blurs at 1080 by 1920.
     */
    public static final int DEF_TARGET_WIDTH = 1080;
    public static final int DEF_TARGET_HEIGHT = 1920;

    /**
     * Set true only by onPlayerClick and cleared on player start and in updateView, so the pause
     * icon appears only when the pause follows a tap on the player.
     */
    private boolean mCanShowPauseIcon;
    private QAdInteractiveImmersiveRightFloatController mRightFloatController;
    protected QAdInteractiveImmersiveActBtnHandler mActBtnHandler;
    protected QAdInteractiveImmersiveThreeCardController mThreeCardController;
    protected QAdInteractiveImmersiveEndMaskController mEndMaskController;
    private QAdImmersiveCoverBlurManager mCoverBlurManager;// 自定义高斯模糊管理类
    private QAdInteractiveImmersiveProgressController mProgressController;
    private QAdDownloadFiveElementController mFiveElementController;// 下载五要素模块
    protected QAdInteractiveImmersiveTitleLayoutController mTitleLayoutController;

    /**
     * Fixed in initController from the runtime type; chooses the horizontal shake item and the
     * horizontal variant of the shake-ad check.
     */
    protected boolean mIsHorizontal;
    protected QAdPriorityShakeController mShakeController;
    /**
     * Looked up again in each updateView; while it is null, updateShakeShowingState does nothing.
     */
    protected FrameLayout mShakeLayout;
    /**
     * Together with mHasHideCenterShake, this makes each shake view transition happen once per
     * playback; onPlayerStart clears both flags.
     */
    protected boolean mHasShowCenterShake;
    protected boolean mHasHideCenterShake;

    /**
     * Written by onViewVisibilityChanged and read by the replay runnable and the player callbacks,
     * so it is volatile.
     */
    protected volatile boolean mCurrentViewVisible = false;

    /**
     * Last blur result, kept across data updates so startBlur can reuse it when the cover URL has
     * not changed.
     */
    private Drawable mBlurDrawable;

    /**
     * Posted by autoLoopPlaybackDelayTime and removed on player start and when the view is hidden;
     * visibility is checked again at run time because the view may leave the screen during the
     * delay.
     */
    private Runnable mReplayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentViewVisible) {
                onEndMaskReplayClick();
            }
        }
    };

    /**
     * Runs from the view's message queue through setBlurToView; the bitmap is checked again
     * because it may have been recycled between blurring and running.
     */
    private Runnable setBlurRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBlurDrawableValidate()) {
                return;
            }

            // 如果使用了优化样式，不需要背景图
            QAdBaseImmersiveViewDataHelper dataHelper = mDataHelper;
            if (dataHelper == null || !dataHelper.shouldUseOptimizationThemeStyle()) {
                setBgDrawable(mBlurDrawable);
            }

            // The end-mask poster gets the blur whatever the theme style is.
            setEndMaskPlayerPoster(mBlurDrawable);
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBgDrawable(Drawable drawable) {
        if (mView != null && mView.getBgImageView() != null) {
            mView.getBgImageView().setBackground(drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDefaultDrawable() {
        // Both blur targets start transparent, so a previous ad's blur is not shown while the new
        // blur is pending.
        setBgDrawable(new ColorDrawable(Color.TRANSPARENT));
        setEndMaskPlayerPoster(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * One-shot listener: it removes itself first, so each startBlur produces one blur. Sizes are
     * read here because the view is laid out by the pre-draw pass, and returning false cancels
     * that draw pass.
     */
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            mView.getViewTreeObserver().removeOnPreDrawListener(this);
            int targetWidth = getTargetWidth();
            int targetHeight = getTargetHeight();
            mCoverBlurManager.setTargetWidth(targetWidth);
            mCoverBlurManager.setTargetHeight(targetHeight);
            mCoverBlurManager.blurCover();
            return false;
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void stopBlur() {
        // Removing the listener is harmless when it was never added; releasing the manager stops
        // any blur in progress.
        mView.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        if (mCoverBlurManager != null) {
            mCoverBlurManager.release();
        }
    }

    public QAdInteractiveImmersiveViewController(ImmersiveView view, Context context) {
        // initController runs right after the base constructor and depends on mView and mContext
        // being ready by then.
        super(view, context);
        initController();
    }

    @HookCaller("removeAllViews")
    @HookClass(scope = Scope.ALL_SELF, value = "android.view.ViewGroup")
    public static void INVOKEVIRTUAL_com_tencent_qqlive_immersivead_QAdInteractiveImmersiveViewController_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ViewWeaver_removeAllViews(ViewGroup group) {
        // ViewHooker sees the group before its children are removed; initFiveElementController
        // clears its host through this method.
        ViewHooker.onRemoveAllViews(group);
        group.removeAllViews();
    }

    @Override
    protected void initClickActionInfo() {
        mVrHelper.initInteractiveImmersiveClickActionInfo();
    }

    @Override
    public void onNodeNotifyEvent(int event, Object... params) {
        // Event 16 must carry a Boolean in params[0], which onViewVisibilityChanged reads without
        // checking.
        switch (event) {
            case 1:
                onViewAttachedToWindow();
                break;
            case 2:
                onViewDetachedFromWindow();
                break;
            case 16:
                onViewVisibilityChanged(params);
                break;
            case 36:
                leftSlideAd();
                break;
        }
        // Every event, matched or not, is also passed to the right float controller.
        mRightFloatController.onNotifyEvent(event, params);
    }

    private void onViewDetachedFromWindow() {
        // Pending blur work is dropped when the view leaves the window.
        stopBlur();
        if (mActBtnHandler != null) {
            mActBtnHandler.onViewDetachedFromWindow();
        }
    }

    private void onViewAttachedToWindow() {
        if (mActBtnHandler != null) {
            mActBtnHandler.onViewAttachedToWindow();
        }
    }

    /**
     * Event 36 acts as a tap on the bottom three-card view's action button.
     */
    protected void leftSlideAd() {
        QAdInteractiveImmersiveThreeCardView threeCardView = mView.getBottomLayout();
        if (threeCardView != null) {
            threeCardView.performActionBtnClick();
        }
    }

    @Override
    public void onConfirmClick(View view, DislikeItem dislikeItem) {
        // A null item is ignored; otherwise event 10 is sent, as for feedback option type 1 but
        // without the feedback report.
        if (dislikeItem == null) {
            return;
        }
        sendEvent(10);
    }

    @Override
    public void onCancelClick(View view) {

    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onComplainClick(View view, ComplainFeedbackItem item) {
        onOptionClick(item);
    }

    @Override
    protected void onClick(View view) {
        // The return button is checked by raw id before the click type, and it only finishes the
        // screen when the context is an Activity; otherwise handling goes on by click type.
        int clickType = QAdImmersiveUIHelper.createClickField(view.getId());
        if (view.getId() == R.id.mImageViewReturn
                && mContext instanceof Activity) {
            ((Activity) mContext).finish();
            return;
        }
        if (clickType == 0) {
            return;
        }
        switch (clickType) {
            // Type 12 is consumed here with no action, so the base onClick never sees it.
            case 12:
                break;
            case 29:
                onPraiseClick(view);
                break;
            case 10:
                onEndMaskReplayClick();
                break;
            case 7:
                onMoreIconClick(view);
                break;
            case 40:
                onScreenStatusChange(true);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Wraps the flag into screen status params for event 38; click type 40 is the only caller and
     * always passes true.
     */
    private void onScreenStatusChange(Boolean isVisible) {
        QAdScreenStatusParams qAdScreenStatusParams = new QAdScreenStatusParams(isVisible);
        QAdLog.i(TAG, "onScreenStatusChange");
        sendEvent(38, qAdScreenStatusParams);
    }

    private void onPraiseClick(View view) {
        QAdPraiseParams qAdPraiseParams = new QAdPraiseParams(view);
        QAdLog.i(TAG, "onPraiseClick");
        sendEvent(23, qAdPraiseParams);
    }

    @Override
    public void onOptionClick(FeedBackItem feedBackItem) {
        if (feedBackItem == null) {
            return;
        }
        // Type 1 reports the feedback and then sends event 10, type 2 opens the complaint page for
        // the item's URL, and other types are ignored.
        if (feedBackItem.getOptionType() == 1) {
            doFeedbackReport(getAdOrderItem());
            sendEvent(10);
        } else if (feedBackItem.getOptionType() == 2) {
            QAdFeedbackUtils.jumpComplainH5(feedBackItem.getComplainUrl(), feedBackItem.getAdHashCode());
        }
    }

    @Override
    public void onPlayerStart() {
        super.onPlayerStart();
        QAdLog.i(TAG, "onPlayerStart");
        // A fresh playback hides the pause icon and first frame, cancels any pending auto replay,
        // restarts the three-step animation and rearms the shake flags.
        mCanShowPauseIcon = false;
        mView.setVideoPauseIconShow(false);
        setFirstFrameImageShow(false);
        HandlerUtils.removeCallbacks(mReplayRunnable);
        if (mThreeCardController != null) {
            mThreeCardController.startThreeStepAnimation();
        }
        mHasShowCenterShake = false;
        mHasHideCenterShake = false;
    }

    @Override
    public void onPlayerPause() {
        super.onPlayerPause();
        // The icon shows only when the user tapped the player before this pause.
        mView.setVideoPauseIconShow(mCanShowPauseIcon);
    }

    @Override
    public void onPlayerResume() {
        super.onPlayerResume();
        // Resuming restarts shake detection.
        mShakeController.startShake();
    }

    @Override
    public void onPlayerClick() {
        super.onPlayerClick();
        mCanShowPauseIcon = true;
    }

    @Override
    public void onBitmapBlur(Drawable blur) {
        mBlurDrawable = blur;
        setBlurToView();
    }

    @Override
    public void onPlayerProgress(AdPlayerData medialPlayerData) {
        // The player data is stored even while hidden; only the UI updates are skipped.
        mAdPlayerData = medialPlayerData;
        if (!mCurrentViewVisible) {
            QAdLog.i(TAG, "onPlayerProgress fail, not visible");
            return;
        }
        setProgress(medialPlayerData);
        setFirstFrameImageShow(false);
        updateShakeShowingState(medialPlayerData);
    }

    @Override
    public void onPlayError() {
        super.onPlayError();
        setFirstFrameImageShow(false);
    }

    @Override
    public void onPlayerComplete() {
        // Completion only resets the three-card and title controllers; the end mask is shown
        // through showFinishEndMaskView.
        reset();
    }

    @Override
    public void onEvent(int event, IQAdEventObject object) {
        // Events 28, 29, 30 and 31 are handled here; all others are forwarded unchanged through
        // sendEvent.
        switch (event) {
            case 28:
                onDownLoadStateChange(object);
                break;
            case 29:
                onInstallStateChange(object);
                break;
            case 30:
                onUpdateActionText(object);
                break;
            case 31:
                onUpdateActionIcon(object);
                break;
            default:
                sendEvent(event, object);
                break;
        }
    }

    private void onUpdateActionText(IQAdEventObject object) {

    }

    private void onUpdateActionIcon(IQAdEventObject object) {
        // Anything other than QAdUpdateActionIconParams is ignored.
        if (object == null || !(object instanceof QAdUpdateActionIconParams)) {
            return;
        }
        QAdUpdateActionIconParams params = (QAdUpdateActionIconParams) object;
        mRightFloatController.updateActionIcon(params.iconUrl, params.defaultIcon);
    }

    private void onInstallStateChange(IQAdEventObject object) {

    }

    private void onDownLoadStateChange(IQAdEventObject object) {
        // A null or wrongly typed payload sets the state back to 0.
        if (object != null && (object instanceof QAdDownLoadStateParams)) {
            mDownLoadState = ((QAdDownLoadStateParams) object).downLoadState;
        } else {
            mDownLoadState = 0;
        }
    }

    @Override
    public void showFinishEndMaskView(boolean isShow) {
        // Showing is refused while the view is hidden, but hiding always goes ahead.
        if (isShow && !mCurrentViewVisible) {
            QAdLog.i(TAG, "showFinishEndMaskView fail, not visible");
            return;
        }
        QAdLog.i(TAG, "showFinishEndMaskView, show:" + isShow);
        if (mEndMaskController != null) {
            mEndMaskController.setMaskEndVisibility(isShow);
        }
        if (mEndMaskController != null && isShow) {
            mVrHelper.reportEndMakExposure(mView.getEndMaskLayout());
        }
        if (mView != null) {
            // The top title is shown only while the end mask is hidden.
            mView.showTopTitleView(!isShow);
        }
        if (mShakeController != null) {
            mShakeController.startShake();
        }
        if (isShow) {
            // Long.MAX_VALUE passes both shake thresholds in one call. A shake view not yet shown
            // is set VISIBLE and then GONE straight away, so the center shake ends hidden with
            // both flags set.
            AdPlayerData adPlayerData = new AdPlayerData.AdPlayerDataBuilder()
                    .setDisplayTime(Long.MAX_VALUE).build();
            updateShakeShowingState(adPlayerData);
        }
    }

    @Override
    public void autoLoopPlaybackDelayTime(long allowPlayTime) {
        // A zero or negative delay disables auto replay.
        if (allowPlayTime > 0) {
            HandlerUtils.postDelayed(mReplayRunnable, allowPlayTime);
        }
    }

    @Override
    public int getAutoLoopPlaybackDelayTime() {
        QAdBaseImmersiveViewDataHelper dataHelper = mDataHelper;
        if (dataHelper != null) {
            return dataHelper.getAutoLoopPlaybackDelayTime();
        }
        return -1;
    }

    /**
     * The countdown is passed on to the end mask's next-video tips.
     */
    public void onContinuePlayNextVideo(long countDown) {
        if (mEndMaskController != null) {
            mEndMaskController.startPLayNextVideoTipsRunnable(countDown);
        }
    }

    protected boolean isCurrentViewVisible() {
        return mCurrentViewVisible;
    }

    private void updateShakeShowingState(AdPlayerData adPlayerData) {
        // Works only for shake ads with player data and a shake layout.
        boolean isShakeImmersiveAd = QAdImmersiveUtils.isShakeImmersiveAd(mAdImmersivePoster, mIsHorizontal);
        if (!isShakeImmersiveAd || adPlayerData == null || mShakeLayout == null) {
            return;
        }
        // With a show time of 3000 and an end time of 8000, a display time of 5000 shows the
        // layout and a later 9000 hides it. Both blocks can run in the same call when a jump
        // passes both times.
        long displayTime = adPlayerData.mDisplayTime;

        if (!mHasShowCenterShake && displayTime >= mShakeController.getShakeShowTime()) {
            QAdLog.i(TAG, "show shake center View");
            mHasShowCenterShake = true;
            mShakeLayout.setVisibility(View.VISIBLE);
            mShakeController.startShake();
        }
        if (!mHasHideCenterShake && displayTime >= mShakeController.getShakeEndTime()) {
            QAdLog.i(TAG, "hide shake center View");
            mHasHideCenterShake = true;
            mShakeLayout.setVisibility(View.GONE);
            mShakeController.startShake();
        }
    }

    @Override
    protected View getExposureView() {
        // Exposure is measured on the video layout.
        return mView.getVideoLayout();
    }

    private AdImmersiveAnimationInfo getAdImmersiveAnimationInfo() {
        QAdBaseImmersiveViewDataHelper dataHelper = mDataHelper;
        if (dataHelper != null) {
            return dataHelper.getAnimationInfo();
        }
        return null;
    }

    protected int getTargetWidth() {
        // Returns the measured width. An unmeasured view gives 1080 only when the config flag is
        // on, and 0 otherwise.
        int width = mView.getWidth();
        if (width <= 0 && useDefaultValue()) {
            width = DEF_TARGET_WIDTH;
        }
        return width;
    }

    protected int getTargetHeight() {
        int height = mView.getHeight();
        if (height <= 0 && useDefaultValue()) {
            height = DEF_TARGET_HEIGHT;
        }
        return height;
    }

    protected void initController() {
        // The right float controller is built from the right layout, which must exist at
        // construction time.
        mRightFloatController = new QAdInteractiveImmersiveRightFloatController(mView.getRightLayout());
        mRightFloatController.registerListener(this);
        mActBtnHandler = new QAdInteractiveImmersiveActBtnHandler(mContext);
        mShakeController = new QAdPriorityShakeController(mContext);
        // A shake-triggered click and the end of shaking both bind the report for the view and
        // then forward it as a feed click; returning null satisfies the listener's return type.
        mShakeController.setOnClickListener((View v) -> {
            onBindReport(v);
            mOnFeedClickListener.onClick(v);
            return null;
        });
        mShakeController.setShakingEndListener((View v) -> {
            onBindReport(v);
            mOnFeedClickListener.onClick(v);
            return null;
        });
        // Decided by runtime type, so subclasses other than QAdImmersiveHorizontalViewController
        // count as vertical.
        mIsHorizontal = this instanceof QAdImmersiveHorizontalViewController;
    }

    protected void setFirstFrameImageShow(boolean isShow) {
        if (mView == null) {
            return;
        }
        if (isShow) {
            mView.getContentImageView().setVisibility(View.VISIBLE);
        } else {
            mView.getContentImageView().setVisibility(View.GONE);
        }
    }

    protected void initFiveElementController() {
        // The host is cleared on every update, even when no new five-element block follows, so
        // content from the previous ad never remains.
        ViewGroup fiveElementHost = mView.getFiveElementLayout();
        if (fiveElementHost != null) {
            INVOKEVIRTUAL_com_tencent_qqlive_immersivead_QAdInteractiveImmersiveViewController_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ViewWeaver_removeAllViews(fiveElementHost);
        }

        AppDownloadChannelInfo downloadChannelInfo = getAppDownloadChannelInfo();
        // The block is built only when the host exists and the download channel info has a
        // non-empty permissions URL.
        if (fiveElementHost == null || downloadChannelInfo == null || TextUtils.isEmpty(downloadChannelInfo.permissions_url)) {
            return;
        }
        mFiveElementController = new QQLiveFeedFiveElementController(fiveElementHost, downloadChannelInfo);
        // Screen width minus a 12dp margin on each side; for example, a 1080px screen with d12 =
        // 36px gives 1008.
        int maxWidth = AppUIUtils.getScreenWidth() - 2 * AppUIUtils.getDimen(R.dimen.d12);
        QAdLog.d(TAG, "setDownloadChannelInfo 12dp=" + AppUIUtils.getDimen(R.dimen.d12));
        mFiveElementController.setMaxWidth(maxWidth);
        mFiveElementController.show();
        // The five-element layout height becomes the view's margin, with 12dp used when the height
        // is not yet known.
        int margin = mFiveElementController.getLayoutHeight();
        if (margin <= 0) {
            margin = AppUIUtils.getDimen(R.dimen.d12);
        }
        mView.adjustFiveLayoutLayoutMargin(margin);
    }

    @Override
    protected void onBindReport(View bindView) {
        // Type 29 gets no report binding here. Types 45 and 46 are bound as "ad_turn" with the
        // action type added when report params exist, and every other type goes to the base
        // binding.
        int clickType = QAdImmersiveUIHelper.createClickField(bindView.getId());
        if (clickType == 29) {
            return;
        }
        if ((clickType == 45
                || clickType == 46)
                && mQAdVrReportParams != null) {
            Map<String, Object> reportParams = getShakeReportParams(mQAdVrReportParams.getReportParams(), clickType);
            QAdVrReport.bindVrReport(0, bindView, "ad_turn", reportParams);
        } else {
            super.onBindReport(bindView);
        }
    }

    protected Map<String, Object> getShakeReportParams(Map<String, Object> reportParams, int business) {
        // Works on a copy, so the caller's map is never changed; a null map counts as empty.
        if (reportParams == null) {
            reportParams = new HashMap<>();
        }
        AdClickActionInfo adClickActionInfo = mVrHelper.getAdClickActionInfo(business);
        Map<String, Object> map = new HashMap<>(reportParams);
        map.put("ad_act_type", adClickActionInfo.mReportActionType);
        return map;
    }

    @Override
    public void onNodeDataUpdate(AdFeedInfo adFeedInfo, QAdBaseImmersiveViewDataHelper dataHelper) {
        // The shake config and the view rebuild come before startBlur, because setDefaultDrawable
        // and the blur runnable write to the end mask controller that updateView creates.
        super.onNodeDataUpdate(adFeedInfo, dataHelper);
        updateShakeControllerConfig(adFeedInfo);
        updateView();
        startBlur();
    }

    /**
     * 更新摇一摇配置
     */
    protected void updateShakeControllerConfig(AdFeedInfo adFeedInfo) {
        boolean isShakeImmersiveAd = QAdImmersiveUtils.isShakeImmersiveAd(mAdImmersivePoster, mIsHorizontal);
        // For an ad without shaking, the shake controller keeps its earlier configuration.
        if (!isShakeImmersiveAd) {
            return;
        }
        AdLightInteractionItem adLightInteractionItem = mAdImmersivePoster.light_interaction_item;
        if (adLightInteractionItem != null) {
            mShakeController.setInteractionItem(mIsHorizontal ? adLightInteractionItem.horizantal_shake_item
                    : adLightInteractionItem.shake_item);
        }
        // The report is built after the interaction item is set, so its threshold and count come
        // from the new item.
        mShakeController.setShakeVRReport(new QAdShakeVRReport(mShakeController.getShakeThreshold(), mShakeController.getShakeCount()));
        accumulateFrequency(adFeedInfo, mShakeController);
    }

    private void accumulateFrequency(AdFeedInfo adFeedInfo, QAdPriorityShakeController shakeController) {
        boolean isAccumulateShakeTimes = shakeController.needAccumulateShakeTimes();
        // Counting happens only when the shake controller asks for it and the feed has an order
        // item.
        if (!isAccumulateShakeTimes || adFeedInfo == null || adFeedInfo.order_item == null) {
            return;
        }
        String key = "immersiveShake_" + adFeedInfo.order_item.order_id;
        int value = QAdExpiredStorage.getInt(key, 0, 1);
        // The first time an order is seen, it is marked and the scene's shake counter goes up.
        // Showing the same order twice raises the counter once.
        if (value == 0) {// 表示没有当前order card摇一摇的记录
            QAdExpiredStorage.putInt(key, 1);
            // The counter key comes from the scene ordinal plus one, so each scene keeps its own
            // count.
            String shakeFrequencyKey = QAdFrequencyUtil.getShakeImmersiveKey(getScene().ordinal() + 1);
            int shakeCount = QAdExpiredStorage.getInt(shakeFrequencyKey, 0, 1);
            QAdExpiredStorage.putInt(shakeFrequencyKey, ++shakeCount);
        }
        // Expired per-order marks are removed after each check.
        QAdExpiredStorage.clearExpiredDataByKeyStartWith("immersiveShake_", 1);
    }

    protected void updateView() {
        if (mView == null) {
            return;
        }
        // Every call builds new sub-controllers for the current data. They are created before
        // mActBtnHandler.update receives them, and the handler's init comes after the three-card
        // controller has its data.
        mView.registerQAdFeedViewListener(mQadViewListener);
        mView.setScene(getScene());
        QAdImmersiveItem immersiveItem = mDataHelper.createImmersiveItem();
        mView.setData(immersiveItem);

        mView.changeStyle(mDataHelper.isSecondInteractiveImmersive());
        mView.setImmersiveType(mDataHelper.getImmersiveType());
        mView.setVideoPauseIconShow(false);
        mView.setAdIconIsShow(mDataHelper.isShowADIcon(mAdImmersivePoster));
        mCanShowPauseIcon = false;
        mRightFloatController.setAvatarUrl(mDataHelper.getRightAvatarUrl());
        // The shake layout is bound to a 52dp round shake view and starts GONE;
        // updateShakeShowingState reveals it once playback reaches the show time.
        mShakeLayout = mView.findViewById(R.id.fl_shake_layout);
        if (mShakeLayout != null) {
            mShakeController.setShowShakeIcon(QAdImmersiveUtils.isShakeImmersiveAd(mAdImmersivePoster, mIsHorizontal));
            QAdShakeData shakeData = new QAdShakeData(mShakeLayout, ShakeViewType.ROUND,
                    new Pair<>(UIUtils.dip2px(52), UIUtils.dip2px(52)),
                    new Pair<>(UIUtils.dip2px(6), UIUtils.dip2px(6)), null, mShakeController.getShakeBgColor(), ShakeCenter.CENTER);
            mShakeController.bindShakeView(shakeData);
            ViewGroup.LayoutParams layoutParam = mShakeLayout.getLayoutParams();
            // The bottom distance is applied only when the layout sits in a RelativeLayout.
            if (layoutParam instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) layoutParam;
                pl.bottomMargin = mShakeController.getShakeBottomDistancePx();
            }
            mShakeLayout.setVisibility(View.GONE);
        }

        mThreeCardController = new QAdInteractiveImmersiveThreeCardController(mView.getBottomLayout());
        mEndMaskController = new QAdInteractiveImmersiveEndMaskController(mView.getEndMaskLayout());
        mActBtnHandler.update(mAdActionMap, mAdFeedInfo, mView, mDataHelper, this,
                mThreeCardController, mEndMaskController);
        mThreeCardController.setAdActionButton(getActionButton());
        mThreeCardController.setAdImmersiveAnimationInfo(getAdImmersiveAnimationInfo());
        mThreeCardController.setQAdHighLightBtnController(mActBtnHandler.getQAdHighLightBtnController());
        mThreeCardController.updateData(createImmersiveItem());
        mEndMaskController.updateData(createImmersiveMaskEndItem());
        mActBtnHandler.init();
        // The title layout controller is created only for the optimization theme style.
        checkOptimizationThemeStyle();
        initFiveElementController();
        mProgressController = new QAdInteractiveImmersiveProgressController(mView.getVideoProgressbar());
        setFirstFrameImageShow(true);
        // Passing false always gets through the visibility check, so a rebuilt view starts with
        // the end mask hidden and the top title shown.
        showFinishEndMaskView(false);
        adaptImmersiveScreen();
    }

    protected void checkOptimizationThemeStyle() {
        if (!mDataHelper.shouldUseOptimizationThemeStyle()) {
            return;
        }
        mTitleLayoutController = new QAdInteractiveImmersiveTitleLayoutController(null,
                mView.getBottomLayout());
        mTitleLayoutController.setTranslationView(mView.getTitleLayout(),
                mView.getTVUserName(), mView.getLabelLayout());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setEndMaskPlayerPoster(Drawable drawable) {
        if (mEndMaskController != null) {
            mEndMaskController.setImmersiveEndMaskPlayerPoster(drawable);
        }
    }

    protected void onEndMaskReplayClick() {//播放结束后用户点击重播逻辑
        // Event 14 goes out first, then the three-step animation restarts.
        sendEvent(14);
        if (mThreeCardController != null) {
            mThreeCardController.startThreeStepAnimation();
        }
    }

    private QAdMaskEndItem createImmersiveMaskEndItem() {
        QAdBaseImmersiveViewDataHelper dataHelper = mDataHelper;
        if (dataHelper != null) {
            return dataHelper.createImmersiveMaskEndItem();
        }
        return null;
    }

    protected QAdImmersiveItem createImmersiveItem() {
        QAdBaseImmersiveViewDataHelper dataHelper = mDataHelper;
        if (dataHelper != null) {
            return dataHelper.createImmersiveItem();
        }
        return null;
    }

    private void setBlurToView() {
        if (mView == null) {
            return;
        }
        mView.post(setBlurRunnable);
    }

    protected void startBlur() {
        // The manager is created once and reused for later data updates.
        if (mCoverBlurManager == null) {
            mCoverBlurManager = new QAdImmersiveCoverBlurManager(this);
        }

        setDefaultDrawable();
        String coverUrl = getPosterImgUrl();
        // With no cover URL, both targets stay transparent.
        if (StringUtils.isEmpty(coverUrl)) {
            return;
        }

        //地址未变且模糊图可用时直接复用，否则重新获取模糊图
        if (coverUrl.equals(mCoverBlurManager.getCoverUrl()) && mBlurDrawable != null) {
            if (isBlurDrawableValidate()) {
                setBlurToView();
                return;
            }
        }
        mCoverBlurManager.setCoverUrl(coverUrl);
        // The blur starts on the next pre-draw, once the view has a size.
        mView.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    private boolean isBlurDrawableValidate() {
        // Only a LayerDrawable whose first layer is a BitmapDrawable with a live bitmap passes;
        // anything else, or an exception such as a missing layer, returns false.
        try {
            LayerDrawable layerDrawable = null;
            if (mBlurDrawable instanceof LayerDrawable) {
                layerDrawable = (LayerDrawable) mBlurDrawable;
            }
            if (layerDrawable != null) {
                Drawable drawable = layerDrawable.getDrawable(0);
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    return bitmap != null && !bitmap.isRecycled();
                }
            }
        } catch (Exception e) {
            QAdLog.i(TAG, "checkDrawableValidate : " + e.toString());
        }
        return false;
    }

    private int calculatePlayProgress(AdPlayerData adPlayerData) {
        if (adPlayerData != null) {
            long displayTime = adPlayerData.mDisplayTime;
            long totalTime = adPlayerData.mTotalTime;

            // The result is per mille from 0 to 1000; for example, 15000 of 60000 gives 250. Null
            // data, non-positive times or a display time past the total give 0.
            if (displayTime > 0 && totalTime > 0 && displayTime <= totalTime) {
                return (int) ((float) displayTime / totalTime
                        * 1000.0f * 1.0f);
            }
        }
        return 0;
    }

    /**
     * 适配刘海屏
     * 增加一个padding=statusBarHeight + TITLE_VIEW_TOP_PADDING
     */
    protected void adaptImmersiveScreen() {
        // The adaptation applies only on notch devices in the secondary or tab-creator scenes. It
        // prefers the optimized center title and otherwise pads the top of the title layout.
        if (mDataHelper == null || mContext == null || mView == null) {
            QAdLog.e(TAG, "adaptImmersiveScreen fail, mDataHelper? mContext？ mView？ is null");
            return;
        }
        if (!QAdNotchAdapter.hasNotch(mContext)) {
            QAdLog.e(TAG, "adaptImmersiveScreen fail, has`not Notch");
            return;
        }
        if (!mDataHelper.isSecondInteractiveImmersive()
                && !mDataHelper.isTabCreatorInteractiveImmersive()) {
            QAdLog.e(TAG, "adaptImmersiveScreen fail, is`not secondInteractiveImmersive or tabCreatorInteractiveImmersive");
            return;
        }
        // When the center top title exists, it gets the margin and the title layout padding is
        // skipped.
        if (adaptImmersiveOptimizeScreen()) {
            // 直接return，不要进入下面逻辑
            return;
        }
        View titleLayout = mView.getTitleLayout();
        if (titleLayout == null) {
            return;
        }
        // Top padding is the fixed title padding plus the status bar height, keeping the existing
        // left, right and bottom padding.
        int marginTop = QAdInteractiveImmersiveView.TITLE_VIEW_TOP_PADDING
                + QADUtil.getStatusBarHeight();
        titleLayout.setPadding(titleLayout.getPaddingLeft(), marginTop,
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
    }

    private boolean adaptImmersiveOptimizeScreen() {
        if (mView == null) {
            return false;
        }
        View view = mView.getCenterTopTitleLayout();
        if (view == null) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // The same offset as the title padding, set as a top margin on the center title.
        marginLayoutParams.topMargin = QAdInteractiveImmersiveView.TITLE_VIEW_TOP_PADDING
                + QADUtil.getStatusBarHeight();
        view.setLayoutParams(marginLayoutParams);
        return true;
    }

    protected boolean useDefaultValue() {
        // The config flag is read on each call, so a change applies to the next blur sizing.
        return QAdFeedAdConfig.enableImmersiveBlurDefault.get();
    }

    private QAdFeedConfigDefine.AdImmersiveScene getScene() {
        // The secondary scene is checked before the tab-creator scene, and channel is the default.
        if (mDataHelper.isSecondInteractiveImmersive()) {
            return QAdFeedConfigDefine.AdImmersiveScene.AD_IMMERSIVE_SECONDARY;
        }
        if (mDataHelper.isTabCreatorInteractiveImmersive()) {
            return QAdFeedConfigDefine.AdImmersiveScene.AD_IMMERSIVE_TAB_CREATOR;
        }
        return QAdFeedConfigDefine.AdImmersiveScene.AD_IMMERSIVE_CHANNEL;
    }

    protected void onViewVisibilityChanged(Object... params) {
        // Both transitions reset the three-card and title controllers. Becoming visible restarts
        // the three-step animation.
        mCurrentViewVisible = (Boolean) params[0];
        reset();
        if (mCurrentViewVisible) {
            if (mThreeCardController != null) {
                mThreeCardController.startThreeStepAnimation();
            }
        } else {
            // Hiding sets progress to 0, hides the end mask, shows the first frame again, cancels
            // auto replay and sends a display time of 0 to the shake check.
            setProgress(null);
            showFinishEndMaskView(false);
            setFirstFrameImageShow(true);
            HandlerUtils.removeCallbacks(mReplayRunnable);
            AdPlayerData adPlayerData = new AdPlayerData.AdPlayerDataBuilder()
                    .setDisplayTime(0L).build();
            updateShakeShowingState(adPlayerData);
        }
        if (mShakeController != null) {
            // The shake controller is told of every visibility change.
            mShakeController.onViewVisibilityChange(mCurrentViewVisible);
        }
    }

    protected void reset() {
        if (mThreeCardController != null) {
            mThreeCardController.reset();
        }
        if (mTitleLayoutController != null) {
            mTitleLayoutController.reset();
        }
    }

    /**
     * Null player data gives a progress of 0.
     */
    protected void setProgress(AdPlayerData medialPlayerData) {
        if (mProgressController != null) {
            int playProgress = calculatePlayProgress(medialPlayerData);
            mProgressController.setProgress(playProgress);
        }
    }
}
