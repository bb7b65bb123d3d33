package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.pause.IPauseBusinessHandler;
import com.tencent.qqlive.mediaad.pause.shake.QAdShakeDataConvert;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * The pause video ad of the full-screen player: its video over its poster, the ad tip, close, mute and
 * action buttons, the progress bar, and its error (retry) and traffic hints. Clicks go to the event
 * listener (close, action button, the video as the poster); retry and the traffic hint play the video
 * again through the business handler. In large mode the video sits higher.
 */
public class QAdPauseVideoFullScreenView extends QAdPauseVideoBaseView {
    private static final int LARGE_MODE_MARGIN_BOTTOM_DP = 32;

    // Set by initView, which the base constructor calls: no field initializers here.
    protected View mAdTips;
    private IPauseBusinessHandler mBusinessHandler;

    public QAdPauseVideoFullScreenView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.pause_video_ad_view, this, true);
        mVideoRootLayout = findViewById(R.id.pause_video_root_layout);
        mPlayerContainer = findViewById(R.id.qad_player_layout_container_view);
        mPosterView = findViewById(R.id.pause_ad_poster);
        mActionButton = findViewById(R.id.pause_ad_action_button);
        mMuteView = findViewById(R.id.ad_volume_img);
        mErrorView = findViewById(R.id.pause_video_error_layout);
        mRetryView = findViewById(R.id.pause_video_retry);
        mTrafficBackgroundView = findViewById(R.id.pause_video_traffic_layout);
        mTrafficView = findViewById(R.id.pause_video_traffic);
        mProgressBar = findViewById(R.id.pause_video_progress);
        mCloseView = findViewById(R.id.pause_ad_close);
        mAdTips = findViewById(R.id.pause_ad_tips);
    }

    @Override
    protected void fillDataToView() {
        super.fillDataToView();
        setLayoutParams();
    }

    /** The order's light interaction is a shake. */
    protected boolean isShakeStyle() {
        return mAdInsideVideoPauseItem != null
                && QAdShakeDataConvert.INSTANCE.isShakeStyle(mAdInsideVideoPauseItem.lightInteractionInfo);
    }

    /** In large mode the video is moved up from the bottom. */
    protected void setLayoutParams() {
        if (mVideoRootLayout == null || !useLargeMode()
                || !(mVideoRootLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) mVideoRootLayout.getLayoutParams()).bottomMargin =
                QAdUIUtils.dip2px(LARGE_MODE_MARGIN_BOTTOM_DP);
    }

    @Override
    public void setPauseBusinessHandler(IPauseBusinessHandler pauseBusinessHandler) {
        super.setPauseBusinessHandler(pauseBusinessHandler);
        mBusinessHandler = pauseBusinessHandler;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == mMuteView) {
            mIsMute = !mIsMute;
            setMuteViewImageResource();
        } else if (v == mRetryView || v == mTrafficView) {
            if (mBusinessHandler != null) {
                mBusinessHandler.onAttach();
            }
        } else if (mQAdPauseViewEventListener == null) {
            return;
        } else if (v == mCloseView) {
            mQAdPauseViewEventListener.onCloseClick();
        } else if (v == getActionButtonView()) {
            mQAdPauseViewEventListener.onActionButtonClick(mClickExtraInfo);
        } else if (v == mPlayerContainer) {
            mQAdPauseViewEventListener.onPosterClick(mClickExtraInfo);
        }
    }
}
