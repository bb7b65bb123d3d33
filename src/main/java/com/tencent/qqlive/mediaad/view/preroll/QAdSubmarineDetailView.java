/*
 * Supplies the submarine-styled preroll detail view. It inflates its own layout, binds the detail
 * widgets the base class works with, and answers the base class's icon queries with submarine
 * drawables. The background switches between two submarine colours: the plain one when the detail
 * text width is reset, and the highlight one once the slide-out animation ends.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;

public class QAdSubmarineDetailView extends QAdBaseVideoAdDetailView {

    public QAdSubmarineDetailView(Context context) {
        super(context);
    }

    public QAdSubmarineDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getDownloadIcon() {
        return R.drawable.ad_img_preroll_detail_icon_download;
    }

    @Override
    public int getDetailIcon() {
        return R.drawable.ad_img_preroll_detail_icon_go;
    }

    @Override
    public int getMinigameIcon() {
        return R.drawable.ad_img_preroll_detail_icon_miniprograme;
    }

    @Override
    protected ImageView getVipRecommendImg() {
        // The lookup is lazy so that a call made before init has bound the view still finds it,
        // and later calls reuse the cached reference.
        if (mVipRecommendImg == null) {
            mVipRecommendImg = (ImageView) findViewById(R.id.img_vip_recommend);
        }

        return mVipRecommendImg;
    }

    @Override
    protected void init(Context context) {
        // The layout must be inflated into this view before any findViewById call, or every lookup
        // below returns null.
        LinearLayout.inflate(context, R.layout.submarine_detail_view, this);
        mDetailImg = (ImageView) findViewById(R.id.img_detail);
        mVipRecommendImg = (ImageView) findViewById(R.id.img_vip_recommend);
        mDetailText = (TextView) findViewById(R.id.txt_detail);
        mCommonDetailLayout = (ViewGroup) findViewById(R.id.common_detail_layout);
        // The base init runs only after all four widgets are bound, so it can use them.
        super.init(context);
    }

    @Override
    protected void resetDetailTextWidth() {
        super.resetDetailTextWidth();
        // Resetting the width also restores the plain submarine background, undoing the highlight
        // set in onSlideOutEnd.
        setDetailBgColor(getResources().getColor(R.color.ad_submarine_bg));
    }

    @Override
    protected void onSlideOutEnd() {
        super.onSlideOutEnd();
        // After the slide-out finishes, the detail area takes the highlight colour until the next
        // width reset.
        setDetailBgColor(getResources().getColor(R.color.ad_submarine_highlight));
    }

    @Override
    public int getGoldIcon() {
        return R.drawable.ad_detail_tips_gold;
    }
}
