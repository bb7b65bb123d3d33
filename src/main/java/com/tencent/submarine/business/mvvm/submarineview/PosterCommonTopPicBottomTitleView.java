/*
 * Renders a favorite poster card and binds it to a FavoritePosterVM. The card has a rounded poster
 * image, a mark label, a title, a subtitle and a progress bar. bindViewModel stores the model,
 * resets the image retry flag, binds text, image and label fields, attaches report info, sizes the
 * layout and sets the click listener. adjustmentUI sizes the image from the model's current width
 * and poster ratio, scales the progress bar by the model's progress, and shows the title on one or
 * two lines depending on the subtitle. It runs again 50 ms after a configuration change. The image
 * view's tag holds a Boolean that allows one cache-evicting rebind per binding when a load fails.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.helper.FontHelper;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.dialog.RoundRelativeLayout;
import com.tencent.submarine.business.framework.ui.uvmark.UVMarkLabelView;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.qqlive.modules.universal.commonview.UVTextView;
import com.tencent.submarine.business.mvvm.submarinevm.FavoritePosterVM;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterVerticalPicTileVM;
import com.tencent.submarine.business.report.VideoReportUtils;

public class PosterCommonTopPicBottomTitleView extends RelativeLayout implements MVVMCardView<FavoritePosterVM> {
    private static final String TAG = "PosterCommonTopPicBottomTitleView";

    private UVMarkLabelView mMarkLabelView;
    private UVTextView mTitleView;
    private UVTextView mSubTitleView;
    private TXImageView mImageView;
    private RelativeLayout mBottomContainer;
    /**
     * Last bound model, null until the first bindViewModel; the load-fail listener and the
     * configuration-change handler both read it.
     */
    private FavoritePosterVM favoritePosterVM;
    /**
     * Bar whose width is set to the model's progress times the poster width in
     * adjustmentPosterLayout.
     */
    private RelativeLayout currentProgress;

    public PosterCommonTopPicBottomTitleView(Context context) {
        super(context);
        initView(context);
    }

    public PosterCommonTopPicBottomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != favoritePosterVM) {
            // The re-layout is posted with a 50 ms delay instead of running inline, so the model's
            // current width is read when the task runs; nothing happens before a model is bound.
            HandlerUtils.postDelayed(() -> adjustmentUI(favoritePosterVM), 50);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children directly to this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.cell_poster_top_pic_bottom_title_view, this);
        RoundRelativeLayout posterContent = findViewById(R.id.poster_content);
        posterContent.setRadius(AppUIUtils.dip2px(6));
        mTitleView = findViewById(R.id.title);
        mSubTitleView = findViewById(R.id.subtitle);
        mImageView = findViewById(R.id.poster);
        // Must come after mImageView is looked up; setImageListener returns without a listener if
        // the view is null.
        setImageListener();
        mMarkLabelView = findViewById(R.id.poster_marklabel);
        mBottomContainer = findViewById(R.id.bottom_layout);
        // The custom font is applied only if it loads from assets; otherwise the title keeps its
        // default typeface.
        Typeface typeface = FontHelper.createFontFromAsset(mTitleView.getContext().getAssets(), FontHelper.FontName.FZCYSJW);
        if (typeface != null) {
            mTitleView.setTypeface(typeface);
        }

        currentProgress = findViewById(R.id.current_progress);
    }

    /**
     * 首次加载失败时，清除该图片Uri的Fresco缓存并重新绑定一次
     */
    private void setImageListener() {
        if (null == mImageView) {
            return;
        }
        // Tag false means the single reload on failure has not been used yet.
        mImageView.setTag(false);
        mImageView.setListener(new TXImageView.ITXImageViewListener() {
            @Override
            public void onLoadSucc() {
            }

            @Override
            public void onLoadFail() {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Retries only when a model with an image field is bound and the tag is still
                // false; after one retry the tag is true, so a second failure does nothing until
                // the next bind.
                if (imagePipeline != null
                        && favoritePosterVM != null
                        && favoritePosterVM.imageUrlField != null
                        && mImageView.getTag() != null
                        && !(Boolean) mImageView.getTag()) {
                    String url = favoritePosterVM.imageUrlField.getUrl();
                    if (url != null) {
                        // Evicts the URI from Fresco's caches before rebinding, so the retry does
                        // not reuse a cached entry for it.
                        imagePipeline.evictFromCache(Uri.parse(url));
                    }
                    // The URL is logged even when it is null.
                    QQLiveLog.i(TAG, "Image of Poster load fail :" + url);
                    DataBinding.bind(mImageView, favoritePosterVM.imageUrlField);
                    mImageView.setTag(true);
                }
            }
        });
    }

    @Override
    public void bindViewModel(FavoritePosterVM vm) {
        favoritePosterVM = vm;
        // Each new binding gets a fresh retry, even if an earlier model already used its retry.
        mImageView.setTag(false);
        dataBinding(vm);
        bindReportInfo(vm);
        // adjustmentUI reads the model's subtitle value and sets the subtitle visibility that its
        // spacing step depends on.
        adjustmentUI(vm);
        bindingListener(vm);
    }

    private void dataBinding(PosterVerticalPicTileVM vm) {
        DataBinding.bind(mTitleView, vm.titleField);
        DataBinding.bind(mSubTitleView, vm.subTitleField);
        DataBinding.bind(mImageView, vm.imageUrlField);
        // The mark label is bound only when the model has a label value; otherwise it is cleared.
        if (vm.markLabelField.getValue() != null) {
            DataBinding.bind(mMarkLabelView, vm.markLabelField);
        } else {
            mMarkLabelView.setLabelAttr(null);
        }
    }

    private void bindReportInfo(PosterVerticalPicTileVM vm) {
        VideoReportUtils.setElementId(this, vm.getElementId());
        // Clears earlier element params before applying this cell's report map.
        VideoReportUtils.resetElementParams(this);
        VideoReportUtils.setElementParams(this, vm.getCellReportMap());
        VideoReportUtils.setElementClickReportAll(this);
        VideoReportUtils.setElementExposureReportAll(this);
    }

    /**
     * 适配标题显示
     *
     * @param subTitleEmpty 副标题为空时，标题最多显示两行并隐藏副标题
     */
    private void adapterTitleShow(boolean subTitleEmpty) {
        // Both titles are capped at the model's current width, truncated to int.
        mTitleView.setMaxWidth((int) favoritePosterVM.getCurrentWidth());
        mSubTitleView.setMaxWidth((int) favoritePosterVM.getCurrentWidth());
        if (subTitleEmpty) {
            mTitleView.setMaxLines(2);
            mSubTitleView.setVisibility(GONE);
        } else {
            mTitleView.setMaxLines(1);
            mSubTitleView.setVisibility(VISIBLE);
        }
    }

    private void adjustmentUI(FavoritePosterVM vm) {
        adjustmentPosterLayout(vm);
        adapterTitleShow(TextUtils.isEmpty(vm.subTitleField.getValue()));
        // Must run after adapterTitleShow, because the subtitle margin depends on the visibility
        // set there.
        adjustmentSpacingNormal();
    }

    /**
     * 调整海报大小
     */
    private void adjustmentPosterLayout(FavoritePosterVM vm) {
        // Without a target cell the image, label and progress bar keep their previous sizes.
        if (null != vm.getTargetCell()) {
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = (int) vm.getCurrentWidth();
            float ratio = vm.getPosterRatio();
            // Height is width divided by ratio; with the favorite model's fixed 1.75, a 420 px
            // width gives 240 px.
            params.height = (int) (params.width / ratio);
            mImageView.setLayoutParams(params);
            // The mark label is laid out to the same box as the image.
            mMarkLabelView.setMarkLabelLayout(params.width, params.height);
            mMarkLabelView.postInvalidate();

            // 通过收藏时的视频播放时长比上视频总时长得出
            ViewGroup.LayoutParams params1 = currentProgress.getLayoutParams();
            // Width is progress times poster width, e.g. 0.25 × 420 px = 105 px.
            params1.width = (int) (vm.getProgress() * params.width);
            currentProgress.setLayoutParams(params1);
        }
    }

    /**
     * 调整间距 - 普通状态
     */
    private void adjustmentSpacingNormal() {
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = AppUIUtils.dip2px(10);
        int paddingBottom = AppUIUtils.dip2px(16);
        // The card gets no left or top padding, 10dp on the right and 16dp at the bottom; the text
        // block gets 8dp above it.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        mBottomContainer.setPadding(0, AppUIUtils.dip2px(8), 0, 0);
        ViewGroup.MarginLayoutParams lp;
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int nBottomMargin = 0;
        // New wrap-content params are created only when none exist; otherwise the existing params
        // are cast to margin params.
        if (mSubTitleView.getLayoutParams() == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp = (ViewGroup.MarginLayoutParams) mSubTitleView.getLayoutParams();
        }
        // The 5dp gap under the title applies only when adapterTitleShow left the subtitle
        // visible.
        if (mSubTitleView.getVisibility() == VISIBLE) {
            topMargin = AppUIUtils.dip2px(5);
        }
        lp.setMargins(leftMargin, topMargin, rightMargin, nBottomMargin);
        mSubTitleView.setLayoutParams(lp);
    }

    private void bindingListener(PosterVerticalPicTileVM vm) {
        // The whole card uses the model's shared click listener.
        this.setOnClickListener(vm.allClickListener);
    }
}
