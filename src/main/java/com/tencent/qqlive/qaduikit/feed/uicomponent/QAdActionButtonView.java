/*
 * Builds a horizontal, centred row of a hidden icon and a single-line word on a GradientDrawable
 * background, then lets the card restyle it. Colour and radius setters edit that one drawable,
 * while updateActionTvBgColor swaps in another until the next updateActionBgColor puts it back.
 * String colours go through ColorUtils.parseColor, and the text setters treat a result of 0 as a
 * failed parse. Style, skin and highlight colour are only stored here for others to read; the
 * progress subclass reads the highlight for its fill.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.utils.ColorUtils;

/**
 * The action button of an ad card ("download", "learn more"): an icon and a word on a rounded
 * background, whose colours, sizes and highlight the card sets.
 */
public class QAdActionButtonView extends LinearLayout {
    private final TXImageView mActionIcon;
    private final TextView mActionTv;
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mStyle;
    private int mHighLightColor;
    private FeedViewSkinType mSkinType = FeedViewSkinType.DEFAULT;

    public QAdActionButtonView(Context context) {
        this(context, null);
    }

    public QAdActionButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdActionButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Added before the word so it sits on its left; it stays gone until updateActionIcon or
        // setActionIconVisibility shows it.
        mActionIcon = new TXImageView(context);
        mActionIcon.setVisibility(View.GONE);
        addView(mActionIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mActionTv = new TextView(context);
        mActionTv.setSingleLine(true);
        addView(mActionTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBackground(mBackground);
    }

    public TXImageView getActionIcon() {
        return mActionIcon;
    }

    public TextView getActionTv() {
        return mActionTv;
    }

    public void updateActionTv(String text) {
        mActionTv.setText(text);
    }

    /** The icon from its url, or the given resource when there is no url; hidden if neither. */
    public void updateActionIcon(String iconUrl, int defaultIcon) {
        // With no url and defaultIcon 0 there is nothing to show, so the icon is hidden.
        if (TextUtils.isEmpty(iconUrl) && defaultIcon == 0) {
            mActionIcon.setVisibility(View.GONE);
            return;
        }
        mActionIcon.setVisibility(View.VISIBLE);
        // A url wins and is loaded with defaultIcon as its fallback; the resource alone is used
        // only when the url is empty.
        if (TextUtils.isEmpty(iconUrl)) {
            mActionIcon.updateImageView(defaultIcon);
        } else {
            mActionIcon.updateImageView(iconUrl, defaultIcon);
        }
    }

    public void updateActionTvColor(int color) {
        mActionTv.setTextColor(color);
    }

    /** The word's colour given as "#AARRGGBB" or "#RRGGBB"; a colour that doesn't parse changes nothing. */
    public void updateActionTvColor(String color) {
        int value = ColorUtils.parseColor(color);
        // 0 stands for a failed parse, so "#00000000", which also parses to 0, is ignored too.
        if (value != 0) {
            mActionTv.setTextColor(value);
        }
    }

    public void updateActionTvBgColor(Drawable background) {
        // This replaces the rounded drawable. The radius and colour setters keep editing
        // mBackground, which shows again only after updateActionBgColor.
        setBackground(background);
    }

    public void updateActionBgColor(int color) {
        mBackground.setColor(color);
        // Set again so the rounded drawable comes back if updateActionTvBgColor replaced it.
        setBackground(mBackground);
    }

    /** The background in the colour given at the alpha given (0 to 1). */
    public void updateActionBgColor(int color, float alpha) {
        // The given colour's own alpha is dropped: alpha 0.5 gives round(127.5) = 128, and 1.7 is
        // clamped to 1, giving 255.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        updateActionBgColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /** Text and icon in one colour given as "#RRGGBB"; a colour that doesn't parse changes nothing. */
    public void updateActionColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        int value = ColorUtils.parseColor(color);
        if (value == 0) {
            return;
        }
        mActionTv.setTextColor(value);
        // SRC_IN keeps the icon's shape and paints all of it in the one colour.
        mActionIcon.setColorFilter(value, PorterDuff.Mode.SRC_IN);
    }

    public void updateActionIconColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            mActionIcon.setColorFilter(ColorUtils.parseColor(color), PorterDuff.Mode.SRC_IN);
        }
    }

    public void clearColorFilter() {
        mActionIcon.clearColorFilter();
    }

    public void updateBtnHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getBtnHighLightColor() {
        return mHighLightColor;
    }

    public void updateSkinType(FeedViewSkinType skinType) {
        // Null keeps the current skin, so getSkinType never returns null.
        if (skinType != null) {
            mSkinType = skinType;
        }
    }

    public FeedViewSkinType getSkinType() {
        return mSkinType;
    }

    public void updateStyle(int style) {
        mStyle = style;
    }

    public int getStyle() {
        return mStyle;
    }

    /** Text size in px, icon size in px and the background's corner radius in px. */
    public void updateTextSizeAndIconSize(int textSize, int iconWidth, int iconHeight, int radius) {
        mActionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The casts hold because the constructor added both children with LinearLayout params;
        // sizes are in px, not dp.
        LayoutParams params = (LayoutParams) mActionIcon.getLayoutParams();
        params.width = iconWidth;
        params.height = iconHeight;
        mActionIcon.setLayoutParams(params);
        // The radius goes on mBackground only, so it has no effect while a drawable from
        // updateActionTvBgColor is shown.
        mBackground.setCornerRadius(radius);
    }

    public void setTextMarginLeft(int marginLeft) {
        LayoutParams params = (LayoutParams) mActionTv.getLayoutParams();
        params.leftMargin = marginLeft;
        mActionTv.setLayoutParams(params);
    }

    public void setActionIconVisibility(boolean visible) {
        mActionIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Text size in px. */
    public void setActionTvSize(float textSize) {
        mActionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
