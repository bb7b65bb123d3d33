/*
 * A full-width focus ad card. Its constructor inflates the layout that getLayoutResourceId returns
 * into this view, then calls init to look up the child views and attach click listeners.
 * Subclasses override both methods to swap the layout and add views. Child clicks go through
 * onClick, which wraps doClick in EventCollector before and after notifications. Clicks on the end
 * mask arrive through mOnFeedClickListener and call doClick directly, without those notifications.
 * Mask setters do nothing unless init found a mask view, and the empty playback hooks are left for
 * subclasses to fill.
 */
package com.tencent.qqlive.qaduikit.focus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.protocol.pb.AdFocusPoster;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedPlayerEndMaskUI;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

import java.util.Map;

public class UVFocusAdView extends RelativeLayout implements View.OnClickListener {

    /**
     * Stays null unless the view at mask_root is a QAdFeedPlayerEndMaskUI.
     */
    protected QAdFeedPlayerEndMaskUI mMaskView;
    protected QAdFocusMuteView mMuteView;
    protected TXImageView mImageView;

    private TextView mReplayButton;
    protected ImageView mAdTagView;
    /**
     * Taken from the mask view, so it is null whenever mMaskView is null.
     */
    protected View mEndMaskTagView;
    protected TextView mTitleView;
    protected TextView mSubTitleView;
    /**
     * Always null in this class; only a subclass assigns it.
     */
    protected View mAdCloseView;

    private OnUVFocusAdViewClickListener mClickListener;

    protected boolean mIsAppInstalled = false;

    /**
     * Adapter passed to the mask: its clicks reach doClick without the EventCollector calls, and
     * its bind reports are ignored.
     */
    private OnFeedClickListener mOnFeedClickListener = new OnFeedClickListener() {
        @Override
        public void onBindReport(View view) {

        }

        @Override
        public void onClick(View view) {
            doClick(view);
        }
    };

    private FrameLayout mGestureContainer;
    private FrameLayout mVideoContainer;

    public UVFocusAdView(Context context) {
        this(context, null);
    }

    public UVFocusAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UVFocusAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before init so that the lookups in init can find the children. Both calls are
        // overridable and run inside the superclass constructor, so overrides cannot rely on
        // subclass field initializers.
        inflate(context, getLayoutResourceId(), this);
        init(context);
    }

    protected int getLayoutResourceId() {
        return R.layout.qad_uv_focus_ad_view;
    }

    protected void init(Context context) {
        mMuteView = findViewById(R.id.focus_ad_mute);
        mImageView = findViewById(R.id.focus_ad_image);
        mReplayButton = findViewById(R.id.focus_ad_replay_btn);
        mAdTagView = findViewById(R.id.focus_ad_tag);
        mGestureContainer = findViewById(R.id.focus_ad_gesture_root);
        mVideoContainer = findViewById(R.id.focus_ad_video_root);

        // If mask_root is missing or has another type, the mask and its tag view stay null, and
        // every end-mask setter becomes a no-op.
        View endMaskView = findViewById(R.id.mask_root);
        if (endMaskView instanceof QAdFeedPlayerEndMaskUI) {
            mMaskView = (QAdFeedPlayerEndMaskUI) endMaskView;
            mEndMaskTagView = mMaskView.getFocusAdTagView();
        }

        // These four views are dereferenced without null checks, so every layout used here must
        // contain them.
        mReplayButton.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mMuteView.setOnClickListener(this);
        mAdTagView.setOnClickListener(this);
        if (mMaskView != null) {
            mMaskView.initFeedClickListener(mOnFeedClickListener);
        }
        if (mEndMaskTagView != null) {
            mEndMaskTagView.setOnClickListener(this);
        }
    }

    /**
     * With no listener set through setUVOnClickListener, the click is dropped.
     */
    protected void doClick(View view) {
        if (mClickListener == null) {
            return;
        }
        mClickListener.onClick(view);
    }

    @Override
    public void onClick(View view) {
        // The collector notifications surround the listener call, so anything the listener does
        // happens between the before and after events.
        EventCollector.getInstance().onViewClickedBefore(view);
        doClick(view);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Restores the idle state: the replay button is hidden, the mask is hidden with its title and
     * icon cleared to empty strings, the mute toggle is hidden but left muted, and the center
     * button is back to the replay icon with retry text.
     */
    public void reset() {
        mReplayButton.setVisibility(View.GONE);
        if (mMaskView != null) {
            mMaskView.setVisibility(View.GONE);
            mMaskView.updateMaskAdTitle("");
            mMaskView.updateMaskIcon("");
        }
        mMuteView.setVisibility(View.GONE);
        mMuteView.setMute(true);
        // A resource id of 0 leaves that side of the button without a drawable, so only the left
        // icon is shown.
        setCenterButtonResId(R.drawable.qad_uv_focus_player_button_icon_replay, 0, 0, 0);
        mReplayButton.setText(R.string.qad_player_mask_retry_play);
    }

    public void handlePlayError() { }

    public void setHasOneShot(boolean hasOneShot) { }

    public FrameLayout getGestureContainer() {
        return mGestureContainer;
    }


    public void onOpenAppDialogShow() { }

    public void onOpenAppDialogDismiss() { }

    public View getAdCloseView() {
        return mAdCloseView;
    }

    public View getAdTagView() {
        return mAdTagView;
    }

    /**
     * Returns the same container as getVideoContainer.
     */
    public View getPlayerAnchorView() {
        return mVideoContainer;
    }

    public FrameLayout getVideoContainer() {
        return mVideoContainer;
    }

    public TXImageView getImageView() {
        return mImageView;
    }

    public void setViewData(AdFocusPoster adFocusPoster) {}

    public CharSequence getCenterButtonText() {
        return mReplayButton.getText();
    }

    public void setAppInstalled(boolean appInstalled) {
        this.mIsAppInstalled = appInstalled;
    }

    public void setCenterButtonResId(@DrawableRes int leftResId, @DrawableRes int topResId, @DrawableRes int rightResId, @DrawableRes int bottomResId) {
        mReplayButton.setCompoundDrawablesWithIntrinsicBounds(leftResId, topResId, rightResId, bottomResId);
    }

    /**
     * Null is turned into an empty string, so the button always ends up with some text.
     */
    public void setCenterButtonTitle(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        mReplayButton.setText(text);
    }

    public void setCenterButtonVisible(boolean isVisible) {
        mReplayButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setEndMaskActionTitle(String titleText) {
        if (mMaskView != null) {
            mMaskView.updateActionText(titleText);
        }
    }

    public void setEndMaskAdTagVisible(boolean isVisible) {
        if (mEndMaskTagView != null) {
            mEndMaskTagView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEndMaskLogoUrl(String url) {
        if (mMaskView != null) {
            mMaskView.updateMaskIcon(url);
        }
    }

    public void setEndMaskReplayText(String replayString, boolean isEnable) {
        if (mMaskView != null) {
            mMaskView.updateReplayText(replayString, isEnable);
        }
    }

    public void setEndMaskTitle(String titleText) {
        if (mMaskView != null) {
            mMaskView.updateMaskAdTitle(titleText);
        }
    }

    public void setEndMaskVisible(boolean isVisible) {
        if (mMaskView != null) {
            mMaskView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void handleProgressUpdate(long progressMs) { }

    /**
     * The loaded image is center-cropped. Until it loads, the default drawable is shown as a
     * nine-patch stretched with FIT_XY.
     */
    public void setImageUrl(String imageUrl) {
        TXImageView.TXUIParams txuiParams = new TXImageView.TXUIParams();
        txuiParams.imageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
        txuiParams.defaultImageResId = R.drawable.pic_bkd_default;
        txuiParams.defaultScaleType = ScalingUtils.ScaleType.FIT_XY;
        txuiParams.isDefaultNinePatch = true;
        mImageView.updateImageView(imageUrl, txuiParams);
    }

    public void setMute(boolean isMute) {
        if (mMuteView == null) {
            return;
        }
        mMuteView.setMute(isMute);
    }

    protected void setReplayLayoutPosition(int position) {
        if (mMaskView != null) {
            mMaskView.setReplayLayoutPosition(position);
        }
    }

    /**
     * mSubTitleView and mTitleView are null in this class, so this method and setTitle only take
     * effect in subclasses that look these views up.
     */
    public void setSubTitle(String desc) {
        if (mSubTitleView != null) {
            mSubTitleView.setText(desc);
        }
    }

    public void setTitle(String desc) {
        if (mTitleView != null) {
            mTitleView.setText(desc);
        }
    }

    public void setUVOnClickListener(OnUVFocusAdViewClickListener listener) {
        mClickListener = listener;
    }

    public void highLightButton() { }

    public void setMuteViewVisible(boolean isVisible) {
        mMuteView.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void onPlayStart(long startTime, long playTime) { }

    public void onPlayResume() { }

    public void onPlayComplete() { }

    public void onViewVisibleChanged(boolean isVisible) { }

    /**
     * The tag is shown only when isInstallApp is true and hidden otherwise.
     */
    public void updateAdTagView(boolean isInstallApp) {
        if (mAdTagView == null) {
            return;
        }
        if (isInstallApp) {
            mAdTagView.setVisibility(VISIBLE);
        } else {
            mAdTagView.setVisibility(GONE);
        }
    }

    /**
     * Within these classes only onClick is called, from doClick.
     */
    public interface OnUVFocusAdViewClickListener {
        void onClick(View v);

        void onBindReport(View v, Map<String, ?> extraData);

        void onHeaderClick(View v, int index);
    }
}
