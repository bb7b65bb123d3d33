/*
 * Floating focus ad laid out as a feed card: it inflates a rounded layout with its own title, and
 * for video posters it takes the countdown from playback callbacks. setViewData lets the base bind
 * the poster, then sets the title, the action button's right margin and the mute view by
 * isVideoType. The end mask and the replay icon stay hidden, and playback completion dismisses the
 * view. The action text is chosen by whether the app is installed, and the button falls back to a
 * fixed label when that text is empty or HTML parsing throws.
 */
package com.tencent.qqlive.qaduikit.focustofeed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.protocol.pb.AdActionButton;
import com.tencent.qqlive.protocol.pb.AdActionTitle;
import com.tencent.qqlive.protocol.pb.AdFocusPoster;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.focus.UVFloatFocusAdView;
import com.tencent.qqlive.utils.HandlerUtils;

public class UVFocusToFeedAdFloatView extends UVFloatFocusAdView {

    private static final String TAG = "UVFocusToFeedAdFloatView";
    /**
     * Right margins in dp, converted in setActionButtonRightMargin; video posters use the wider
     * one.
     */
    private static final int POSTER_ACTION_BUTTON_RIGHT_MARGIN = 10;
    private static final int VIDEO_ACTION_BUTTON_RIGHT_MARGIN = 35;
    private static final int POSTER_RADIUS = QAdUIUtils.dip2px(8);

    private RoundRelativeLayout mRootView;
    private TextView mAdTitle;
    public UVFocusToFeedAdFloatView(Context context) {
        super(context);
    }

    public UVFocusToFeedAdFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UVFocusToFeedAdFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_uv_focus_to_feed_float_view;
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        mRootView = (RoundRelativeLayout) findViewById(R.id.ad_focus_to_feed_root);
        mAdTitle = (TextView) this.findViewById(R.id.feed_ad_title);
        mRootView.setRadius(POSTER_RADIUS);
        mAdTitle.setOnClickListener(this);
        // The countdown starts at 5000 ms until updateCountdownTime sets the poster's value.
        this.mCountdownTimeMS = 5000L;
        mCurrentCountdownTimeMS = 5000L;
    }

    @Override
    public void highLightButton() {
        // Cancels any pending highlight before posting it again, so only one is queued.
        HandlerUtils.removeCallbacks(this.mHighLightRunnable);
        HandlerUtils.post(this.mHighLightRunnable);
    }

    @Override
    public void onViewVisibleChanged(boolean isVisible) {
        // Image posters keep the base countdown behaviour; video posters only record visibility
        // and refresh the button text, because playback callbacks drive their countdown.
        if (!isVideoType) {
            super.onViewVisibleChanged(isVisible);
            return;
        }

        this.isVisible = isVisible;
        this.setActionButtonText(this.mActionText);
    }

    @Override
    protected void setActionButtonText(String actionText) {
        // Empty text and HTML that fails to parse both fall back to the same fixed label.
        if (TextUtils.isEmpty(actionText)) {
            this.mActionButton.setText("\u4e86\u89e3\u8be6\u60c5");
        } else {
            try {
                this.mActionButton.setText(Html.fromHtml(actionText));
            } catch (Exception e) {
                this.mActionButton.setText("\u4e86\u89e3\u8be6\u60c5");
            }
        }
        // Visibility follows mIsShowActionButton alone, whatever the text.
        int visibility = !this.mIsShowActionButton ? View.GONE : View.VISIBLE;
        this.mActionButton.setVisibility(visibility);
    }

    @Override
    public void onPlayStart(long totalTimeMS, long nowTimeMS) {
        // The text is set after the fields are updated, in whole seconds plus one. For example,
        // 7000 ms shows "08".
        this.mCountdownTimeMS = totalTimeMS;
        this.mCurrentCountdownTimeMS = totalTimeMS - nowTimeMS;
        this.mCountdownTv.setText(String.format("%02d", this.mCurrentCountdownTimeMS / 1000L + 1));
    }

    @Override
    public void onPlayComplete() {
        // Shows "01" at completion, whatever time remained, then dismisses.
        this.mCountdownTv.setText(String.format("%02d", 1));
        this.disMissView();
    }

    @Override
    public void setEndMaskVisible(boolean visible) {
        // The argument is ignored: this view never shows the end mask.
        this.mMaskView.setVisibility(View.GONE);
    }

    @Override
    protected void updateReplayView() {
        this.mReplayIcon.setVisibility(View.GONE);
    }

    @Override
    public void setMuteViewVisible(boolean visible) {
        this.mMuteView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setViewData(AdFocusPoster focusPoster) {
        if (focusPoster == null) {
            return;
        }
        super.setViewData(focusPoster);
        // isVideoType is read below only after super.setViewData has run.
        setAdTitle(focusPoster);
        this.setActionButtonRightMargin(this.isVideoType? VIDEO_ACTION_BUTTON_RIGHT_MARGIN : POSTER_ACTION_BUTTON_RIGHT_MARGIN);
        this.setMuteViewVisible(this.isVideoType);
    }

    protected void setAdTitle(AdFocusPoster adFocusPoster) {
        // image_poster and its poster must both be present; otherwise the title is left untouched.
        if (adFocusPoster != null && adFocusPoster.image_poster != null && adFocusPoster.image_poster.poster != null) {
            mAdTitle.setText(adFocusPoster.image_poster.poster.title);
            Boolean isHideTitle = adFocusPoster.image_poster.poster.hide_ad_title;
            // A null hide_ad_title leaves the title's visibility as it was; only an explicit flag
            // changes it.
            if (isHideTitle == null) {
                return;
            }
            int visibility = isHideTitle ? View.GONE : View.VISIBLE;
            mAdTitle.setVisibility(visibility);
        }
    }

    private void setActionButtonRightMargin(int rightMenu) {
        ViewGroup.LayoutParams params = this.mActionButton.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams)params).rightMargin = QAdUIUtils.dip2px(rightMenu);
            this.mActionButton.setLayoutParams(params);
        }
        // A layout pass is requested even when the params are not RelativeLayout params and the
        // margin stays the same.
        this.requestLayout();
    }

    @Override
    protected void updateCountdownTime(AdFocusPoster focusPoster) {
        //浮层渲染倒计开始的时间毫秒值
        long countdownTimeMS = 0L;
        // The float duration is used if positive, otherwise 5000 ms; a video play_duration then
        // overrides both. A float value of 3000 with a video value of 12000 gives 12000, and an
        // image poster with float 0 gives 5000.
        if (isValidFloatDuration(focusPoster)) {
            countdownTimeMS = (long)focusPoster.float_data.duration.intValue();
        } else {
            countdownTimeMS = 5000L; //默认值
        }
        if (isValidVideoDuration(focusPoster)) {
            countdownTimeMS = focusPoster.video_info.play_duration;
        }
        this.mCountdownTimeMS = countdownTimeMS;
        this.mCurrentCountdownTimeMS = countdownTimeMS;
    }

    private boolean isValidFloatDuration(AdFocusPoster focusPoster) {
        if (focusPoster.float_data != null && focusPoster.float_data.duration != null && focusPoster.float_data.duration.intValue() > 0) {
            return true;
        }
        return false;

    }

    private boolean isValidVideoDuration(AdFocusPoster focusPoster) {
        // instanceof is false for null, so this needs a non-null play_duration on a video poster.
        if (this.isVideoType && focusPoster.video_info != null && focusPoster.video_info.play_duration instanceof Long) {
            return true;
        }
        return false;
    }

    @Override
    protected void updateAdActionButton(AdActionButton actionButton, String actionBtnBgColor, String actionTextColor) {
        super.updateAdActionButton(actionButton, actionBtnBgColor, actionTextColor);
        // actionButton is dereferenced with no null check, so callers must pass one; the chosen
        // title is only stored in mActionText, and setActionButtonText applies it later.
        AdActionTitle adActionTitle = actionButton.action_title;
        if (adActionTitle == null) {
            return;
        }
        //已安装当前app需要使用second_title
        this.mActionText = this.mIsAppInstalled ? adActionTitle.second_title : adActionTitle.first_title;

    }

    @Override
    protected void setCountDownTextMS(long timeMS) {
        // Video shows whole seconds plus one, as onPlayStart does: 4200 ms gives "05". Image
        // posters use the base format.
        if (this.isVideoType) {
            long second = timeMS / 1000L;
            mCountdownTv.setText(String.format("%02d", second + 1) );
        } else {
            super.setCountDownTextMS(timeMS);
        }
    }
}
