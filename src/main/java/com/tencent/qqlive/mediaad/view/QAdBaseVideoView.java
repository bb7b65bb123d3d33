package com.tencent.qqlive.mediaad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.view.preroll.QAdBaseCountDownView;
import com.tencent.qqlive.mediaad.view.preroll.QAdBaseVideoAdDetailView;
import com.tencent.qqlive.mediaad.view.preroll.QAdBaseVolumeDragView;
import com.tencent.qqlive.mediaad.view.preroll.downloadguide.DownloadGuideController;
import com.tencent.qqlive.mediaad.view.preroll.downloadguide.DynamicBannerAdController;
import com.tencent.qqlive.mediaad.view.preroll.downloadguide.IBannerAdInterface;
import com.tencent.qqlive.mediaad.view.preroll.downloadguide.OnDownloadGuideEventListener;
import com.tencent.qqlive.mediaad.view.preroll.downloadguide.QAdBannerAdHelper;
import com.tencent.qqlive.mediaad.view.preroll.downloadguide.QAdTimeLineGuideController;
import com.tencent.qqlive.mediaad.view.preroll.downloadguide.QadBannerSubmarineSplitFollowImageController;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.playerinterface.IQAdPlayerLayout;
import com.tencent.qqlive.qadcommon.fiveelement.QAdDownloadFiveElementController;

/**
 * The overlay over a playing roll ad: its countdown (seconds left of all ads, and the skip tip
 * that skips), its detail button, its mute button and its banner (by the ad's banner style), and
 * the app's download elements. Subclasses inflate the layout and find the views before initView
 * here wires them. Clicks on the detail button or banner and mute changes go to the action
 * listener, skips to the skip listener.
 */
public abstract class QAdBaseVideoView extends FrameLayout implements IQAdVideoView, View.OnClickListener {
    /** Why a roll ad ended before its time. */
    public enum SkipCause {
        USER_SKIP,
        REQUEST_TIMEOUT,
        OTHER_REASON
    }

    public interface OnSkipListener {
        void onSkip(SkipCause skipCause);
    }

    /** A click on the ad (the detail button, or the banner's areas) and the mute button. */
    public interface OnAdActionListener {
        void onAdClick(int clickArea);

        void onMuteChanged(boolean isMute);
    }

    /** The click area of the detail button; a banner's are BannerAdBaseController.ClickArea (1 button, 2 panel). */
    public static final int CLICK_AREA_DETAIL = 0;

    protected Context mContext;
    protected View mRightToplayout;
    protected QAdBaseCountDownView mCountDownUI;
    protected FrameLayout mDetailLayout;
    protected QAdBaseVideoAdDetailView mDetailView;
    protected View mRightBottomLayout;
    protected View mVolumeLayout;
    protected ImageView mImgVolume;
    protected ViewGroup mAdGuideLayout;
    protected AdInsideVideoItem mAdItem;
    protected QAdDownloadFiveElementController mFiveElementController;
    protected IBannerAdInterface mBannerController;
    protected boolean mIsMute;
    protected long mLeftTimeMs;
    /** The time left when the current ad's first count came: what it has played since. */
    private long mItemStartLeftMs = -1;
    private OnSkipListener mSkipListener;
    private OnAdActionListener mAdActionListener;

    public QAdBaseVideoView(Context context) {
        super(context);
        initView(context);
    }

    public QAdBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        mContext = context;
        if (mCountDownUI != null) {
            mCountDownUI.setOnSkipClickListener(v -> {
                if (mSkipListener != null) {
                    mSkipListener.onSkip(SkipCause.USER_SKIP);
                }
            });
        }
        if (mDetailView != null) {
            mDetailView.setOnClickListener(this);
        }
        if (mImgVolume != null) {
            mImgVolume.setOnClickListener(this);
        }
        if (mVolumeLayout != null) {
            mVolumeLayout.setVisibility(isMuteControl() ? GONE : VISIBLE);
        }
    }

    protected abstract QAdBaseVolumeDragView getQAdVolumeDragView();

    protected abstract ImageView getFreeFlowIV();

    protected abstract TextView getDspTxView();

    public abstract void refreshRightBottomLayoutParams(int style, MarginLayoutParams lp);

    public abstract void refreshRightTopLayoutParams(int style, MarginLayoutParams lp);

    /** A click the overlay handled (detail, mute) also goes here. */
    public abstract void onClickListener(View v);

    /** The mute is controlled outside the overlay: its own button is hidden. */
    public abstract boolean isMuteControl();

    /** The mute button's image for the volume (0: muted). */
    public abstract int getVolumeDrawable(float volume);

    public void setOnSkipListener(OnSkipListener listener) {
        mSkipListener = listener;
    }

    public void setOnAdActionListener(OnAdActionListener listener) {
        mAdActionListener = listener;
    }

    /** The ad starting: its countdown data, detail, banner, download elements and mute image. */
    public void setAdItem(AdInsideVideoItem adItem) {
        mAdItem = adItem;
        mItemStartLeftMs = -1;
        if (mCountDownUI != null) {
            mCountDownUI.updateData(adItem == null ? null : adItem.videoPoster, 0, false, false);
        }
        if (mDetailView != null) {
            mDetailView.setData(adItem);
            mDetailView.show();
        }
        refreshLayoutParams();
        checkShowDownloadFiveElement();
        updateMuteIcon(adItem);
        showBanner(adItem);
    }

    /** The index (from 0) of the ad playing and how many the answer has. */
    public void setAdIndex(int adIndex, int adNumber) {
        if (mCountDownUI != null) {
            mCountDownUI.updateAdIndex(adIndex);
            mCountDownUI.updateAdNumber(adNumber);
        }
    }

    public void setCountDown(long leftTimeMs) {
        mLeftTimeMs = leftTimeMs;
        updateCountDownUI();
    }

    protected void updateCountDownUI() {
        if (mCountDownUI == null) {
            return;
        }
        if (mItemStartLeftMs < 0) {
            mItemStartLeftMs = mLeftTimeMs;
        }
        mCountDownUI.updateCountDown((int) ((mLeftTimeMs + 999) / 1000),
                (int) ((mItemStartLeftMs - mLeftTimeMs) / 1000));
    }

    @Override
    public void onClick(View v) {
        if (v == mDetailView) {
            if (mAdActionListener != null) {
                mAdActionListener.onAdClick(CLICK_AREA_DETAIL);
            }
        } else if (v == mImgVolume) {
            mIsMute = !mIsMute;
            updateMuteIcon(mAdItem);
            if (mAdActionListener != null) {
                mAdActionListener.onMuteChanged(mIsMute);
            }
        }
        onClickListener(v);
    }

    public boolean isMute() {
        return mIsMute;
    }

    protected void updateMuteIcon(AdInsideVideoItem adItem) {
        float volume = mIsMute ? 0f : 1f;
        if (mImgVolume != null) {
            mImgVolume.setImageResource(getVolumeDrawable(volume));
        }
        QAdBaseVolumeDragView dragView = getQAdVolumeDragView();
        if (dragView != null) {
            dragView.updateVolume(volume);
        }
    }

    /** The download elements of the ad before are taken away; subclasses show the new ad's. */
    protected void checkShowDownloadFiveElement() {
        if (mFiveElementController != null) {
            mFiveElementController.hide();
        }
    }

    /** The corners' margins for the style (the screen orientation). */
    private void refreshLayoutParams() {
        int style = getResources().getConfiguration().orientation;
        if (mRightToplayout != null && mRightToplayout.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) mRightToplayout.getLayoutParams();
            refreshRightTopLayoutParams(style, lp);
            mRightToplayout.setLayoutParams(lp);
        }
        if (mRightBottomLayout != null && mRightBottomLayout.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) mRightBottomLayout.getLayoutParams();
            refreshRightBottomLayoutParams(style, lp);
            mRightBottomLayout.setLayoutParams(lp);
        }
    }

    /** The ad's banner (a valid link), shown by the controller of its banner style after its show time. */
    private void showBanner(AdInsideVideoItem adItem) {
        if (mBannerController != null) {
            mBannerController.detach();
            mBannerController = null;
        }
        if (adItem == null || adItem.linkInfo == null || !adItem.linkInfo.isValid || mAdGuideLayout == null) {
            return;
        }
        View root = LayoutInflater.from(getContext()).inflate(QAdBannerAdHelper.getLayoutId(adItem),
                mAdGuideLayout, false);
        IBannerAdInterface controller = createBannerController(adItem.bannerType, root);
        controller.updateAdInfo(adItem, 0);
        controller.setEventListener(new OnDownloadGuideEventListener() {
            @Override
            public void onClick(int index) {
                if (mAdActionListener != null) {
                    mAdActionListener.onAdClick(index);
                }
            }

            @Override
            public void onExitAnimationEnd() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });
        mBannerController = controller;
        controller.postShowBannerView();
    }

    private IBannerAdInterface createBannerController(int bannerType, View root) {
        if (QAdBannerAdHelper.isSubmarineLandscapeVideoOptimizeController(bannerType)) {
            return new DownloadGuideController(mAdGuideLayout, root);
        }
        switch (bannerType) {
            case 3:
                return new DynamicBannerAdController(mAdGuideLayout, root);
            case 4:
                return new QAdTimeLineGuideController(mAdGuideLayout, root);
            case 9:
                return new QadBannerSubmarineSplitFollowImageController(mAdGuideLayout, root);
            default:
                return new DownloadGuideController(mAdGuideLayout, root);
        }
    }

    /** The ad player's layout in the parent the overlay is added to, if there is one. */
    protected View getPlayerView(ViewGroup parent) {
        return parent == null ? null : parent.findViewById(R.id.qad_player_layout_container_view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View playerView = getParent() instanceof ViewGroup ? getPlayerView((ViewGroup) getParent()) : null;
        if (playerView instanceof IQAdPlayerLayout) {
            ((IQAdPlayerLayout) playerView).onAdVideoViewAttached(this);
        }
    }

    /** The ads are over: banner, detail and download elements go. */
    public void release() {
        if (mBannerController != null) {
            mBannerController.detach();
            mBannerController = null;
        }
        if (mDetailView != null) {
            mDetailView.reset();
        }
        if (mFiveElementController != null) {
            mFiveElementController.hide();
        }
    }
}
