/*
 * Inflates the small-screen pause layout, looks up the banner and action views, and binds each one
 * to the matching field of the view model. Views are found in init and used in bindViewModel, so
 * init has to run first; otherwise the bind calls get null views and setOnClickListener throws.
 * Every click listener wraps the view-model handler between the event collector's before and after
 * callbacks. A highlight task is removed from the UI thread when the view leaves the window.
 */
package com.tencent.qqlive.mediaad.view.pause.smallimg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.view.pause.StrokeTextView;
import com.tencent.qqlive.mediaad.view.pause.baseimg.QAdBasePauseImgView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;

public abstract class QAdSmallScreenPauseImgView<VM extends QAdSmallScreenPauseImgVM>
        extends QAdBasePauseImgView<VM> {
    /**
     * Log tag for this class's messages.
     */
    private static final String TAG = "QAdSmallScreenPauseImgView";

    /**
     * These stay null until init looks them up, and bindViewModel dereferences the banner, slogan
     * and both action buttons.
     */
    protected RelativeLayout mSpaAdBanner;
    protected TextView mSpaBannerSlogan;
    protected ImageView mSpaBannerIcon;
    protected TextView mSpaBannerTag;
    protected LinearLayout mSpaActionButton;
    protected StrokeTextView mGpPosterDspName;
    protected TextView mGpActionButton;

    public QAdSmallScreenPauseImgView(@NonNull Context context) {
        super(context);
    }

    public QAdSmallScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdSmallScreenPauseImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removing the pending highlight runnable stops it from running on a view that is no longer
     * shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QAdLog.i(TAG, "onDetachedFromWindow: remove highlight runnable");
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mHighLightTask);
    }

    /**
     * Both ids must exist in the layout from getLayoutId, or findViewById returns null and later
     * binding fails.
     */
    private void initGpView() {
        mGpPosterDspName = findViewById(R.id.pause_ad_dsp_name);
        mGpActionButton = findViewById(R.id.gp_img_ad_action_button);
    }

    /**
     * Stores into mAdPoster, a field declared outside this class, so the poster container comes
     * from this layout.
     */
    private void initPoster() {
        mAdPoster = findViewById(R.id.pause_poster_container);
    }

    private void initSpaView() {
        mSpaAdBanner = findViewById(R.id.pause_ad_banner);
        mSpaBannerSlogan = findViewById(R.id.pause_ad_banner_slogan);
        mSpaBannerIcon = findViewById(R.id.pause_ad_banner_icon);
        mSpaBannerTag = findViewById(R.id.pause_ad_banner_tag);
        mSpaActionButton = findViewById(R.id.spa_pause_ad_action_button);
    }

    /**
     * The ids looked up in init all come from this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.pause_smallscreen_img_view_new;
    }

    /**
     * The super call runs first, then the three lookups; they do not depend on each other, so
     * their order among themselves does not matter.
     */
    @Override
    protected void init() {
        super.init();
        initPoster();
        initSpaView();
        initGpView();
    }

    /**
     * mVM is read right after the super call, so that call must leave it set for the bindings
     * below.
     */
    @Override
    public void bindViewModel(VM vm) {
        super.bindViewModel(vm);

        // Some views get more than one field: the tag takes text and colour, the slogan text and
        // visibility, and the Gp button text, visibility and background.
        DataBinding.bind(mSpaAdBanner, mVM.mSpaAdBannerVisibilityField);
        DataBinding.bind(mSpaBannerTag, mVM.mSpaBannerTagTextField);
        DataBinding.bind(mSpaBannerTag, mVM.mSpaBannerTagTextColorField);
        DataBinding.bind(mSpaBannerSlogan, mVM.mSpaBannerSloganTextField);
        DataBinding.bind(mSpaBannerSlogan, mVM.mSpaBannerSloganVisibilityField);
        DataBinding.bind(mSpaBannerIcon, mVM.mSpaBannerIconStaticImageField);
        DataBinding.bind(mSpaActionButton, mVM.mSpaActionButtonVisibilityField);

        DataBinding.bind(mGpPosterDspName, mVM.mGpPosterDspNameVisibilityField);
        DataBinding.bind(mGpPosterDspName, mVM.mGpPosterDspNameTextField);
        DataBinding.bind(mGpActionButton, mVM.mGpActionButtonVisibilityField);
        DataBinding.bind(mGpActionButton, mVM.mGpActionButtonTextField);
        DataBinding.bind(mGpActionButton, mVM.mGpActionButtonBgColorField);

        // Slogan, banner and the two action buttons route to onTitleClick, onPostRltClick and
        // onActionButtonClick; both action buttons share the same handler.
        mSpaBannerSlogan.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onTitleClick();
            EventCollector.getInstance().onViewClicked(v);
        });
        mSpaAdBanner.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onPostRltClick();
            EventCollector.getInstance().onViewClicked(v);
        });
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
    }

    /**
     * Left empty here, so this class changes no action button visibility; subclasses may override
     * it.
     */
    @Override
    public void setActionButtonVisible() {
    }

}
