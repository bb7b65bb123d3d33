/*
 * End-of-play mask for the sport focus ad: it reuses the feed end mask but supplies its own
 * layout, ignores replay text updates, and restyles the action text colour and background from
 * server colour strings. Both colour setters do nothing when the string is empty or the action
 * text view is absent. Each passes a skin colour to ColorUtils.parseColor as the fallback value.
 */
package com.tencent.qqlive.qaduikit.focus.sport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedPlayerEndMaskUI;
import com.tencent.qqlive.utils.ColorUtils;

public class QAdFocusSportPlayerEndMaskUI extends QAdFeedPlayerEndMaskUI {

    public QAdFocusSportPlayerEndMaskUI(Context context) {
        super(context);
    }

    public QAdFocusSportPlayerEndMaskUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFocusSportPlayerEndMaskUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_focus_sport_mask_end_view;
    }

    @Override
    public void updateReplayText(String text, boolean keepDrawables) {
        //这里不做更新
    }

    @Override
    protected void setActionTextColor(String color) {
        if (!TextUtils.isEmpty(color) && mActionText != null) {
            int defaultColor = ColorUtils.getColor(R.color.skin_c5);
            mActionText.setTextColor(ColorUtils.parseColor(color, defaultColor));
        }
    }

    @Override
    protected void setActionTextBgColor(String color) {
        if (!TextUtils.isEmpty(color) && mActionText != null) {
            // mutate() gives this drawable its own state, so recolouring it does not change other
            // drawables loaded from the same resource.
            Drawable bgDrawable = getContext().getDrawable(R.drawable.qad_sport_focus_end_action_button_bg);
            // If the resource is not a GradientDrawable, the background is left as it was.
            if (bgDrawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) bgDrawable.mutate();
                gradientDrawable.setColor(ColorUtils.parseColor(color, ColorUtils.getColor(R.color.qad_sport_focus_action_bg)));
                mActionText.setBackground(gradientDrawable);
            }
        }
    }
}
