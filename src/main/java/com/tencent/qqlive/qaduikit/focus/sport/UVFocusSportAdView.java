/*
 * Sport variant of the floating focus ad: it sets a rounded, clipped container and a small button
 * radius, then wires its pause mask, action area and end-page close control into the base view's
 * click handling. Image posters run a countdown that restarts on each visibility report. Video
 * posters show the mute and pause views and post the button highlight once, from progress updates.
 * Showing the end mask hides the action area and countdown, and mNeedCountdown decides whether the
 * mask shows its ad tag or the close control.
 */
package com.tencent.qqlive.qaduikit.focus.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.AdActionButton;
import com.tencent.qqlive.protocol.pb.AdFocusPoster;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.focus.UVFloatFocusAdView;
import com.tencent.qqlive.utils.HandlerUtils;

public class UVFocusSportAdView extends UVFloatFocusAdView {

    private static final String TAG = "UVFocusSportAdView";

    private static final String ACTION_DEFAULT_COLOR = "#73000000";
    private static final String ACTION_HIGH_LIGHT_COLOR = "#285AFF";
    private static final int ACTION_DELAY_MS = 0;
    private static final int ACTION_BUTTON_RADIUS = 4;

    private View mActionLayout;
    private View mEndPageCountdownLayout;
    private View mPauseLayout;
    /**
     * Guards handleProgressUpdate so the highlight is posted once; reset whenever
     * onViewVisibleChanged does not start an image countdown, that is when the view is hidden or
     * the poster is a video.
     */
    private boolean mHasPostHighLightRunnable;

    public UVFocusSportAdView(Context context) {
        this(context, null);
    }

    public UVFocusSportAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UVFocusSportAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned after super() returns, so it replaces any radius the base constructor set.
        mActionBtnRadius = ACTION_BUTTON_RADIUS;
        setBackgroundResource(R.drawable.qad_sport_focus_container_bg);
        setClipToOutline(true);
    }

    @Override
    public void setEndMaskVisible(boolean visible) {
        // The mask and the play components are mutually exclusive: showing the mask hides the
        // action layout and the countdown.
        mMaskView.setVisibility(visible ? VISIBLE : GONE);
        setPlayComponentVisible(!visible);
        switchAdTagOrCloseBtn();
    }

    @Override
    protected void setActionNormalBackground(int bgResId) {
        // The passed resource is ignored; the sport button background is always used.
        super.setActionNormalBackground(R.drawable.qad_sport_focus_action_button_bg);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_uv_sport_focus_ad_view;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mTitleView = findViewById(R.id.focus_ad_title);
        mTitleView.setOnClickListener(this);

        mPauseLayout = findViewById(R.id.focus_ad_pause_mask);
        mActionLayout = findViewById(R.id.action_layout);

        View resumeBtn = findViewById(R.id.focus_ad_resume_btn);
        resumeBtn.setOnClickListener(this);

        // The close control lives inside the mask view, so it is looked up there rather than in
        // this view's tree.
        mEndPageCountdownLayout = mMaskView.findViewById(R.id.focus_end_page_close_ad);
        mEndPageCountdownLayout.setOnClickListener(this);
    }

    @Override
    public void setViewData(AdFocusPoster adFocusPoster) {
        // Zeroed before the base binds the new poster.
        mProgressCompensation=0;
        super.setViewData(adFocusPoster);
        if (isVideoType()) {
            // For video, the dismiss delay is zeroed and the mute and pause views are shown.
            mDismissDelayTime = 0;
            mMuteView.setVisibility(VISIBLE);
            setPauseViewVisible(true);
        }
    }

    @Override
    public void onViewVisibleChanged(boolean isVisible) {
        this.isVisible = isVisible;
        // The pending highlight and any running image countdown are cancelled first, so repeated
        // visibility reports do not add a second timer.
        HandlerUtils.removeCallbacks(mHighLightRunnable);
        stopImageCountdown();
        if (isVisible && !isVideoType()) {
            // Image posters restart from the full duration on each report; with mCountdownTimeMS
            // 5000 the text is reset to 5000 ms before counting down again.
            mCurrentCountdownTimeMS = mCountdownTimeMS;
            setCountDownTextMS(mCurrentCountdownTimeMS);
            startImageCountdown();
            HandlerUtils.postDelayed(mHighLightRunnable, ACTION_DELAY_MS);
        } else {
            mHasPostHighLightRunnable = false;
        }
    }

    @Override
    protected void updateAdActionButton(AdActionButton actionButton, String actionBtnBgColor,
            String actionTextColor) {
        // The caller's colours are replaced by the fixed default and highlight colours, so they
        // have no effect here.
        super.updateAdActionButton(actionButton, ACTION_DEFAULT_COLOR, ACTION_HIGH_LIGHT_COLOR);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == VISIBLE) {
            // The text is refreshed only for image posters whose remaining time is not exactly
            // 5000 ms.
            if (mCurrentCountdownTimeMS != 5000L && !isVideoType()) {
                setCountDownTextMS(mCurrentCountdownTimeMS);
            }
        }
    }

    public void setPauseViewVisible(boolean visible) {
        mPauseLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void handleProgressUpdate(long startTime) {
        super.handleProgressUpdate(startTime);
        // The base runs on every tick; the highlight is posted on the first tick after the flag
        // was cleared.
        if (mHasPostHighLightRunnable) {
            return;
        }
        mHasPostHighLightRunnable = true;
        HandlerUtils.postDelayed(mHighLightRunnable, ACTION_DELAY_MS);
    }

    @Override
    public void updateAdTagView(boolean visible) {
        // The argument is ignored: the ad tag shows only when no countdown is needed.
        super.updateAdTagView(!mNeedCountdown);
    }

    private void setPlayComponentVisible(boolean visible) {
        mActionLayout.setVisibility(visible ? VISIBLE : GONE);
        // The countdown needs both mNeedCountdown and visible; visible true with no countdown
        // still hides it.
        mCountdownLayout.setVisibility(mNeedCountdown && visible ? VISIBLE : GONE);
    }

    private void switchAdTagOrCloseBtn() {
        if (mNeedCountdown) {
            mMaskView.getFocusAdTagView().setVisibility(GONE);
            mEndPageCountdownLayout.setVisibility(VISIBLE);
        } else {
            mMaskView.getFocusAdTagView().setVisibility(VISIBLE);
            mEndPageCountdownLayout.setVisibility(GONE);
        }
    }
}
