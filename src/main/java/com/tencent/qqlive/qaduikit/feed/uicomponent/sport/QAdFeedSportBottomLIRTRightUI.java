/*
 * Left-image, right-text sport bottom bar that reuses the no-ad-tag action-button styling and then
 * adapts it. The image icon gets 6dp corners, and the action text becomes single-line with an end
 * ellipsis at a fixed d10 size. For chosen feed styles the button icon is hidden.
 * needHideActionIcon drives both initActionButtonStyle and updateActionIcon, and subclasses
 * override it with their own rule.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.sport;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qqlive.protocol.pb.AdFeedStyle;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;

/**
 * 左图右文的样式，按钮用文字
 */
public class QAdFeedSportBottomLIRTRightUI extends QAdFeedSportBottomNoAdTagUI {
    public QAdFeedSportBottomLIRTRightUI(Context context) {
        super(context);
    }

    public QAdFeedSportBottomLIRTRightUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedSportBottomLIRTRightUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_sport_bottom_view_right;
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        if (mAdImageIcon != null) {
            // 左图右文的图片圆角为6dp
            mAdImageIcon.setCornersRadius(QAdUIUtils.dip2px(6));
        }
    }

    @Override
    protected void initActionButtonStyle() {
        super.initActionButtonStyle();
        if (getActionButton() == null) {
            return;
        }
        // When the icon is hidden, the text margin is set to 0 so the label doesn't keep the gap
        // left for an icon.
        if (needHideActionIcon()) {
            getActionButton().setActionIconVisibility(false);
            getActionButton().setTextMarginLeft(0);
        }
        TextView actionTv = getActionButton().getActionTv();
        if (actionTv != null) {
            actionTv.setEllipsize(TextUtils.TruncateAt.END);
            actionTv.setSingleLine(true);
        }
        setActionTvSize();
    }

    @Override
    public void updateActionIcon(String actionIcon, int defaultIcon) {
        // Skipping super here also skips the parent's text restyle and its 5dp-or-0dp margin, so
        // the 0 margin set at style time stays in place.
        if (needHideActionIcon()) {
            return;
        }
        super.updateActionIcon(actionIcon, defaultIcon);
    }

    /**
     * 体育论坛 7:3 及 3:2 左图右文样式隐藏按钮icon
     */
    protected boolean needHideActionIcon() {
        // No UI params yet means there is no feed style to test, so the icon stays visible.
        if (mQAdFeedBaseUiParams == null) {
            return false;
        }
        int adFeedStyle = mQAdFeedBaseUiParams.getAdFeedStyle();
        return adFeedStyle == AdFeedStyle.AD_FEED_STYLE_SPORTS_FORUM_NORMAL_LIRT_7TO3.getValue()
                || adFeedStyle == AdFeedStyle.AD_FEED_STYLE_SPORTS_FORUM_LIRT_3TO2.getValue();
    }

    @Override
    public void setSkinType(FeedViewSkinType skinType) {
        super.setSkinType(skinType);
        // This is reapplied after super.setSkinType, so the d10 text size is the last size set on
        // each skin change.
        setActionTvSize();
    }

    private void setActionTvSize() {
        if (getActionButton() != null) {
            // 文字大小固定为d10
            getActionButton().setActionTvSize(getResources().getDimension(R.dimen.d10));
        }
    }
}
