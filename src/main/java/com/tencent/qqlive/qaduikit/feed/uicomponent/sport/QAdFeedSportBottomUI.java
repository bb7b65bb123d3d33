/*
 * Sport set bottom bar with a tinted more icon and an action button held to skin colors.
 * setBottomViewData tints the more icon, colors and fills the button from the item, then lets
 * resetMoreIconVisible decide whether the icon shows. updateActionColor ignores the color passed
 * in, so later recoloring keeps the skin color.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.sport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.qqlive.qadcore.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.utils.ColorUtils;

/**
 * set的底部含有更多icon ，以及样式差别
 */
public class QAdFeedSportBottomUI extends QAdFeedBottomUI {

    /**
     * Built as "#" plus the hex of the resource's ARGB int, so 0xFF112233 gives "#ff112233". These
     * initializers run after the super constructor returns.
     */
    private String mColorNormal = "#" + Integer.toHexString(getResources().getColor(R.color.skin_cb));
    private String mMoreIconColor = "#" + Integer.toHexString(getResources().getColor(R.color.skin_c3));

    public QAdFeedSportBottomUI(Context context) {
        super(context);
    }

    public QAdFeedSportBottomUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedSportBottomUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return com.tencent.qqlive.qadfeedui.R.layout.qad_feed_sport_bottom_view_normal;
    }

    @Override
    public void updateActionColor(String color) {
        if (mActionButtonView == null) {
            return;
        }
        // The color argument is ignored, and the button and its text always take skin_cb.
        mActionButtonView.updateActionColor(mColorNormal);
        mActionButtonView.updateActionTvColor(ColorUtils.getColor(R.color.skin_cb));
    }

    @Override
    protected void setBottomViewData(QAdBottomItem item) {
        if (mActionButtonView == null) {
            return;
        }
        // 设置更多icon的颜色
        setMoreIconColor(mMoreIconColor);
        // 设置按钮的显示
        mActionButtonView.updateActionColor(mColorNormal);
        mActionButtonView.updateActionTvColor(ColorUtils.getColor(R.color.skin_cb));
        mActionButtonView.updateActionTv(item.actionTitle);
        // The text background is a rounded rectangle with a 16.5dp radius, filled with the item's
        // title background color.
        mActionButtonView.updateActionTvBgColor(
                QAdUIUtils.getRoundCornerRectDrawable(QAdUIUtils.dip2px(16.5F), item.titleBackgroundColor));
        mActionButtonView.updateActionIcon(item.actionIcon, item.defaultIcon);
        resetMoreIconVisible(item);
    }

    /**
     * 针对体育feed，修改icon色值
     * 实现原理是获取当前的drawable对象，强制修改更新采用的色值
     */
    private void setMoreIconColor(String color) {
        // trim removes surrounding spaces from the color string before parsing.
        int colorInt = Color.parseColor(color.trim());
        Drawable iconDrawable = mMoreIcon.getDrawable();
        if (iconDrawable != null) {
            // mutate避免多个drawable共用一个，修改过颜色后，其他颜色显示会受影响
            iconDrawable.mutate();
            // SRC_ATOP paints colorInt only over the drawable's visible pixels, so its shape and
            // transparency are kept.
            iconDrawable.setColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
