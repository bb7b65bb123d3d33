/*
 * A variant of PosterVerticalPicView that uses its own collection layout. It sizes the poster
 * image from the model's width and poster ratio, minus a fixed 7dp strip. The subtitle is hidden
 * whenever the title fills the cell.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterVerticalPicTileVM;

public class PosterCollectionVerticalView extends PosterVerticalPicView {
    private static final String TAG = "PosterCollectionVerticalView";

    public PosterCollectionVerticalView(Context context) {
        this(context, null);
    }

    public PosterCollectionVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void getContentView(boolean async, Context context){
        LayoutInflater.from(context).inflate(R.layout.cell_poster_collection_vertical_view, this);
    }

    @Override
    protected void adjustmentPosterLayout(PosterVerticalPicTileVM posterModel) {
        // Worked case: a width of 300.9 with ratio 0.75 gives width 300 and height 400, then
        // subtracts 7dp (21px at density 3), leaving 379.
        if(posterModel.getTargetCell() != null){
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = (int) posterModel.getCurrentWidth();
            float posterRatio = posterModel.getPosterRatio();
            params.height = (int) (params.width / posterRatio);
            params.height  -= AppUIUtils.dip2px(7);
            mImageView.setLayoutParams(params);
            // The mark label is sized to the final image box, its top-right icon is set to 20dp,
            // and it is redrawn.
            mMarkLabelView.setMarkLabelLayout(params.width, params.height);
            mMarkLabelView.setRightTopIconTargetHeight(AppUIUtils.dip2px(20));
            mMarkLabelView.postInvalidate();
        }
    }

    @Override
    protected void adapterTitleShow(boolean isTitleFill) {
        if (isTitleFill) {
            mSubTitleView.setVisibility(GONE);
        } else {
            mSubTitleView.setVisibility(VISIBLE);
        }
    }
}
