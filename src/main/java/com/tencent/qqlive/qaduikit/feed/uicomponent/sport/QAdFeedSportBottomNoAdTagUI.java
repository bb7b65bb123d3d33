/*
 * Sport bottom bar in the no-ad-tag layout that shows a text action button. initActionButtonStyle
 * replaces the base styling with a fixed style, fixed text and icon sizes, and 11dp horizontal
 * padding. updateActionIcon lets the base load the icon, then sets the text face, color and left
 * gap. QAdFeedSportBottomLIRTRightUI builds on both steps.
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

/**
 * 文字按钮展示
 */
public class QAdFeedSportBottomNoAdTagUI extends QAdFeedBottomUI {
    public QAdFeedSportBottomNoAdTagUI(Context context) {
        super(context);
    }

    public QAdFeedSportBottomNoAdTagUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedSportBottomNoAdTagUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_sport_bottom_view_no_ad_tag;
    }

    @Override
    protected void initActionButtonStyle() {
        if (getActionButton() == null) {
            return;
        }
        getActionButton().updateStyle(5);
        getActionButton().updateTextSizeAndIconSize(QAdUIUtils.dip2px(10), QAdUIUtils.dip2px(12), QAdUIUtils.dip2px(12), QAdUIUtils.dip2px(13));
        // Padding is horizontal only; top and bottom are forced to 0.
        getActionButton().setPadding(QAdUIUtils.dip2px(11), 0, QAdUIUtils.dip2px(11), 0);
    }

    @Override
    public void updateActionIcon(String actionIcon, int defaultIcon) {
        super.updateActionIcon(actionIcon, defaultIcon);
        if (getActionButton() == null) {
            return;
        }
        int marginLeft;
        // An icon URL or a non-zero default resource offsets the text 5dp from the icon; with
        // neither, the text starts at 0dp.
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
        // Face and color are reapplied on every icon update, after the base update has run.
        actionTv.setTypeface(Typeface.create("PingFangSC-Medium", Typeface.NORMAL));
        actionTv.setTextColor(Color.parseColor("#0b1526"));
        getActionButton().setTextMarginLeft(QAdUIUtils.dip2px(marginLeft));
    }
}
