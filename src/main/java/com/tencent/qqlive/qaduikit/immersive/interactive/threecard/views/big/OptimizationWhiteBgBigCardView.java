package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.big;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tencent.qqlive.protocol.pb.AdFloatCardEntity;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.utils.ColorUtils;

/**
 * The big float card of the optimized style on a white card: after the data is bound, the card takes the white
 * background, the ad icon and dark title and subtitle colours. Variants change the icon, subtitle colour and theme.
 */
public class OptimizationWhiteBgBigCardView extends BigCardView {

    public OptimizationWhiteBgBigCardView(Context context) {
        super(context);
    }

    @Override
    public void setData(QAdImmersiveItem itemData, AdFloatCardEntity entity) {
        super.setData(itemData, entity);
        if (itemData != null && entity != null) {
            optimizationThemeStyle(entity);
        }
    }

    /** The icon that marks the card as an ad; the layout's own by default. */
    protected Drawable getAdIconDrawable() {
        return mImmersiveAdIcon.getDrawable();
    }

    protected int getSubTitleColor() {
        return ColorUtils.getColor(R.color.skin_c2);
    }

    protected void optimizationThemeStyle(AdFloatCardEntity entity) {
        mFloatCard.setBackgroundResource(R.drawable.qad_interactive_immersive_card_info_bg);
        mImmersiveAdIcon.setImageDrawable(getAdIconDrawable());
        mInteractiveImmersiveTitle.setTextColor(Color.BLACK);
        mInteractiveImmersiveSubTitle.setTextColor(getSubTitleColor());
    }
}
