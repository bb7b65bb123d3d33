package com.tencent.submarine.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text has clickable keywords; its adapter gives the text, the keywords (key and value each)
 * and takes their clicks.
 */
public class SpanTextView extends TextView {
    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text and its keywords: one keyword a position. */
    public abstract static class SpanTextListAdapter {
        public abstract int getCount();

        public abstract String getKey(int position);

        public abstract Object getValue(int position);

        public abstract String getText();

        public abstract void onSpanClick(String key, Object value);
    }
}
