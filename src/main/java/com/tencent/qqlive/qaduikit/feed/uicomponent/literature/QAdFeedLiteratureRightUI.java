/*
 * Literature-feed right-side panel built on the feed bottom-bar base. It inflates its own layout,
 * adds a close button to the views that report clicks, and gives the action button style 7 after
 * the base layout setup. initView must run before initFeedClickListener, because the close button
 * is looked up in initView and only registered afterwards.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.literature;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

/**
 * 文学网的右侧View
 */
public class QAdFeedLiteratureRightUI extends QAdFeedBottomUI {

    private ImageView mAdCloseBtn;

    public QAdFeedLiteratureRightUI(Context context) {
        super(context);
    }

    public QAdFeedLiteratureRightUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedLiteratureRightUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_literature_right_view;
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);
        // The close button goes through the same helper as the other clickable views, so its taps
        // reach the feed listener. If initView has not run yet, mAdCloseBtn is still null at this
        // point.
        setViewOnClickListener(mAdCloseBtn);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The lookup happens after the base views are set up, so the close button sits alongside
        // them in this panel's layout.
        mAdCloseBtn = findViewById(R.id.feed_ad_close);
    }

    @Override
    protected void setBottomViewData(QAdBottomItem itemData) {
        // Delegates unchanged, so this panel does no binding of its own.
        super.setBottomViewData(itemData);
    }

    @Override
    public void initLayoutType(QAdFeedBottomUiParams params) {
        super.initLayoutType(params);
        if (getActionButton() != null) {
            // Style 7 is applied only after the base layout setup, and only when an action button
            // exists.
            getActionButton().updateStyle(7);
        }
    }
}
