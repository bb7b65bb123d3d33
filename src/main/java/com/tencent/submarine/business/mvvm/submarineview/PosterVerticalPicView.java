/*
 * Base card for a vertical poster tile: a rounded poster with mark labels above a title and
 * optional subtitle. Construction inflates through getContentView, looks up the children and
 * installs an image listener that retries one failed load. bindViewModel stores the view model,
 * re-arms that retry, then calls adjustmentUI, dataBinding, bindReportInfo and bindingListener in
 * order; a configuration change reruns adjustmentUI 50 ms later. The protected hooks let
 * subclasses swap layout, sizing and spacing; because constructors call initView, overrides run
 * before subclass field initializers.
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.component.ui.asyntools.BasicInflater;
import com.tencent.submarine.basic.imageloaderimpl.TXImageViewUtil;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.dialog.RoundRelativeLayout;
import com.tencent.submarine.business.framework.ui.uvmark.UVMarkLabelView;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.qqlive.modules.universal.commonview.UVTextView;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterVerticalPicTileVM;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.ArrayList;

public class PosterVerticalPicView extends RelativeLayout implements MVVMCardView<PosterVerticalPicTileVM> {

    private static final String TAG = "PosterVerticalPicView";
    /**
     * Private, so subclasses keep their own reference; read by the delayed relayout and the image
     * retry, both skipped while null.
     */
    private PosterVerticalPicTileVM mPosterVerticalPicVM;
    protected TXImageView mImageView;
    protected UVTextView mTitleView;
    protected UVTextView mSubTitleView;
    protected RelativeLayout mBottomContainer;
    protected UVMarkLabelView mMarkLabelView;

    public PosterVerticalPicView(Context context) {
        super(context);
        initView(false, context);
    }

    /**
     * With useBasicInflater true the layout is inflated through BasicInflater instead of
     * LayoutInflater.
     */
    public PosterVerticalPicView(boolean useBasicInflater, Context context) {
        super(context);
        initView(useBasicInflater, context);
    }

    public PosterVerticalPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(false, context);
    }

    /**
     * Subclasses override this to use another layout; initView calls it before any lookup.
     */
    protected void getContentView(boolean useBasicInflater, Context context) {
        int resId = R.layout.cell_poster_vertical_view;
        if (useBasicInflater) {
            new BasicInflater(context).inflate(resId, this);
            return;
        }
        LayoutInflater.from(context).inflate(resId, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initView(boolean useBasicInflater, Context context) {
        getContentView(useBasicInflater, context);
        RoundRelativeLayout mPosterContainer = findViewById(R.id.poster_content);
        // Poster corners get a 6 dp radius.
        mPosterContainer.setRadius(AppUIUtils.dip2px(6));
        mTitleView = findViewById(R.id.title);
        mSubTitleView = findViewById(R.id.subtitle);
        mImageView = findViewById(R.id.poster);
        // Must follow the poster lookup, as the listener attaches to mImageView.
        setImageListener();
        mMarkLabelView = findViewById(R.id.poster_marklabel);
        mBottomContainer = findViewById(R.id.bottom_layout);
    }

    /**
     * A null or empty subtitle lets the title take two lines and hides the subtitle; otherwise one
     * line each.
     */
    protected void adapterTitleShow(boolean subTitleIsNull) {
        if (subTitleIsNull) {
            mTitleView.setMaxLines(2);
            mSubTitleView.setVisibility(GONE);
        } else {
            mTitleView.setMaxLines(1);
            mSubTitleView.setVisibility(VISIBLE);
        }
    }

    protected void adjustmentPosterLayout(PosterVerticalPicTileVM posterVerticalPicTileVM) {
        // With no target cell the sizes from an earlier bind stay.
        if (null != posterVerticalPicTileVM.getTargetCell()) {
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = (int) posterVerticalPicTileVM.getCurrentWidth();

            float posterRatio = posterVerticalPicTileVM.getPosterRatio();
            // E.g. a 300 px width and a ratio of 0.75 give a 400 px height.
            params.height = (int) (params.width / posterRatio);

            mImageView.setLayoutParams(params);
            mMarkLabelView.setMarkLabelLayout(params.width, params.height);
            mMarkLabelView.setRightTopIconTargetHeight(AppUIUtils.dip2px(20f));
            mMarkLabelView.postInvalidate();
        }
    }

    /**
     * 恢复标准间距
     */
    protected void adjustmentSpacingNormal() {
        // 海报间距不同
        setPadding(0, 0, 0, AppUIUtils.dip2px(16));
        // Besides the 16 dp bottom padding above, the text block sits 8 dp below the poster.
        mBottomContainer.setPadding(0, AppUIUtils.dip2px(8), 0, 0);
        ViewGroup.MarginLayoutParams subTitleLP;
        // New margin params if none are set yet; otherwise a cast, which assumes the parent
        // supplies margin-capable params.
        if (null == mSubTitleView.getLayoutParams()) {
            subTitleLP = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        } else {
            subTitleLP = (ViewGroup.MarginLayoutParams) mSubTitleView.getLayoutParams();
        }
        // Reads the visibility chosen by adapterTitleShow, so that call must come first.
        subTitleLP.setMargins(0, (mSubTitleView.getVisibility() == VISIBLE) ? AppUIUtils.dip2px(5) : 0, 0, 0);
        mSubTitleView.setLayoutParams(subTitleLP);
    }

    protected void adjustmentUI(PosterVerticalPicTileVM posterVerticalPicTileVM) {
        adjustmentPosterLayout(posterVerticalPicTileVM);
        // A null or empty subtitle counts as absent.
        adapterTitleShow(TextUtils.isEmpty(posterVerticalPicTileVM.subTitleField.getValue()));
        adjustmentSpacingNormal();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPosterVerticalPicVM != null) {
            // Uses whichever view model is bound when the delayed task runs.
            HandlerUtils.postDelayed(() -> adjustmentUI(mPosterVerticalPicVM), 50);
        }
    }

    /**
     * Reads each field's current value once and writes it into the views.
     */
    protected void dataBinding(PosterVerticalPicTileVM posterVerticalPicTileVM) {
        mTitleView.setText(posterVerticalPicTileVM.titleField.getValue());
        mSubTitleView.setText(posterVerticalPicTileVM.subTitleField.getValue());
        // Loads by URL through TXImageViewUtil; the retry below rebinds the field through
        // DataBinding instead.
        TXImageViewUtil.updateImageView(mImageView, posterVerticalPicTileVM.imageUrlField.getUrl());
        // A null label list clears labels from an earlier bind.
        mMarkLabelView.setLabelAttr((ArrayList) posterVerticalPicTileVM.markLabelField.getValue());
    }

    protected void bindReportInfo(PosterVerticalPicTileVM posterVerticalPicTileVM) {
        // ElementId
        VideoReportUtils.setElementId(this, posterVerticalPicTileVM.getElementId());

        // Element公参
        VideoReportUtils.resetElementParams(this);
        // Clearing first drops report params left from the view's previous poster.
        VideoReportUtils.setElementParams(this, posterVerticalPicTileVM.getCellReportMap());

        VideoReportUtils.setElementClickReportAll(this);
        VideoReportUtils.setElementExposureReportAll(this);
    }

    protected void bindingListener(PosterVerticalPicTileVM posterVerticalPicTileVM) {
        setOnClickListener(posterVerticalPicTileVM.allClickListener);
    }

    @Override
    public void bindViewModel(PosterVerticalPicTileVM data) {
        mPosterVerticalPicVM = data;
        // Guards the tag reset in case the layout lacks a poster view.
        if (null != mImageView) {
            mImageView.setTag(Boolean.FALSE);
        }
        adjustmentUI(data);
        // Comes after adjustmentUI, which reads the subtitle field itself.
        dataBinding(data);
        bindReportInfo(data);
        bindingListener(data);
    }

    private void setImageListener() {
        if (null == mImageView) {
            return;
        }
        // One-shot retry flag: FALSE until the first retry, then TRUE. bindViewModel resets it.
        mImageView.setTag(Boolean.FALSE);
        mImageView.setListener(new TXImageView.ITXImageViewListener() {
            @Override
            public void onLoadSucc() {
                // 不需要加载成功监听
            }

            @Override
            public void onLoadFail() {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Retries only while the tag is FALSE; the tag set below blocks further retries
                // until the next bind.
                if (imagePipeline != null && mPosterVerticalPicVM != null && mPosterVerticalPicVM.imageUrlField != null && mImageView.getTag() != null && !((Boolean) mImageView.getTag()).booleanValue()) {
                    String url = mPosterVerticalPicVM.imageUrlField.getUrl();
                    // An empty URL is logged and skipped without using up the retry, so the tag
                    // stays FALSE.
                    if (TextUtils.isEmpty(url)) {
                        QQLiveLog.i(TAG, "Image of Poster load fail url empty");
                        return;
                    }
                    // Evicting the URL from Fresco's caches makes the rebind below fetch it again.
                    imagePipeline.evictFromCache(Uri.parse(url));
                    QQLiveLog.i(TAG, "Image of Poster load fail :" + url);
                    DataBinding.bind(mImageView, mPosterVerticalPicVM.imageUrlField);
                    mImageView.setTag(Boolean.TRUE);
                }
            }
        });
    }
}
