/*
 * Binds a bottom-bar item with the card's style info and recolours the bar from that style's
 * theme. The two-argument setData stores the style, binds the item through the one-argument
 * setData, and only then applies background, title and subtitle colours, so these are set after
 * the item binding. Each colour is parsed with 0 as fallback, and 0 also means skip, so a theme
 * colour that parses to 0 (fully transparent black) is ignored like one that fails.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.protocol.pb.AdFeedImageStyleInfo;
import com.tencent.qqlive.protocol.pb.AdThemeUIConfig;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.utils.ColorUtils;

/**
 * The bottom bar of a recommend card: bound with the card's style info, whose theme gives the bar's background and
 * its title and subtitle colours (a colour that does not parse leaves the bar's own).
 */
public abstract class QAdFeedBottomRecommendCardUI extends QAdFeedBottomUI {
    /**
     * Latest style from the two-argument setData, null included; it is already current while the
     * item is being bound.
     */
    protected AdFeedImageStyleInfo mStyleInfo;

    public QAdFeedBottomRecommendCardUI(Context context) {
        super(context);
    }

    public QAdFeedBottomRecommendCardUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedBottomRecommendCardUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(QAdBottomItem item, AdFeedImageStyleInfo styleInfo) {
        mStyleInfo = styleInfo;
        setData(item);
        if (styleInfo != null) {
            setPickedBackgroundColor(styleInfo);
            setTitleSubtitleColor(styleInfo);
        }
    }

    protected void setPickedBackgroundColor(AdFeedImageStyleInfo styleInfo) {
        AdThemeUIConfig theme = styleInfo.theme_ui_config;
        if (theme == null) {
            return;
        }
        int color = ColorUtils.parseColor(theme.action_bar_background_color, 0);
        if (color != 0) {
            setBackgroundColor(color);
        }
    }

    protected void setTitleSubtitleColor(AdFeedImageStyleInfo styleInfo) {
        AdThemeUIConfig theme = styleInfo.theme_ui_config;
        if (theme == null) {
            return;
        }
        int titleColor = ColorUtils.parseColor(theme.action_bar_title_color, 0);
        // A missing title view skips only the title; the subtitle is still coloured.
        if (titleColor != 0 && mAdTitle != null) {
            mAdTitle.setTextColor(titleColor);
        }
        int subTitleColor = ColorUtils.parseColor(theme.action_bar_subTitle_color, 0);
        if (subTitleColor != 0) {
            updateAdSubTitleColor(subTitleColor);
        }
    }
}
