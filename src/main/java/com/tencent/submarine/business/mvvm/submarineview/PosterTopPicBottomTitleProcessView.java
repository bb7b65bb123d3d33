/*
 * Renders one favorite-poster card: a rounded poster with mark labels, a watched-progress bar, a
 * title with an optional subtitle, and a greyed overlay when the video is no longer valid.
 * bindViewModel stores the view model and clears the image retry flag. It then sizes poster and
 * progress bar, picks title line counts, sets spacing, binds text, image and labels, styles for
 * validity, and registers reporting and the click listener, in that order. The stored view model
 * is read again by a relayout posted 50 ms after a configuration change. The image listener also
 * reads it when it retries one failed load after evicting the URL from the Fresco cache.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.dialog.RoundRelativeLayout;
import com.tencent.submarine.business.framework.ui.uvmark.UVMarkLabelView;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.qqlive.modules.universal.commonview.UVTextView;
import com.tencent.submarine.business.mvvm.submarinevm.FavoritePosterVM;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterVerticalPicTileVM;
import com.tencent.submarine.business.report.VideoReportUtils;

public class PosterTopPicBottomTitleProcessView extends RelativeLayout implements MVVMCardView<FavoritePosterVM> {

    private static final String TAG = "PosterCommonTopPicBottomTitleView";
    /**
     * Last bound view model; null until the first bind, and both the delayed relayout and the
     * image-failure retry do nothing while it is null.
     */
    private FavoritePosterVM mFavoritePosterVM;
    private TXImageView mImageView;
    private UVTextView mTitleView;
    private UVTextView mSubTitleView;
    private RelativeLayout mBottomContainer;
    /**
     * Filled part of the progress bar; adjustmentPosterLayout sets its width as a share of the
     * poster width.
     */
    private RelativeLayout mCurrentProgress;
    private UVMarkLabelView mMarkLabelView;
    /**
     * Overlay over the poster, shown only for invalid videos and then sized to match the poster.
     */
    private RelativeLayout mInvalidLayout;
    private TextView mInvalidTitle;

    public PosterTopPicBottomTitleProcessView(Context context) {
        super(context);
        initView(context);
    }

    public PosterTopPicBottomTitleProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // Inflates into this view, so the findViewById lookups below can only run after it.
        LayoutInflater.from(context).inflate(R.layout.cell_poster_top_pic_bottom_title_view, this);
        RoundRelativeLayout posterContainer = findViewById(R.id.poster_content);
        posterContainer.setRadius(AppUIUtils.dip2px(6));
        mTitleView = findViewById(R.id.title);
        mSubTitleView = findViewById(R.id.subtitle);
        mImageView = findViewById(R.id.poster);
        // Attaches to mImageView, so it must stay after the poster lookup above.
        setImageListener();
        mMarkLabelView = findViewById(R.id.poster_marklabel);
        mBottomContainer = findViewById(R.id.bottom_layout);
        mCurrentProgress = findViewById(R.id.current_progress);
        mInvalidLayout = findViewById(R.id.poster_invalid_layout);
        mInvalidTitle = findViewById(R.id.poster_invalid_title);
    }

    /**
     * Valid videos hide the overlay, show mark labels and use white text; invalid ones show the
     * overlay with invalidDesc, hide mark labels and grey both titles. It runs after dataBinding
     * in bindViewModel, so these are the last visibilities and colours set during a bind.
     */
    private void adjustUIForValidity(FavoritePosterVM posterVM) {
        if (posterVM.isVideoValid) {
            mInvalidLayout.setVisibility(GONE);
            mMarkLabelView.setVisibility(VISIBLE);
            mTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mSubTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            mInvalidLayout.setVisibility(VISIBLE);
            mMarkLabelView.setVisibility(GONE);
            mInvalidTitle.setText(posterVM.invalidDesc);
            mTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_99989F));
            mSubTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_99989F));
        }
    }

    private void adjustmentPosterLayout(FavoritePosterVM posterVM) {
        // Without a target cell nothing here changes, so poster, progress bar and overlay keep
        // their earlier sizes.
        if (null != posterVM.getTargetCell()) {
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = (int) posterVM.getCurrentWidth();

            float posterRatio = posterVM.getPosterRatio();
            // Height follows width and ratio: a 300 px width with a ratio of 0.75 gives 300 / 0.75
            // = 400 px.
            params.height = (int) (params.width / posterRatio);

            mImageView.setLayoutParams(params);
            mMarkLabelView.setMarkLabelLayout(params.width, params.height);
            mMarkLabelView.postInvalidate();

            // 粗体线的长度
            ViewGroup.LayoutParams progressLayoutParams = mCurrentProgress.getLayoutParams();
            // Scales the bar to the poster width, e.g. a progress of 0.4 on a 300 px poster gives
            // 120 px; the int cast truncates.
            progressLayoutParams.width = (int) (posterVM.getProgress() * params.width);
            mCurrentProgress.setLayoutParams(progressLayoutParams);
            // 失效态时候的层
            if (!posterVM.isVideoValid) {
                // Resized only while invalid, when the overlay is shown; a valid poster leaves the
                // overlay size untouched.
                ViewGroup.LayoutParams invalidLayout = mInvalidLayout.getLayoutParams();
                invalidLayout.width = params.width;
                invalidLayout.height = params.height;
                mInvalidLayout.setLayoutParams(invalidLayout);
            }
        }
    }

    /**
     * 恢复标准间距
     */
    private void adjustmentSpacingNormal() {
        // 海报间距不同
        setPadding(0, 0, AppUIUtils.dip2px(10), AppUIUtils.dip2px(16));
        // Besides the 10 dp right and 16 dp bottom padding above, the text block sits 10 dp below
        // the poster.
        mBottomContainer.setPadding(0, AppUIUtils.dip2px(10), 0, 0);
        ViewGroup.MarginLayoutParams subTitleLP;
        // A subtitle without layout params gets new wrap-content margin params; existing ones are
        // cast, which assumes the parent supplies margin-capable params.
        if (null == mSubTitleView.getLayoutParams()) {
            subTitleLP = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        } else {
            subTitleLP = (ViewGroup.MarginLayoutParams) mSubTitleView.getLayoutParams();
        }
        // The 5 dp top margin depends on the subtitle's visibility, so adapterTitleShow must run
        // before this, as adjustmentUI does.
        subTitleLP.setMargins(0, (mSubTitleView.getVisibility() == VISIBLE) ? AppUIUtils.dip2px(5) : 0, 0, 0);
        mSubTitleView.setLayoutParams(subTitleLP);
    }

    /**
     * Caps both texts at the poster width. With no subtitle the title may take two lines and the
     * subtitle is hidden; otherwise each gets one line.
     */
    private void adapterTitleShow(boolean subTitleIsNull) {
        mTitleView.setMaxWidth((int) mFavoritePosterVM.getCurrentWidth());
        mSubTitleView.setMaxWidth((int) mFavoritePosterVM.getCurrentWidth());
        if (subTitleIsNull) {
            mTitleView.setMaxLines(2);
            mSubTitleView.setVisibility(GONE);
        } else {
            mTitleView.setMaxLines(1);
            mSubTitleView.setVisibility(VISIBLE);

        }
    }

    /**
     * Sizing comes first, then title lines and subtitle visibility, then spacing that reads that
     * visibility.
     */
    private void adjustmentUI(FavoritePosterVM posterVM) {
        adjustmentPosterLayout(posterVM);
        // A null or empty subtitle counts as absent.
        adapterTitleShow(TextUtils.isEmpty(posterVM.subTitleField.getValue()));
        adjustmentSpacingNormal();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mFavoritePosterVM != null) {
            // The lambda reads the field when it runs, so it lays out whichever view model is
            // bound 50 ms later.
            HandlerUtils.postDelayed(() -> adjustmentUI(mFavoritePosterVM), 50);
        }
    }

    /**
     * Takes the base tile type; bindViewModel passes its FavoritePosterVM here and to the two
     * methods below.
     */
    private void dataBinding(PosterVerticalPicTileVM posterVM) {
        DataBinding.bind(mTitleView, posterVM.titleField);
        DataBinding.bind(mSubTitleView, posterVM.subTitleField);
        DataBinding.bind(mImageView, posterVM.imageUrlField);

        // When there is no mark label, binding is skipped and labels from an earlier bind are
        // cleared.
        if (null != posterVM.markLabelField.getValue()) {
            DataBinding.bind(mMarkLabelView, posterVM.markLabelField);
        } else {
            mMarkLabelView.setLabelAttr(null);
        }
    }

    private void bindReportInfo(PosterVerticalPicTileVM posterVM) {
        // ElementId
        VideoReportUtils.setElementId(this, posterVM.getElementId());

        // Element公参
        VideoReportUtils.resetElementParams(this);
        // Params are cleared before being set so a recycled view does not keep keys from its
        // previous poster.
        VideoReportUtils.setElementParams(this, posterVM.getCellReportMap());

        VideoReportUtils.setElementClickReportAll(this);
        VideoReportUtils.setElementExposureReportAll(this);
    }

    private void bindingListener(PosterVerticalPicTileVM posterVerticalPicTileVM) {
        setOnClickListener(posterVerticalPicTileVM.allClickListener);
    }

    @Override
    public void bindViewModel(FavoritePosterVM data) {
        mFavoritePosterVM = data;
        // Re-arms the one-shot image retry for this bind.
        mImageView.setTag(Boolean.FALSE);

        // Runs before dataBinding because it reads the subtitle field itself, not the text view.
        adjustmentUI(data);
        dataBinding(data);
        adjustUIForValidity(data);
        bindReportInfo(data);
        bindingListener(data);
    }

    private void setImageListener() {
        if (null == mImageView) {
            return;
        }
        // The tag is a one-shot retry flag: FALSE until a failed load triggers a retry, TRUE
        // afterwards. bindViewModel sets it back, so each view retries at most once per bind.
        mImageView.setTag(Boolean.FALSE);
        mImageView.setListener(new TXImageView.ITXImageViewListener() {
            @Override
            public void onLoadSucc() {
                // 不需要加载成功监听
            }

            @Override
            public void onLoadFail() {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Retries only when the pipeline and the image field exist and the tag is still
                // FALSE.
                if (null != imagePipeline && mFavoritePosterVM != null && mFavoritePosterVM.imageUrlField != null && mImageView.getTag() != null && !((Boolean) mImageView.getTag()).booleanValue()) {
                    String url = mFavoritePosterVM.imageUrlField.getUrl();
                    if (url != null) {
                        // Removing the URL from Fresco's caches makes the rebind below fetch it
                        // anew; a null URL skips eviction but is still logged and rebound.
                        imagePipeline.evictFromCache(Uri.parse(url));
                    }
                    QQLiveLog.i(TAG, "Image of Poster load fail :" + url);
                    DataBinding.bind(mImageView, mFavoritePosterVM.imageUrlField);
                    // Marks the retry as used, so a second failure starts no further reload until
                    // the next bind.
                    mImageView.setTag(Boolean.TRUE);
                }
            }
        });
    }
}
