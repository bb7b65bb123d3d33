/*
 * Shows a small-screen pause video ad as an irregularly shaped image on top of the parent
 * small-screen pause video view. Init, play start, error view and traffic prompt each end with a
 * fixed visibility pass: the close and tips tag images are shown, and the progress bar, mute and
 * close views are hidden. Unlike the full-screen variant, this pass leaves the ad tips untouched.
 * setVideoData stores width and height ratios that getClickAreaWidth and getClickAreaHeight use to
 * stretch the clickable area from the image's opaque extent toward the root layout size. Tapping
 * the close tag image notifies the listener's onCloseClick.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItem;
import com.tencent.qqlive.qaduikit.common.ui.QAdUISizeHelper;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 小屏暂停视频广告的异形图片视图
 */
public class QAdBrokenPauseVideoSmallScreenView extends QAdPauseVideoSmallScreenView {
    private static final String TAG = "QAdBrokenPauseVideoSmallScreenView";
    private static final double VIEW_WIDTH_REGULAR_PROPORTION = 0.613;//常规屏手机上的视频占比
    /**
     * Protected, unlike the full-screen variant, so subclasses can reach the tag images; both stay
     * null until initView finds them.
     */
    protected ImageView mPauseAdCloseImage;
    protected ImageView mPauseAdCloseTipsImage;

    public QAdBrokenPauseVideoSmallScreenView(Context context) {
        super(context);
        // Limits clicks to the visible area sized by the click-area methods below.
        mOnlyVisibleAreaClickable = true;
    }

    /**
     * Every view is null-checked because this runs from paths that may come before, or without,
     * the lookups in initView.
     */
    private void controlElementVisibilityOfBrokenVideoView() {
        if (mPauseAdCloseImage != null) {
            mPauseAdCloseImage.setVisibility(VISIBLE);
        }
        if (mPauseAdCloseTipsImage != null) {
            mPauseAdCloseTipsImage.setVisibility(VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
        }
        if (mMuteView != null) {
            mMuteView.setVisibility(GONE);
        }
        if (mCloseView != null) {
            mCloseView.setVisibility(GONE);
        }
    }

    @Override
    protected void initView() {
        // With no context, initialization stops here and the tag image fields remain null.
        if (mContext == null) {
            return;
        }
        super.initView();
        if (getVideoRootLayout() != null) {
            // Clearing the background leaves only the image's opaque parts visible.
            getVideoRootLayout().setBackground(null);
        }
        mPauseAdCloseImage = (ImageView) findViewById(R.id.pause_ad_tag_close_img);
        mPauseAdCloseTipsImage = (ImageView) findViewById(R.id.pause_ad_tag_tips_img);
        controlElementVisibilityOfBrokenVideoView();
        // The click-area size depends on the root layout's measured width and height, which exist
        // only after layout.
        updateClickAreaViewAfterLayout();
    }

    @Override
    public void onClick(final View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        super.onClick(v);
        // The parent's click handling runs first; the close tag image additionally reports
        // onCloseClick, and the EventCollector calls bracket everything.
        if (mQAdPauseViewEventListener != null && v != null && v.getId() == R.id.pause_ad_tag_close_img) {
            mQAdPauseViewEventListener.onCloseClick();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    protected void initListener() {
        super.initListener();
        if (mPauseAdCloseImage != null) {
            mPauseAdCloseImage.setOnClickListener(this);
        }
    }

    @Override
    protected int getClickAreaWidth() {
        // Example: opaque width 240, root width 400, ratio 0.25 gives 240 + 160 × 0.25 = 280; a
        // ratio of 0 yields just the opaque width.
        return (int) (getBrokenNonTransparentWidth() + (mVideoRootLayout.getWidth() - getBrokenNonTransparentWidth()) * mClickableWidthRatio);
    }

    @Override
    protected int getClickAreaHeight() {
        return (int) (getBrokenNonTransparentHeight() + (mVideoRootLayout.getHeight() - getBrokenNonTransparentHeight()) * mClickableHeightRatio);
    }

    @Override
    public void setVideoData(AdInsideVideoPauseItem data) {
        super.setVideoData(data);
        // Missing config leaves both ratios unchanged; the log notes a default of 0, meaning the
        // click area equals the opaque image area.
        if (data == null || data.visibleClickArea == null) {
            QAdLog.i(TAG, "setVideoData: 后台没有下发可点区域配置，走默认值0");
            return;
        }
        mClickableHeightRatio = getValidClickableAreaRatio(data.visibleClickArea.clickableHeightRatio);
        mClickableWidthRatio = getValidClickableAreaRatio(data.visibleClickArea.clickableWidthRatio);
        QAdLog.i(TAG, "setVideoData: need clickable ratio, height=" + mClickableHeightRatio + ", width=" + mClickableWidthRatio);
    }

    @Override
    protected double getProportion(int deviceOrientation) {
        // Regular phone screens get the fixed 0.613 share; other screens use the parent's value.
        if (QAdUISizeHelper.isPhoneRegularScreen(mContext, deviceOrientation)) {
            return VIEW_WIDTH_REGULAR_PROPORTION;
        }
        return super.getProportion(deviceOrientation);
    }

    @Override
    protected boolean shouldActionButtonVisibility() {
        // 行动按钮仅在可点区域类型为1时显示
        return mAdInsideVideoPauseItem != null && mAdInsideVideoPauseItem.pauseOrderItem != null
                && mAdInsideVideoPauseItem.pauseOrderItem.clickableArea == 1;
    }

    @Override
    public void startPlay() {
        super.startPlay();
        // Play start can change element visibility in the parent, so the fixed pass is reapplied
        // afterward; the same holds for the error and traffic views below.
        controlElementVisibilityOfBrokenVideoView();
    }

    @Override
    public void showErrorView() {
        super.showErrorView();
        controlElementVisibilityOfBrokenVideoView();
    }

    @Override
    public void showTrafficView() {
        super.showTrafficView();
        controlElementVisibilityOfBrokenVideoView();
    }

}
