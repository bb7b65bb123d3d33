/*
 * Shows a full-screen pause video ad as an irregularly shaped image by reusing the parent
 * full-screen pause video view. After each parent step that can change what is shown (data fill,
 * init, play start, traffic prompt, error view), it reapplies one visibility pass: the two tag
 * images are shown, and the tips, progress bar, mute and close views are hidden. Clicks are
 * limited to the visible area. Each click-area dimension starts at the image's non-transparent
 * extent and grows toward the root layout size by a ratio that setVideoData reads from the ad
 * data. A tap on the close tag image reaches the listener's onCloseClick.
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
 * 全屏幕暂停视频广告的异形图片视图
 */
public class QAdBrokenPauseVideoFullScreenView extends QAdPauseVideoFullScreenView {
    private static final String TAG = "QAdBrokenPauseVideoFullScreenView";
    private static final double VIEW_WIDTH_REGULAR_PROPORTION = 0.51;//常规屏手机上的视频占比
    private ImageView mPauseAdCloseImage;
    private ImageView mPauseAdCloseTipsImage;

    public QAdBrokenPauseVideoFullScreenView(Context context) {
        super(context);
        // Set in the constructor, so the view counts as clickable only inside the area sized by
        // getClickAreaWidth and getClickAreaHeight.
        mOnlyVisibleAreaClickable = true;
    }

    @Override
    protected void fillDataToView() {
        super.fillDataToView();
        // Runs after the parent fill so this view's fixed visibility choices override whatever the
        // parent set.
        controlElementVisibilityOfBrokenVideoView();
    }

    /**
     * Can be called repeatedly with the same result; every view is null-checked because this also
     * runs before or without initView finding the tag images.
     */
    private void controlElementVisibilityOfBrokenVideoView() {
        if (mPauseAdCloseImage != null) {
            mPauseAdCloseImage.setVisibility(VISIBLE);
        }
        if (mPauseAdCloseTipsImage != null) {
            mPauseAdCloseTipsImage.setVisibility(VISIBLE);
        }
        if (mAdTips != null) {
            mAdTips.setVisibility(GONE);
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
        // Without a context, initialization is skipped entirely and the tag image fields stay
        // null.
        if (mContext == null) {
            return;
        }
        super.initView();
        if (getVideoRootLayout() != null) {
            // Removes the root layout's background so nothing is painted behind the transparent
            // parts of the irregular image.
            getVideoRootLayout().setBackground(null);
        }
        mPauseAdCloseImage = (ImageView) findViewById(R.id.pause_ad_tag_close_img);
        mPauseAdCloseTipsImage = (ImageView) findViewById(R.id.pause_ad_tag_tips_img);
        controlElementVisibilityOfBrokenVideoView();
        // The click-area sizes read the root layout's width and height, so the update must wait
        // until layout has produced real sizes.
        updateClickAreaViewAfterLayout();
    }

    @Override
    protected boolean isShakeStyle() {
        return false;
    }

    @Override
    protected int getClickAreaWidth() {
        // Example: non-transparent width 300, root width 500, ratio 0.5 gives 300 + 200 × 0.5 =
        // 400. A ratio of 0 gives just the opaque width. The cast truncates, and mVideoRootLayout
        // must be set.
        return (int) (getBrokenNonTransparentWidth() + (mVideoRootLayout.getWidth() - getBrokenNonTransparentWidth()) * mClickableWidthRatio);
    }

    @Override
    protected int getClickAreaHeight() {
        // Same formula applied to height; for example opaque height 200, root height 400 and ratio
        // 0.25 give 250.
        return (int) (getBrokenNonTransparentHeight() + (mVideoRootLayout.getHeight() - getBrokenNonTransparentHeight()) * mClickableHeightRatio);
    }

    @Override
    public void onClick(final View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        super.onClick(v);
        // The parent handles the click first; only the close tag image then also triggers
        // onCloseClick.
        if (mQAdPauseViewEventListener != null && v != null && v.getId() == R.id.pause_ad_tag_close_img) {
            mQAdPauseViewEventListener.onCloseClick();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    protected void initListener() {
        super.initListener();
        if (mPauseAdCloseImage != null) {
            // Registers this view, so taps on the close image arrive in onClick above.
            mPauseAdCloseImage.setOnClickListener(this);
        }
    }

    @Override
    public void setVideoData(AdInsideVideoPauseItem data) {
        super.setVideoData(data);
        // With no click-area config, both ratios keep their current values; the log expects the
        // default 0, which makes the click area exactly the non-transparent image size.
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
        // Regular phone screens use the fixed 0.51 share; all other screens fall back to the
        // parent's proportion.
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
        controlElementVisibilityOfBrokenVideoView();
    }

    @Override
    public void showTrafficView() {
        super.showTrafficView();
        controlElementVisibilityOfBrokenVideoView();
    }

    @Override
    protected void setLayoutParams() {
    }

    @Override
    public void showErrorView() {
        super.showErrorView();
        controlElementVisibilityOfBrokenVideoView();
    }
}
