/*
 * Literature-feed bottom bar that keeps the base bottom-bar behavior but inflates its own layout
 * and, once the base layout setup has run, gives the action button style 6. Each constructor also
 * caches the skin_cb color as a hex string in mColorNormal.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.literature;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadcore.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;

/**
 * 文学网的底部View
 */
public class QAdFeedLiteratureBottomUI extends QAdFeedBottomUI {

    private String mColorNormal;

    public QAdFeedLiteratureBottomUI(Context context) {
        super(context);
        // toHexString prints the ARGB int as unsigned hex, so an opaque 0xFF333333 becomes
        // "#ff333333". The same line is repeated in every constructor.
        mColorNormal = "#" + Integer.toHexString(this.getResources().getColor(R.color.skin_cb));
    }

    public QAdFeedLiteratureBottomUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColorNormal = "#" + Integer.toHexString(this.getResources().getColor(R.color.skin_cb));
    }

    public QAdFeedLiteratureBottomUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColorNormal = "#" + Integer.toHexString(this.getResources().getColor(R.color.skin_cb));
    }

    @Override
    protected int getLayoutResourceId() {
        return com.tencent.qqlive.qadfeedui.R.layout.qad_feed_literature_bottom_view_normal;
    }

    @Override
    protected void setBottomViewData(QAdBottomItem itemData) {
        super.setBottomViewData(itemData);
    }

    @Override
    public void initLayoutType(QAdFeedBottomUiParams params) {
        super.initLayoutType(params);
        if (getActionButton() != null) {
            // This runs after super.initLayoutType, so the style goes on top of the base setup. It
            // is skipped when the layout has no action button.
            getActionButton().updateStyle(6);
        }
    }
}
