/*
 * A darker variant of the optimized white-background card. It reuses the parent's theme styling,
 * then gives the card a black background with white title and subtitle text. It also supplies a
 * gray ad icon and its own subtitle color through the parent's hooks, and recolors the commodity
 * labels after the base method fills them.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.big;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.tencent.qqlive.protocol.pb.AdCommodity;
import com.tencent.qqlive.protocol.pb.AdFloatCardEntity;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.utils.ColorUtils;

public class OptimizationTransBgBigCardView extends OptimizationWhiteBgBigCardView {

    public OptimizationTransBgBigCardView(Context context) {
        super(context);
    }

    @Override
    protected Drawable getAdIconDrawable() {
        return getResources().getDrawable(R.drawable.qad_immersive_ad_icon_gray);
    }

    @Override
    protected int getSubTitleColor() {
        return ColorUtils.getColor(R.color.qad_immersive_trans_big_card_subtitle_text_color);
    }

    @Override
    protected void optimizationThemeStyle(AdFloatCardEntity entity) {
        // The parent styling runs first, so the black background and white text set here take
        // precedence.
        super.optimizationThemeStyle(entity);
        mFloatCard.setBackgroundResource(R.drawable.qad_interactive_immersive_float_card_black_bg);
        mInteractiveImmersiveTitle.setTextColor(Color.WHITE);
        mInteractiveImmersiveSubTitle.setTextColor(Color.WHITE);
    }

    @Override
    protected void updateQAdCommodityLabels(AdCommodity adCommodity) {
        // The base method sets label text, visibility and default colors first; this loop then
        // overrides the colors on every child, including hidden ones.
        super.updateQAdCommodityLabels(adCommodity);
        //设置标签背景色与字体颜色
        for (int i = 0; i < mCommonLabelLayout.getChildCount(); i++) {
            TextView childAt = (TextView) mCommonLabelLayout.getChildAt(i);
            childAt.setTextColor(getResources().getColor(R.color.qad_E6E9F0_45));
            childAt.setBackgroundResource(R.drawable.qad_immersive_commodity_optimize_labels_bg);
        }
    }
}
