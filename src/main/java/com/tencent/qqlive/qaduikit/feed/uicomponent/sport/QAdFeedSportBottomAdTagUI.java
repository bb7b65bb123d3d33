/*
 * Sport-feed bottom bar in the ad-tag layout whose action button gets a fixed style, fixed text
 * and icon sizes, and a fixed text face and color. initActionButtonStyle replaces the base styling
 * instead of extending it. updateActionIcon lets the base load the icon first, then restyles the
 * text with a left gap that depends on whether an icon was supplied.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.sport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.utils.Utils;

public class QAdFeedSportBottomAdTagUI extends QAdFeedBottomUI {
    public QAdFeedSportBottomAdTagUI(Context context) {
        super(context);
    }

    public QAdFeedSportBottomAdTagUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedSportBottomAdTagUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_sport_bottom_view_ad_tag;
    }

    @Override
    protected void initActionButtonStyle() {
        if (getActionButton() == null) {
            return;
        }
        getActionButton().updateStyle(5);
        getActionButton().updateTextSizeAndIconSize(QAdUIUtils.dip2px(10), QAdUIUtils.dip2px(12), QAdUIUtils.dip2px(12), QAdUIUtils.dip2px(13));
    }

    @Override
    public void updateActionIcon(String actionIcon, int defaultIcon) {
        super.updateActionIcon(actionIcon, defaultIcon);
        if (getActionButton() == null) {
            return;
        }
        int marginLeft;
        // An icon URL or a non-zero default resource means an icon sits before the text, so the
        // text is offset 5dp; with an empty URL and a default of 0 it starts flush at 0dp.
        if (!Utils.isEmpty(actionIcon) || defaultIcon != 0) {
            marginLeft = 5;
        } else {
            marginLeft = 0;
        }
        initActionBtnText(getActionButton().getActionTv(), marginLeft);
    }

    private void initActionBtnText(TextView actionTv, int marginLeft) {
        if (actionTv == null) {
            return;
        }
        // This runs on every icon update, after the base update, so this face and color are the
        // last ones applied to the text.
        actionTv.setTypeface(Typeface.create("PingFangSC-Medium", Typeface.NORMAL));
        actionTv.setTextColor(Color.parseColor("#0b1526"));
        getActionButton().setTextMarginLeft(QAdUIUtils.dip2px(marginLeft));
    }
}
