/*
 * A rounded poster card with titles laid over the image, inflated through AsyncInflateManager and
 * sized from a PosterEmbeddedTitleVM. The isLandPoster flag, fixed at construction, chooses the
 * shadow height ratio and decides whether the subtitle width is capped and the third title is
 * bound. bindViewModel stores the model, resets the image retry flag, binds text, image and mark
 * label, sets a reporting click listener, then posts a resize. While a model is bound, onMeasure
 * also reapplies the sizes. A failed image load evicts the URL from Fresco's cache and binds the
 * image again.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.dialog.RoundRelativeLayout;
import com.tencent.submarine.business.framework.ui.uvmark.UVMarkLabelView;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.qqlive.modules.universal.commonview.UVTextView;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterEmbeddedTitleVM;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.font.core.FontHelper;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class PosterEmbeddedTitleView extends FrameLayout implements MVVMCardView<PosterEmbeddedTitleVM> {
    /**
     * Layout id passed to AsyncInflateManager in initView.
     */
    public static final int CELL_POSTER_LAYOUT = R.layout.cell_poster_embedded_title_view;

    public static final int MAX_ASYNC_VIEW_CACHE = 6;

    /**
     * Fractions of the view height used for the shadow: 0.47 on landscape posters and 0.61
     * otherwise, so a height of 200 gives 94 or 122.
     */
    public static final float RATIO_SHADOW_TOP = 0.47F;
    public static final float RATIO_SHADOW_BOTTOM = 0.61F;
    /**
     * Landscape subtitle width as a fraction of the container width, so a width of 300 gives 180.
     */
    public static final float RATIO_SUBTITLE_WIDTH = 0.6F;

    private static final String TAG = "PosterVerticalPicView";
    protected RoundRelativeLayout mPosterContainer;
    protected UVTextView mTitleView;
    protected UVTextView mSubTitleView;
    protected View mShadow;
    protected TXImageView mImageView;
    protected UVMarkLabelView mMarkLabelView;
    protected UVTextView mThirdTitleView;
    /**
     * The last bound model, read by onMeasure and by the image-failure listener. While it is null,
     * both fall back or do nothing.
     */
    private PosterEmbeddedTitleVM mPosterEmbeddedTitleVM;

    private final boolean isLandPoster;

    public PosterEmbeddedTitleView(Context context, boolean isLandPoster) {
        super(context);
        this.isLandPoster = isLandPoster;
        initView(context);
    }

    private void adjustmentUI(PosterEmbeddedTitleVM posterEmbeddedTitleVM) {
        if (posterEmbeddedTitleVM == null) {
            return;
        }

        // The container takes the model's pixel width and height directly.
        ViewGroup.LayoutParams params = mPosterContainer.getLayoutParams();
        int posterContainerWidth = posterEmbeddedTitleVM.getViewWidth();
        int posterContainerHeight = posterEmbeddedTitleVM.getViewHeight();
        params.width = posterContainerWidth;
        params.height = posterContainerHeight;
        mPosterContainer.setLayoutParams(params);
        // The shadow height is written into its existing params object rather than a new one.
        ViewGroup.MarginLayoutParams shadowLp = (ViewGroup.MarginLayoutParams) mShadow.getLayoutParams();
        shadowLp.height = (int) (posterEmbeddedTitleVM.getViewHeight() * (isLandPoster ? RATIO_SHADOW_TOP : RATIO_SHADOW_BOTTOM));
        if (isLandPoster) {
            // This cast requires the subtitle's parent in the inflated layout to be a
            // LinearLayout.
            LinearLayout.LayoutParams subTitleLp = (LinearLayout.LayoutParams) mSubTitleView.getLayoutParams();
            subTitleLp.width = (int) (posterContainerWidth * RATIO_SUBTITLE_WIDTH);
            mSubTitleView.setLayoutParams(subTitleLp);
        }
    }

    /**
     * The image tag is a one-shot retry flag. FALSE means a failed load may still be retried, and
     * TRUE means it already was. The flag is set to FALSE here, in initView, and again on each
     * bindViewModel, so the view retries at most once per bind.
     */
    private void setImageListener() {
        if (mImageView == null) {
            return;
        }
        mImageView.setTag(Boolean.FALSE);
        mImageView.setListener(new TXImageView.ITXImageViewListener() {
            @Override
            public void onLoadSucc() {
            }

            @Override
            public void onLoadFail() {
                // Evicting the URL first makes the rebind fetch it again instead of serving the
                // cached entry. The tag then becomes TRUE, so a second failure stops at this
                // check.
                ImagePipeline pipeline = Fresco.getImagePipeline();
                if (pipeline != null && mPosterEmbeddedTitleVM != null && mPosterEmbeddedTitleVM.imageUrlField != null
                        && mImageView.getTag() != null && !(Boolean) mImageView.getTag()) {
                    String url = mPosterEmbeddedTitleVM.imageUrlField.getUrl();
                    // An empty URL leaves the flag at FALSE, so a later failure within the same
                    // bind can still reach this point.
                    if (TextUtils.isEmpty(url)) {
                        QQLiveLog.i(TAG, "Image of Poster load fail url empty");
                        return;
                    }
                    pipeline.evictFromCache(Uri.parse(url));
                    QQLiveLog.i(TAG, "Image of Poster load fail :" + url);
                    DataBinding.bind(mImageView, mPosterEmbeddedTitleVM.imageUrlField, null);
                    mImageView.setTag(Boolean.TRUE);
                }
            }
        });
    }

    protected void bindingListener(PosterEmbeddedTitleVM posterEmbeddedTitleVM) {
        // Set again on every bind, so the lambda uses the current model. A click reports "clck"
        // with a copy of the model's report map plus a fixed eid and page id, leaving the model's
        // map unchanged. It then runs the model's click listener between EventCollector's before
        // and after calls.
        setOnClickListener((view) -> {
            EventCollector.getInstance().onViewClickedBefore(view);
            HashMap<String, String> params = new HashMap<>(posterEmbeddedTitleVM.getCellReportMap());
            params.put("eid", "poster");
            params.put("dt_pgid", "page_new_drama_home");
            VideoReportUtils.reportEvent("clck", null, params);
            posterEmbeddedTitleVM.allClickListener.onClick(view);
            EventCollector.getInstance().onViewClicked(view);
        });
    }

    protected void dataBinding(PosterEmbeddedTitleVM posterEmbeddedTitleVM) {
        DataBinding.bind(mTitleView, posterEmbeddedTitleVM.titleField, null);
        DataBinding.bind(mSubTitleView, posterEmbeddedTitleVM.subTitleField, null);
        // The third title is bound only on landscape posters.
        if (isLandPoster) {
            DataBinding.bind(mThirdTitleView, posterEmbeddedTitleVM.thirdTitleField, null);
        }
        DataBinding.bind(mImageView, posterEmbeddedTitleVM.imageUrlField, null);
        // The mark label is made visible only when it has a value. Otherwise it is hidden.
        if (posterEmbeddedTitleVM.markLabelField.getValue() != null) {
            mMarkLabelView.setVisibility(VISIBLE);
            DataBinding.bind(mMarkLabelView, posterEmbeddedTitleVM.markLabelField, null);
        } else {
            mMarkLabelView.setVisibility(GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initView(Context context) {
        // The lookups that follow rely on the layout's children being inside this view once this
        // call returns.
        AsyncInflateManager.getInstance().getInflatedView(context, CELL_POSTER_LAYOUT, this, null);
        mPosterContainer = (RoundRelativeLayout) findViewById(R.id.poster_content);
        mPosterContainer.setRadius(AppUIUtils.dip2px(6));
        mTitleView = (UVTextView) findViewById(R.id.tv_main_title);
        // The custom title font is applied only when FontHelper returns one; otherwise the
        // layout's own typeface stays.
        Typeface typeface = FontHelper.Companion.get().getTypeface(FontHelper.FontName.FZCYSJW);
        if (typeface != null) {
            mTitleView.setTypeface(typeface);
        }
        mSubTitleView = (UVTextView) findViewById(R.id.tv_sub_title);
        mThirdTitleView = (UVTextView) findViewById(R.id.tv_third_title);
        mShadow = findViewById(R.id.view_shadow);
        mImageView = (TXImageView) findViewById(R.id.iv_embedded_title_poster);
        mImageView.setCornersRadius(6.0f);
        setImageListener();
        mMarkLabelView = (UVMarkLabelView) findViewById(R.id.ml_mark_label);
        mMarkLabelView.setRightTopIconTargetHeight(AppUIUtils.dip2px(16));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a model bound, the container is resized first, and the model's width and height are
        // passed to FrameLayout in place of the incoming specs.
        if (mPosterEmbeddedTitleVM != null) {
            adjustmentUI(mPosterEmbeddedTitleVM);
            super.onMeasure(mPosterEmbeddedTitleVM.getViewWidth(), mPosterEmbeddedTitleVM.getViewHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void bindViewModel(PosterEmbeddedTitleVM posterEmbeddedTitleVM) {
        mPosterEmbeddedTitleVM = posterEmbeddedTitleVM;
        // Reset before the image is bound, so a failure caused by this bind can still trigger one
        // eviction and reload.
        mImageView.setTag(Boolean.FALSE);
        dataBinding(posterEmbeddedTitleVM);
        bindingListener(posterEmbeddedTitleVM);
        // Posted to run after the current pass. It reads the field when it runs, so if another
        // bind happens first, the newer model is used.
        post(() -> adjustmentUI(mPosterEmbeddedTitleVM));
    }
}
