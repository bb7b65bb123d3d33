/*
 * Full-screen pause image ad view that finds its poster, download-button, banner and tip views and
 * binds each one to the matching field of its view model. bindViewModel wraps every click handler
 * between EventCollector before/after calls and registers a permanent observer on the view model's
 * shake-creation flag. When the flag fires, canCreateShake hands the context and poster container
 * to the view model so it can build the shake controller. releaseAd removes that observer and
 * releases the shake, and window focus changes switch shake visibility. Helper methods set the
 * action button, the tips and the poster margin from the player width and large mode.
 */
package com.tencent.qqlive.mediaad.view.pause.fullimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.view.pause.StrokeTextView;
import com.tencent.qqlive.mediaad.view.pause.baseimg.QAdBasePauseImgView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.qaduikit.common.ui.QAdUISizeHelper;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.QAdLog;

public abstract class QAdFullScreenPauseImgView<VM extends QAdFullScreenPauseImgVM> extends QAdBasePauseImgView<VM> {
    private static final String TAG = "QAdFullScreenPauseImgView";
    /**
     * In dp; converted to pixels in setLayoutParams and applied only in large mode.
     */
    private static final int POSTER_VIEW_MARGIN_BOTTOM = 32;

    // viewByDspDownLoad {
    // 左上角Ad广告提示
    protected LinearLayout mAdTips;
    protected ViewGroup mPosterContainer;

    // }
    // viewBySpa {
    protected ViewGroup mSpaAdBanner;
    protected TextView mSpaBannerSlogan;
    protected ImageView mSpaBannerIcon;
    protected TextView mSpaBannerTag;
    // 设置一个layout用于添加点击事件
    protected LinearLayout mSpaActionButton;

    // }

    // viewByDSP {
    protected StrokeTextView mGpPosterDspName;
    protected TextView mGpActionButton;

    // }

    protected final Observer<Boolean> mCanCreateShakeObserve = this::canCreateShake;

    public QAdFullScreenPauseImgView(@NonNull Context context) {
        super(context);
    }

    public QAdFullScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFullScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pause_fullscreen_img_view_new;
    }

    /**
     * The views looked up here must exist before bindViewModel runs, because it dereferences them
     * without null checks.
     */
    @Override
    protected void init() {
        super.init();
        initPoster();
        initGpView();
        initSpaView();
        initTips();
    }

    protected void initGpView() {
        // viewByDSP
        mGpPosterDspName = findViewById(R.id.pause_ad_dsp_name);
        mGpActionButton = findViewById(R.id.gp_img_ad_action_button);
    }

    protected void initPoster() {
        mPosterContainer = findViewById(R.id.pause_ad_poster_container);
        // mAdPoster is inherited; it is looked up here so setLayoutParams can later change its
        // bottom margin.
        mAdPoster = findViewById(R.id.pause_poster_container);
    }

    protected void initSpaView() {
        // viewBySpa
        mSpaAdBanner = findViewById(R.id.pause_ad_banner);
        mSpaBannerSlogan = findViewById(R.id.pause_ad_banner_slogan);
        mSpaBannerIcon = findViewById(R.id.pause_ad_banner_icon);
        mSpaBannerTag = findViewById(R.id.pause_ad_banner_tag);
        // 设置一个layout用于添加点击事件
        mSpaActionButton = findViewById(R.id.spa_pause_ad_action_button);
    }

    protected void initTips() {
        mAdTips = findViewById(R.id.pause_ad_tips);
    }

    /**
     * The view model ignores this until a shake controller exists, so focus changes before then
     * have no effect.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mVM.setShakeVisibility(hasWindowFocus);
    }

    /**
     * The observer was registered with observeForever, which has no lifecycle, so it must be
     * removed here explicitly before the shake is released.
     */
    @Override
    protected void releaseAd() {
        super.releaseAd();
        mVM.mCanCreateShakeController.removeObserver(mCanCreateShakeObserve);
        mVM.releaseShake();
    }

    /**
     * Binds the tip and poster-shift fields to the whole view, then the banner and download-button
     * fields to their own views. The shake observer is registered last, after every binding and
     * click listener is in place.
     */
    @Override
    public void bindViewModel(VM viewModel) {
        super.bindViewModel(viewModel);

        DataBinding.bind(this, mVM.mSetTipViewField);
        DataBinding.bind(this, mVM.mMoveUpPosterField);

        // Each click handler follows the same pattern: tell EventCollector before the view model
        // handles the click and again after it.
        mAdTips.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onTipsClick();
            EventCollector.getInstance().onViewClicked(v);
        });

        DataBinding.bind(mSpaAdBanner, mVM.mSpaAdBannerVisibilityField);

        DataBinding.bind(mSpaBannerTag, mVM.mSpaBannerTagTextField);
        DataBinding.bind(mSpaBannerTag, mVM.mSpaBannerTagTextColorField);

        DataBinding.bind(mSpaBannerSlogan, mVM.mSpaBannerSloganTextField);
        DataBinding.bind(mSpaBannerSlogan, mVM.mSpaBannerSloganVisibilityField);

        DataBinding.bind(mSpaBannerIcon, mVM.mSpaBannerIconStaticImageField);
        DataBinding.bind(mSpaActionButton, mVM.mSpaActionButtonVisibilityField);

        // viewByDSP
        DataBinding.bind(mGpPosterDspName, mVM.mGpPosterDspNameVisibilityField);
        DataBinding.bind(mGpPosterDspName, mVM.mGpPosterDspNameTextField);

        // GP下载广告设置按钮展示及文字
        DataBinding.bind(mGpActionButton, mVM.mGpActionButtonVisibilityField);
        DataBinding.bind(mGpActionButton, mVM.mGpActionButtonTextField);
        DataBinding.bind(mGpActionButton, mVM.mGpActionButtonBgColorField);

        mSpaBannerSlogan.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onTitleClick();
            EventCollector.getInstance().onViewClicked(v);
        });

        // A tap anywhere on the banner goes to onPostRltClick, while its slogan has its own title
        // click.
        mSpaAdBanner.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onPostRltClick();
            EventCollector.getInstance().onViewClicked(v);
        });

        // The banner action button and the download button both go to the same
        // onActionButtonClick.
        mSpaActionButton.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onActionButtonClick();
            EventCollector.getInstance().onViewClicked(v);
        });

        mGpActionButton.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onActionButtonClick();
            EventCollector.getInstance().onViewClicked(v);
        });

        mVM.mCanCreateShakeController.observeForever(mCanCreateShakeObserve);
    }

    /**
     * The Boolean value is ignored, so any emission triggers creation. Nothing happens if the
     * context or poster container is still null.
     */
    private void canCreateShake(Boolean flag) {
        if (mContext != null && mPosterContainer != null) {
            mVM.createShakeControllerInner(mContext, mPosterContainer);
        }
    }

    /**
     * 设置actionbutton是否显示
     */
    @Override
    public void setActionButtonVisible() {
        QAdLog.i(TAG, "setActionButtonVisible");

        if (mMediaPlayerView == null) {
            QAdLog.i(TAG, "setActionButtonVisible: MediaPlayerView is null");
            return;
        }
        // Compares the screen width with the player width. For example, with a 1080 px screen and
        // a 720 px player the button is GONE, and with a player as wide as the screen or wider it
        // is VISIBLE.
        if ((QAdDeviceUtils.sWidth > mMediaPlayerView.getWidth())) {
            QAdLog.i(TAG, "setActionButtonVisible: show spa actionButton");
            mSpaActionButton.setVisibility(View.GONE);
        } else {
            QAdLog.i(TAG, "setActionButtonVisible: hide spa actionButton");
            mSpaActionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tips are hidden in large mode and shown otherwise; if the tips view was not found this does
     * nothing.
     */
    public void setAdTips() {
        QAdLog.i(TAG, "setAdTips");

        if (mAdTips == null) {
            QAdLog.i(TAG, "setAdTips: is null");
            return;
        }

        if (useLargeMode()) {
            QAdLog.i(TAG, "setAdTips: is large mode");
            mAdTips.setVisibility(View.GONE);

            return;
        }

        mAdTips.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only in large mode, when the poster uses LinearLayout params. It changes the existing
     * params object in place, setting the bottom margin to 32 dp, for example 96 px at a density
     * of 3.
     */
    public void setLayoutParams() {
        QAdLog.i(TAG, "setLayoutParams");

        if (mAdPoster == null || !useLargeMode()) {
            QAdLog.i(TAG, "setLayoutParams: mAdPoster==null=" + (mAdPoster == null));
            return;
        }

        ViewGroup.LayoutParams params = mAdPoster.getLayoutParams();
        if (!(params instanceof LinearLayout.LayoutParams)) {
            QAdLog.i(TAG, "setLayoutParams: layoutParams is not instanceof LinearLayout.LayoutParams");
            return;
        }

        QAdLog.i(TAG, "setLayoutParams: change bottomMargin");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        layoutParams.bottomMargin = QAdUIUtils.dip2px(POSTER_VIEW_MARGIN_BOTTOM);
    }

    /**
     * Both conditions must hold: the view model's data asks for large mode, and the current UI
     * size type is a regular phone screen. Large-mode data on any other screen size returns false,
     * so the tips stay visible and the margin is left unchanged.
     */
    protected boolean useLargeMode() {
        return mVM.useLargeMode()
                && QAdUISizeHelper.isPhoneRegularScreen(getContext(), QAdUISizeHelper.getCurrentUISizeType(this));
    }
}
