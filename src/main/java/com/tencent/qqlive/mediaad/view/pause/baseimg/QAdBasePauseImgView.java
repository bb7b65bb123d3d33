package com.tencent.qqlive.mediaad.view.pause.baseimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * The view of an image pause ad, bound to its view model: the model's fields attach it to the player
 * view and fill it, add it there, report its exposures, create its rich media, highlight its action
 * button and close it. Subclasses give the layout and bind their own views.
 */
public abstract class QAdBasePauseImgView<VM extends QAdBasePauseImgVM> extends FrameLayout {
    private static final String TAG = "QAdBasePauseImgView";
    protected static final int ACTION_BTN_HIGHLIGHT_DELAY_TIME_MS = 3000;

    protected VM mVM;
    protected Context mContext;
    /** The player view the ad is shown over. */
    protected ViewGroup mMediaPlayerView;
    /** The poster's container, set by the subclass's init. */
    protected ViewGroup mAdPoster;
    protected final Runnable mHighLightTask = () -> executeHighLightTask();

    public QAdBasePauseImgView(@NonNull Context context) {
        this(context, null);
    }

    public QAdBasePauseImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdBasePauseImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    protected abstract int getLayoutId();

    protected abstract void executeHighLightTask();

    protected void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    public void bindViewModel(VM viewModel) {
        mVM = viewModel;
        DataBinding.bind(this, viewModel.mCloseField);
        DataBinding.bind(this, viewModel.mAttachToField);
        DataBinding.bind(this, viewModel.mAddViewToParentField);
        DataBinding.bind(this, viewModel.mValidExposureField);
        DataBinding.bind(this, viewModel.mCreateRichMediaAdField);
        DataBinding.bind(this, viewModel.mActionButtonHighlightField);
        DataBinding.bind(this, viewModel.mPauseAdVisibility);
        // The poster and close button of layouts that have them.
        View poster = findViewById(R.id.pause_ad_poster);
        if (poster instanceof ImageView) {
            DataBinding.bind(poster, viewModel.mPosterImageBitmapField);
        }
        View closeButton = findViewById(R.id.pause_ad_close);
        if (closeButton != null) {
            DataBinding.bind(closeButton, viewModel.mPosterCloseButtonVisibilityField);
            closeButton.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                mVM.onCloseClick();
                EventCollector.getInstance().onViewClicked(v);
            });
        }
    }

    public void setActionButtonVisible() {
    }

    /** Fills the model's data into this view for the parent (the model adds the view there). */
    public void attachTo(ViewGroup parent) {
        if (mVM != null && parent != null) {
            mVM.fillDataToView(parent);
        }
    }

    public void addViewToParent(ViewGroup parent) {
        if (parent == null || getParent() == parent) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mMediaPlayerView = parent;
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setActionButtonVisible();
    }

    public void close() {
        QAdLog.i(TAG, "close");
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mHighLightTask);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        releaseAd();
    }

    /** Releases what the shown ad holds (its view model's data). */
    protected void releaseAd() {
        if (mVM != null) {
            mVM.doDestroy();
        }
    }

    public void adExposure() {
        if (mVM != null) {
            mVM.onAdOriginExposure();
        }
    }

    /** Reports the valid exposure once the view is laid out and shown. */
    public void adValidExposure() {
        post(() -> {
            if (mVM != null && isShown()) {
                mVM.onAdValidExposure();
            }
        });
    }

    public void createRichMediaAdView() {
        ViewGroup container = mAdPoster != null ? mAdPoster : this;
        FrameLayout richMediaContainer = new FrameLayout(getContext());
        container.addView(richMediaContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mVM != null) {
            mVM.createRichMediaAdInner(getContext(), richMediaContainer);
        }
    }

    public void highlightActionButton() {
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(mHighLightTask, ACTION_BTN_HIGHLIGHT_DELAY_TIME_MS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mVM != null && mAdPoster != null) {
            mVM.dispatchTouchEvent(ev, mAdPoster);
        }
        return super.dispatchTouchEvent(ev);
    }
}
