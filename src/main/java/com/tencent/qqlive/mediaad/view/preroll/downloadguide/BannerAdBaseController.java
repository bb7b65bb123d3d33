/*
 * Shows and hides a pre-roll ad banner inside a host container. Ad data comes in through
 * updateAdInfo, and postShowBannerView schedules a delayed show on the UI thread. The show binds
 * the views once, attaches the banner to the parent and makes it visible only in full-screen,
 * non-picture-in-picture mode, and only if the user has not closed it. Button text and icon
 * updates arrive from DownloadTextPublisher, are cached, and are reapplied whenever the banner is
 * rebuilt. Clicks are reported, handle the close button, and are forwarded to the listener as a
 * panel or button area. Subclasses supply the layout params and the enter and exit animations, and
 * detach releases the views and unregisters from the publisher.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.tencent.qqlive.bridge.adapter.QADExtraServiceAdapter;
import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.ona.protocol.jce.AdCustomActionButtonInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdLinkInfo;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;
import com.tencent.qqlive.qadview.qadimageview.QAdImageView;
import com.tencent.qqlive.util.AdLayerUtils;
import com.tencent.qqlive.util.QADInsideDataHelper;
import com.tencent.qqlive.utils.AndroidUtils;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BannerAdBaseController implements IBannerAdInterface, View.OnClickListener,
        DownloadTextPublisher.ITextChangedCallback {

    protected static final String TAG = "[QAd]BannerAdBaseController";

    protected static final long ANIM_DURATION = 500;

    /**
     * Label used for a mini-game button when the published or link-info text is empty.
     */
    public static final String DEFAULT_MINI_GAME_TEXT = "进入小游戏";

    protected Context mContext;
    protected ViewGroup mParentView;
    protected TextView mSubTitleTxt;
    protected TextView mTitleTxt;
    protected ImageView mCloseBtn;
    protected TextView mDownloadBtn;  //下载按钮
    protected View mDownloadLayout;   //下载按钮布局
    protected View mDownloadBgLayout; // 下载按钮背景布局
    protected QAdImageView mIcon;
    protected View mADGuideRootView;
    protected ViewGroup mADGuideContentView;
    protected boolean mIsInitialized;
    protected boolean mIsShowing;
    private final boolean mNeedHandleClick;
    protected FrameLayout mRewardGuideTopBanner;
    protected TextView mRewardGuideDesc;
    protected QAdImageView mRewardGuideGoldIcon;
    protected LinearLayout mRewardGuideTopBar;
    protected TextView mRewardCorner;

    /**
     * Starts true and is cleared after the first on-screen show and never set back, so the
     * outside-panel exposure report goes out at most once per controller.
     */
    private boolean mIsEffectiveExposure = true;
    /**
     * Stored by updateAdInfo and sent as "ad_show_type" with every exposure and click report.
     */
    private int mFrom = 0;
    //在发出show指令后到执行show作逻辑之间的等待时长
    protected int mSpecialBannerShowTime = 0;
    //卡片是否被点击
    protected boolean mIsCardClicked = false;
    protected volatile AdLinkInfo mAdLinkInfo;
    protected AdCustomActionButtonInfo mActionButtonInfo;

    /**
     * Left-hand icon of the download button; onPublishText replaces it, and mini-game ads override
     * it when drawing.
     */
    @DrawableRes
    protected int mIconResId = R.drawable.ad_img_preroll_detail_icon_go;
    protected volatile AdInsideVideoItem mAdInsideVideoItem;
    protected volatile AdOrderItem mAdOrderItem;
    //缓存的按钮文字
    protected String mButtonText;

    /**
     * Set after the first real show; later posts then use no delay, and showGuideView restores
     * visibility directly instead of playing zoomIn.
     */
    protected boolean mHasShowed;
    protected boolean mIsDetachFromView;
    protected boolean mIsUserClosed;
    protected OnDownloadGuideEventListener mEventListener;

    /**
     * A single runnable instance, so removeCallbacks can cancel a show that is still pending.
     */
    protected Runnable mShowRunnable = this::showInternal;

    /**
     * Values passed to OnDownloadGuideEventListener.onClick to tell which part of the banner was
     * clicked.
     */
    public interface ClickArea {
        //等同于"海报"区域
        int PANEL = 2;
        int BUTTON = 1;
    }

    /**
     * Defaults to handling clicks on the banner's own views.
     */
    public BannerAdBaseController(ViewGroup parentView, View adGuideRootView) {
        this(parentView, adGuideRootView, true);
    }

    /**
     * Registers with the publisher at once, so text can arrive before the views are bound; it is
     * kept in mButtonText until the banner is drawn.
     */
    public BannerAdBaseController(ViewGroup parentView, View adGuideRootView, boolean needHandleClick) {
        mParentView = parentView;
        mADGuideRootView = adGuideRootView;
        mNeedHandleClick = needHandleClick;
        DownloadTextPublisher.register(this);
    }

    /**
     * Hook that subclasses can override to veto a scheduled show; the base class always allows it.
     */
    protected boolean checkNeedShow() {
        return true;
    }

    @Override
    public void onDownloadStatusChanged(int status) {

    }

    @Override
    public void onDownloadTaskProgressChanged(String taskId, String fileName, float progress) {

    }

    @Override
    public void setEventListener(OnDownloadGuideEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    @Nullable
    public View getBannerRootView() {
        return mADGuideRootView;
    }

    /**
     * Cancels any pending show first, so repeated calls never stack runnables.
     */
    @Override
    public void postShowBannerView() {
        QAdLog.i(TAG, "postShowGuideView");
        removeCallbacks();

        if (!checkNeedShow()) {
            QAdLog.i(TAG, "postShowGuideView not need show");
            return;
        }

        // Example: with mSpecialBannerShowTime = 300 the first post waits 300 ms and later posts
        // wait 0. With it at 0, the first post waits for the link info's banner show time and
        // later posts again wait 0.
        int delay = 0;
        if (mSpecialBannerShowTime > 0) {
            if (!mHasShowed) {
                delay = mSpecialBannerShowTime;
            }
        } else if (!mHasShowed) {
            delay = QADInsideDataHelper.getBannerShowTime(mAdLinkInfo);
        }
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(mShowRunnable, delay);
    }

    /**
     * Runs from mShowRunnable on the UI thread. initViews is idempotent, so calling it on every
     * show binds the views only the first time.
     */
    protected void showInternal() {
        initViews();
        QAdLog.i(TAG, "showInternal");
        if (mADGuideRootView != null && mParentView != null) {
            QAdLog.i(TAG, "showInternal, true show.");
            boolean isMiniMode = isMiniMode();
            boolean isFullScreenMode = isFullScreen();
            QAdLog.i(TAG, "showInternal, check show isFullScreen="
                    + isFullScreenMode + ", mIsUserClosed=" + mIsUserClosed + ",isMiniMode = " + isMiniMode);
            if (isFullScreenMode && !mIsUserClosed && !isMiniMode) {
                showGuideView();
                // The outside-panel exposure is sent once, while the inside-panel exposure below
                // is sent on every successful show.
                if (mIsEffectiveExposure) {
                    doVrExposureReportIfNeed(true);
                    mIsEffectiveExposure = false;
                }
                doVrExposureReportIfNeed(false);
                mHasShowed = true;
            } else {
                // If the mode is not full screen, the user closed the banner, or
                // picture-in-picture is active, the banner is hidden instead of shown.
                mADGuideRootView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public boolean isUserClosed() {
        return mIsUserClosed;
    }

    /**
     * The mIsShowing guard keeps repeated calls from re-adding the view or firing onShow twice;
     * hideInternal and detach clear it.
     */
    protected void showGuideView() {
        QAdLog.i(TAG, "showGuideView,mIsShowing:" + mIsShowing + ",mHasShowed:" + mHasShowed);
        if (!mIsShowing) {
            updateGuideView();
            mIsShowing = true;
            if (mHasShowed) {
                if (mADGuideContentView != null) {
                    mADGuideContentView.setVisibility(View.VISIBLE);
                }
                mADGuideRootView.setVisibility(View.VISIBLE);
            } else {
                zoomIn();
            }
            if (mEventListener != null) {
                mEventListener.onShow();
            }
        }
    }

    protected abstract void zoomIn();

    protected abstract void zoomOut();

    /**
     * Re-attaches the root to the parent and fills its texts, icon and button from the current
     * link info.
     */
    protected void updateGuideView() {
        if (mADGuideRootView == null || mParentView == null) {
            return;
        }
        // A view can only have one parent, so it is removed before being added again; otherwise
        // addView would throw.
        QADUtil.safeRemoveChildView(mADGuideRootView);

        FrameLayout.LayoutParams lp = getBannerLayoutParams();
        // If a subclass returns null params, the root stays detached and nothing else is updated.
        if (lp == null) {
            return;
        }
        QAdLog.i(TAG, "updateGuideView, addView");
        mParentView.addView(mADGuideRootView, lp);

        mParentView.setVisibility(View.VISIBLE);

        AdLinkInfo linkInfo = mAdLinkInfo;
        if (linkInfo == null) {
            return;
        }

        if (mSubTitleTxt != null) {
            mSubTitleTxt.setText(linkInfo.fullScreenSubTitle);
        }

        if (mTitleTxt != null) {
            mTitleTxt.setText(linkInfo.title);
        }

        if (mIcon != null) {
            mIcon.setCornersRadius(AppUIUtils.dip2px(12));
            mIcon.updateImageView(linkInfo.imageUrl, ImageView.ScaleType.CENTER_CROP,
                    R.drawable.ad_mid_head_bg, true);
        }

        // Cached published text takes priority over the link info's button title, so download
        // progress survives a rebuild.
        updateDownloadButton(TextUtils.isEmpty(mButtonText) ? linkInfo.buttonTitle : mButtonText);
    }

    protected abstract FrameLayout.LayoutParams getBannerLayoutParams();

    @Override
    public void removeCallbacks() {
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mShowRunnable);
    }

    /**
     * Looks up the views once per controller; any id missing from the layout leaves its field
     * null.
     */
    protected void initViews() {
        if (mADGuideRootView == null || mIsInitialized) {
            return;
        }
        mContext = mADGuideRootView.getContext();
        mDownloadBtn = mADGuideRootView.findViewById(R.id.ad_guide_download_btn);
        mADGuideContentView = mADGuideRootView.findViewById(R.id.download_guide_content);

        mSubTitleTxt = mADGuideRootView.findViewById(R.id.ad_guide_sub_title);
        mTitleTxt = mADGuideRootView.findViewById(R.id.ad_guide_title);

        mIcon = mADGuideRootView.findViewById(R.id.ad_guide_icon);

        mDownloadLayout = mADGuideRootView.findViewById(R.id.ad_guide_download_btn_layout);  //下载按钮的根布局
        mDownloadBgLayout = mADGuideRootView.findViewById(R.id.ad_guide_download_btn_bg_layout);   //下载按钮的背景布局

        mCloseBtn = mADGuideRootView.findViewById(R.id.close_button);

        mRewardGuideDesc = mADGuideRootView.findViewById(R.id.reward_guide_desc_text);
        mRewardGuideGoldIcon = mADGuideRootView.findViewById(R.id.reward_guide_golden_icon);
        mRewardGuideTopBar =  mADGuideRootView.findViewById(R.id.reward_guide_top_bar);
        mRewardGuideTopBanner = mADGuideRootView.findViewById(R.id.reward_top_item);
        mRewardCorner = mADGuideRootView.findViewById(R.id.ad_reward_corner);

        // The list can contain nulls for views absent from the layout; initClickListener skips
        // them.
        List<View> viewList = new ArrayList<View>() {
            {
                add(mADGuideRootView);
                add(mCloseBtn);
                add(mDownloadLayout);
                add(mSubTitleTxt);
                add(mTitleTxt);
                add(mIcon);
                add(mRewardGuideDesc);
                add(mRewardGuideGoldIcon);
                add(mADGuideContentView);
                add(mRewardGuideTopBar);
                add(mRewardCorner);
            }
        };
        initClickListener(viewList);
        mIsInitialized = true;
    }

    /**
     * 初始化点击事件
     */
    private void initClickListener(List<View> views) {
        // When the controller was built with needHandleClick false, no view gets this listener, so
        // onClick never fires from these views.
        if (!mNeedHandleClick) {
            QAdLog.i(TAG, "initClickListener: no need to handle click");
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(this);
        }
    }

    /**
     * 判断状态是否是全屏播放状态
     */
    private boolean isFullScreen() {
        // Full screen means the device is in landscape, or the parent's parent is full size in
        // portrait.
        if (mADGuideRootView != null && mParentView != null) {
            boolean isLandscape = Utils.getScreenOrientation(mADGuideRootView.getContext()) ==
                    Configuration.ORIENTATION_LANDSCAPE;
            return isLandscape || isGrandParentViewFullScreen();
        }
        return false;
    }

    private boolean isGrandParentViewFullScreen() {
        if (mParentView == null) {
            return false;
        }
        // getParent returns a ViewParent, which is not always a View, so it is checked before the
        // cast.
        if (!(mParentView.getParent() instanceof View)) {
            return false;
        }
        View grandParentView = (View) mParentView.getParent();
        return Utils.isFullScreen(grandParentView.getWidth(), grandParentView.getHeight());
    }

    /**
     * Picture-in-picture mode only exists from Android O, so the API check guards the call.
     * mContext is set by initViews, which showInternal runs before this.
     */
    private boolean isMiniMode() {
        if (mContext == null) {
            return false;
        }
        Activity activity = QADUtil.getActivityThoughContext(mContext);
        if (activity == null) {
            return false;
        }
        return AndroidUtils.hasOreo() && activity.isInPictureInPictureMode();
    }

    /**
     * Sends an exposure report only when both the order item and the content view exist; otherwise
     * it only logs.
     */
    private void doVrExposureReportIfNeed(boolean isOutSidePanel) {
        if (mAdOrderItem != null && mADGuideContentView != null) {
            HashMap<String, Object> reportParams = new HashMap<>();
            reportParams.put("ad_show_type", mFrom);
            QAdBannerVrReport.doVrExposureReport(mAdInsideVideoItem, mAdOrderItem, mADGuideContentView,isOutSidePanel,reportParams);
        } else {
            QAdLog.i(TAG, "doVrExposureReport failed ,mAdItem is null or orderItem is null");
        }
    }

    /**
     * Example: with "下载" and icon A cached, publishing "下载" with icon A changes nothing, while
     * "50%" with icon A updates the cache at once and posts a button redraw.
     */
    @Override
    public void onPublishText(DownloadTextPublisher.TextInfo textInfo) {
        if (textInfo == null) {
            return;
        }
        int iconResId = textInfo.getIconResId();
        String text = textInfo.getText();
        boolean isChanged = !(TextUtils.equals(mButtonText, text) && (iconResId == mIconResId));
        if (isChanged) {
            mButtonText = text;
            mIconResId = iconResId;
            HandlerUtils.post(() -> updateDownloadButton(text));
        }
    }

    /**
     * Draws the icon on the left with 6 dp padding, then sets the text; it does nothing before
     * initViews has found the button.
     */
    protected void updateDownloadButton(String content) {
        if (mDownloadBtn == null) {
            return;
        }
        int iconResId = mIconResId;
        //若为小游戏卡片，需要更换icon资源id
        if (QADInsideDataHelper.isMiniGame(mAdOrderItem)) {
            iconResId = R.drawable.ad_detail_tips_miniprograme_bannel;
            if (TextUtils.isEmpty(content)) {
                content = DEFAULT_MINI_GAME_TEXT;
            }
        }
        mDownloadBtn.setCompoundDrawablePadding(AppUIUtils.dip2px(6));
        mDownloadBtn.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        mDownloadBtn.setText(content);
    }

    /**
     * Builds VR report params that carry the ad action layer for the current item.
     */
    protected Map<String, Object> getBannerStatusReportVrParams() {
        return new QAdVrReportParams().newBuilder().addAdActionLayer(
                AdLayerUtils.getAdLayer(mContext, mAdInsideVideoItem, false)).build().getReportParams();
    }

    /**
     * Cancels a pending show first, so a delayed show cannot reappear after a hide; the hide
     * itself runs on the UI thread.
     */
    @Override
    public void hideBannerAdView() {
        QAdLog.i(TAG, "hideGuideView");
        removeCallbacks();
        QAdThreadManager.INSTANCE.execOnUiThread(this::hideInternal);
    }

    /**
     * Acts only while the root is visible, so onHide fires once per visible-to-gone change.
     */
    private void hideInternal() {
        QAdLog.i(TAG, "hideInternal");
        if (mADGuideRootView != null && mADGuideRootView.getVisibility() == View.VISIBLE) {
            QAdLog.i(TAG, "hideInternal, true hide.");
            mADGuideRootView.clearAnimation();
            mADGuideRootView.setVisibility(View.GONE);
            mIsShowing = false;
            if (mEventListener != null) {
                mEventListener.onHide();
            }
        }
    }

    /**
     * Guarded by mIsDetachFromView, so a second call does nothing. After it the root view,
     * listener and show runnable are null.
     */
    @Override
    public void detach() {
        if (mIsDetachFromView) {
            return;
        }
        mIsDetachFromView = true;
        mIsShowing = false;
        if (mADGuideRootView != null) {
            mADGuideRootView.clearAnimation();
            QADUtil.safeRemoveChildView(mADGuideRootView);
            mADGuideRootView = null;
        }
        if (mParentView != null) {
            mParentView.setVisibility(View.GONE);
        }
        DownloadTextPublisher.unregister(this);
        DownloadTextPublisher.clear();
        removeCallbacks();
        mEventListener = null;
        mShowRunnable = null;
        mSpecialBannerShowTime = 0;
        mIsCardClicked = false;
    }

    /**
     * Synchronized writer for the volatile ad fields that the UI thread reads. A null item keeps
     * the previous ad data, but mFrom is still updated.
     */
    @Override
    public synchronized void updateAdInfo(AdInsideVideoItem adInsideVideoItem, int from) {
        if (adInsideVideoItem != null) {
            mAdLinkInfo = adInsideVideoItem.linkInfo;
            mAdOrderItem = adInsideVideoItem.orderItem;
            mAdInsideVideoItem = adInsideVideoItem;
            mActionButtonInfo = adInsideVideoItem.actionButtonInfo;
        }
        mFrom = from;
    }

    /**
     * Gives the button background normal and pressed states from the action button colors; needs
     * mActionButtonInfo and a non-null layout, and mContext must already be set by initViews.
     */
    protected void initBannerDetailBgColor() {
        if (mActionButtonInfo == null) {
            return;
        }
        View downloadBgLayout = getDownloadBgLayout();
        if (downloadBgLayout == null) {
            return;
        }
        StateListDrawable situationBgDrawable = new StateListDrawable();
        // A negative state attribute matches when the view is not pressed, so exactly one of the
        // two entries applies at any time.
        situationBgDrawable.addState(new int[]{-android.R.attr.state_pressed}, getBgColorNormal());
        situationBgDrawable.addState(new int[]{android.R.attr.state_pressed}, getBgColorPress());
        downloadBgLayout.setBackground(situationBgDrawable);
    }

    /**
     * 获取元素背景图 普通态
     *
     * @return normal drawable.
     */
    private Drawable getBgColorNormal() {
        GradientDrawable endButtonBgNormal = (GradientDrawable) mContext.getDrawable(
                R.drawable.qad_mask_end_action_btn_normal_bg);
        // 设置按钮背景色，否则不做处理
        if (!TextUtils.isEmpty(mActionButtonInfo.hightlightBgColor)) {
            // The color string is mapped through the adapter; a null result leaves the drawable's
            // default color.
            Integer colorInt = QADExtraServiceAdapter.getMappingColorValueInt(mActionButtonInfo.hightlightBgColor);
            if (colorInt != null) {
                endButtonBgNormal.setColor(colorInt);
            }
        }
        return endButtonBgNormal;
    }

    /**
     * 设置下载按钮的背景 点击态
     *
     * @return pressed drawable
     */
    private Drawable getBgColorPress() {
        GradientDrawable endButtonBgPressed = (GradientDrawable) mContext.getDrawable(
                R.drawable.qad_mask_end_action_btn_pressed_bg);
        // Same rule as the normal state, using the pressed color field.
        if (!TextUtils.isEmpty(mActionButtonInfo.bgColorPress)) {
            Integer colorValue = QADExtraServiceAdapter.getMappingColorValueInt(mActionButtonInfo.bgColorPress);
            if (colorValue != null) {
                endButtonBgPressed.setColor(colorValue);
            }
        }
        return endButtonBgPressed;
    }

    /**
     * Subclasses can override this to color a different view; the base returns the download button
     * layout.
     */
    protected View getDownloadBgLayout() {
        return mDownloadLayout;
    }

    /**
     * Reports the click before acting on it. Poster ids are checked before button ids, and ids in
     * neither set, such as the close button or the root, reach the listener without any onClick
     * area.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        final int id = v.getId();
        Map<String, Object> params = new HashMap<>();
        params.put("ad_show_type", mFrom);
        QAdBannerVrReport.onViewClickVrReport(v, mAdInsideVideoItem, mAdOrderItem, id, params);
        if (v.getId() == R.id.close_button) {
            // The closed flag makes showInternal hide the banner on every later show.
            mIsUserClosed = true;
            zoomOut();
        }
        if (mEventListener != null) {
            mIsCardClicked = true;
            if (isValidPosterArea(id)) {
                mEventListener.onClick(ClickArea.PANEL);
            } else if (isValidButtonArea(id)) {
                mEventListener.onClick(ClickArea.BUTTON);
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * True when any of the content, root or parent views is missing.
     */
    protected boolean isViewInValid() {
        return mADGuideContentView == null || mADGuideRootView == null || mParentView == null;
    }

    /**
     * View ids counted as the poster area, reported as ClickArea.PANEL.
     */
    private boolean isValidPosterArea(int viewId) {
        return viewId == R.id.download_guide_content
                || viewId == R.id.ad_guide_icon
                || viewId == R.id.ad_guide_sub_title
                || viewId == R.id.ad_guide_title
                || viewId == R.id.time_line_banner_layout
                || viewId == R.id.reward_guide_golden_icon
                || viewId == R.id.reward_guide_top_bar
                || viewId == R.id.reward_top_item;
    }

    /**
     * View ids counted as the button area, reported as ClickArea.BUTTON.
     */
    private boolean isValidButtonArea(int viewId) {
        return viewId == R.id.ad_guide_download_btn_layout
                || viewId == R.id.reward_guide_desc_text
                || viewId == R.id.ad_reward_corner;
    }

    /**
     * Ignores the time here, so mSpecialBannerShowTime only changes by direct assignment to the
     * protected field; detach resets it to 0.
     */
    @Override
    public void setSpecialShowTime(int time) {
        // do nothing
    }
}
