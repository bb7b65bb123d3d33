/*
 * Shows a card's ad tag, optionally followed by a conversion text. The constructor inflates the
 * subclass's layout and finds the tag view. setData first shows or hides the tag through
 * setAdTagData, then, when a conversion text exists, overwrites the tag's text with the tag, a
 * space and that text.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdPendantItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBaseUiParams;

/**
 * The pendant on top of a feed ad card: the ad tag and, when the item has one, the conversion component's text, in
 * the layout of the card's style.
 */
public abstract class QAdTopLevelPendantUI extends QAdFeedBaseUI<QAdPendantItem, QAdFeedBaseUiParams> {
    protected TextView mAdTagView;

    public QAdTopLevelPendantUI(Context context) {
        this(context, null);
    }

    public QAdTopLevelPendantUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdTopLevelPendantUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutResourceId runs inside the constructor, before a subclass's own fields are
        // initialised, so its value must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        mAdTagView = findViewById(R.id.ad_text);
    }

    protected abstract int getLayoutResourceId();

    @Override
    public void setData(QAdPendantItem itemData) {
        setAdTagData(itemData);
        // Visibility stays as setAdTagData left it, so the combined text shows only when the tag
        // is non-empty; for example, tag "Ad" and text "Get" give "Ad Get".
        if (itemData != null && itemData.getQADFeedConversionItem() != null
                && !TextUtils.isEmpty(itemData.getQADFeedConversionItem().text) && mAdTagView != null) {
            mAdTagView.setText(itemData.getAdTag() + " " + itemData.getQADFeedConversionItem().text);
        }
    }

    protected void setAdTagData(QAdPendantItem itemData) {
        if (mAdTagView == null) {
            return;
        }
        if (itemData == null || TextUtils.isEmpty(itemData.getAdTag())) {
            mAdTagView.setVisibility(View.GONE);
            return;
        }
        mAdTagView.setVisibility(View.VISIBLE);
        mAdTagView.setText(itemData.getAdTag());
    }
}
