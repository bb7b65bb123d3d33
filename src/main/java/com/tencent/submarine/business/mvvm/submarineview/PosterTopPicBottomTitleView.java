/*
 * Variant of the vertical poster card that inflates the top-picture layout and hides both progress
 * bars. It always shows a single-line title with no subtitle, sizes the corner icon to the poster
 * height and spaces cells by the recommend view model's gap. bindViewModel first casts the tile to
 * RecommendPosterVM, then runs the base bind flow, which calls the overrides here.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterVerticalPicTileVM;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.RecommendPosterVM;

public class PosterTopPicBottomTitleView extends PosterVerticalPicView {

    private static final String TAG = "PosterTopPicBottomTitleView";

    private RecommendPosterVM recommendPosterVM;

    public PosterTopPicBottomTitleView(Context context) {
        this(context, null);
    }

    public PosterTopPicBottomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void getContentView(boolean useBasicInflater, Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_poster_top_pic_bottom_title_view, this);
    }

    @Override
    protected void initView(boolean useBasicInflater, Context context) {
        // The base initView calls the getContentView override above and looks up the shared views,
        // so the progress views exist only after it returns.
        super.initView(false, context);
        View currentProcess = findViewById(R.id.current_progress);
        View totalProcess = findViewById(R.id.total_progress);
        currentProcess.setVisibility(GONE);
        totalProcess.setVisibility(GONE);
    }

    /**
     * Unlike the base method, ignores the subtitle field: one title line, subtitle always hidden.
     */
    private void adapterTitleShow(PosterVerticalPicTileVM vm) {
        mTitleView.setMaxWidth((int) vm.getCurrentWidth());
        mSubTitleView.setMaxWidth((int) vm.getCurrentWidth());
        mTitleView.setMaxLines(1);
        mSubTitleView.setVisibility(GONE);
    }

    @Override
    protected void adjustmentPosterLayout(PosterVerticalPicTileVM posterVM) {
        if (null != posterVM.getTargetCell()) {
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = (int) posterVM.getCurrentWidth();

            float posterRatio = posterVM.getPosterRatio();
            params.height = (int) (params.width / posterRatio);

            mImageView.setLayoutParams(params);
            mMarkLabelView.setMarkLabelLayout(params.width, params.height);
            // Icon height is a fixed share of poster height, e.g. 400 px × 0.15748031 = 62.99,
            // truncated to 62 px.
            mMarkLabelView.setRightTopIconTargetHeight((int) (params.height * 0.15748031F));
            mMarkLabelView.postInvalidate();
        }
    }

    @Override
    protected void adjustmentSpacingNormal() {
        // 海报间距不同
        setPadding(0, 0, recommendPosterVM == null ? 0 : recommendPosterVM.getGapBetweenCell(), 0);
    }

    @Override
    protected void adjustmentUI(PosterVerticalPicTileVM posterVerticalPicTileVM) {
        adjustmentPosterLayout(posterVerticalPicTileVM);
        adapterTitleShow(posterVerticalPicTileVM);
        adjustmentSpacingNormal();
    }

    @Override
    protected void bindReportInfo(PosterVerticalPicTileVM recommendPosterVM) {
        super.bindReportInfo(recommendPosterVM);
        // Adds the cell's index in its section as the reuse identifier.
        VideoReport.setElementReuseIdentifier(this, String.valueOf(recommendPosterVM.getTargetCell().getIndexInSection()));
    }

    @Override
    public void bindViewModel(PosterVerticalPicTileVM data) {
        try {
            // On a failed cast the error is logged, the field keeps its earlier value (null on the
            // first bind) and binding still goes on.
            recommendPosterVM = (RecommendPosterVM) data;
        } catch (Exception e) {
            QQLiveLog.e(TAG, "Failed to cast PosterVerticalPicTileVM to RecommendPosterVM" + e.toString());
        }

        // Runs after the cast so adjustmentSpacingNormal, reached through the base bind, sees the
        // new view model.
        super.bindViewModel(data);
    }
}
