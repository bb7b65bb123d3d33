/*
 * Feeds a SpanTextView the full text plus the keywords to turn into clickable spans, each keyed by
 * its word with the whole keyword object as its value. A click on a span passes that keyword's
 * action to the listener set through setIActionListener, with no view or extra data.
 */
package com.tencent.submarine.business.framework.adapter;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.business.datamodel.main.HyperlinksKeyWord;
import com.tencent.submarine.commonview.SpanTextView;

import java.util.ArrayList;

public class HyperLinkSpanTextAdapter extends SpanTextView.SpanTextListAdapter {
    private String mText;
    private ArrayList<HyperlinksKeyWord> mHyperlinksKeyWords;
    private IActionListener mIActionListener;
    public HyperLinkSpanTextAdapter(String text, ArrayList<HyperlinksKeyWord> textArrayList) {
        mText = text;
        mHyperlinksKeyWords = textArrayList;
    }

    @Override
    public int getCount() {
        // A null or empty keyword list gives a count of zero, so no span positions exist.
        return Utils.isEmpty(mHyperlinksKeyWords) ? 0 : mHyperlinksKeyWords.size();
    }

    @Override
    public String getKey(int position) {
        return mHyperlinksKeyWords.get(position).word;
    }

    @Override
    public Object getValue(int position) {
        return mHyperlinksKeyWords.get(position);
    }

    @Override
    public String getText() {
        return mText;
    }

    /**
     * 点击响应
     *
     * @param key   关键词在list中对应的key
     * @param value value
     */
    @Override
    public void onSpanClick(String key, Object value) {
        // Clicks do nothing until a listener is set; the value is cast back to the keyword object
        // that getValue returned.
        if (mIActionListener != null && value != null) {
            mIActionListener.onViewActionClick(((HyperlinksKeyWord) value).action, null, null);
        }
    }

    public void setIActionListener(IActionListener IActionListener) {
        mIActionListener = IActionListener;
    }
}
