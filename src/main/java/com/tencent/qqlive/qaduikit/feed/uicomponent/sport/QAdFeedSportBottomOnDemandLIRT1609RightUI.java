/*
 * Left-image, right-text bar for its own layout, where the action icon is hidden based on the
 * button text's length rather than on the feed style.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.sport;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadfeedui.R;

/**
 * 左图右文的样式，按钮用文字
 */
public class QAdFeedSportBottomOnDemandLIRT1609RightUI extends QAdFeedSportBottomLIRTRightUI {

    private static final int NEED_ICON_MAX_LENGTH = 4;

    public QAdFeedSportBottomOnDemandLIRT1609RightUI(Context context) {
        super(context);
    }

    public QAdFeedSportBottomOnDemandLIRT1609RightUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedSportBottomOnDemandLIRT1609RightUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_sport_bottom_on_demand1609_right;
    }


    /**
     * 1609 LIRT 文字按钮最大的字数为4个，超出后隐藏按钮icon，缩小文字间距
     */
    @Override
    protected boolean needHideActionIcon() {
        // Hides the icon once the text is longer than NEED_ICON_MAX_LENGTH characters, so 5
        // characters hide it and 4 keep it. A missing button, text view or text keeps the icon.
        return getActionButton() != null &&
                getActionButton().getActionTv() != null &&
                getActionButton().getActionTv().getText() != null &&
                getActionButton().getActionTv().getText().toString().length() > NEED_ICON_MAX_LENGTH;
    }
}
