package com.tencent.vigx.dynamicrender.element.textspan;

/**
 * A run of a text's content.
 */
public abstract class SpanItem {
    private final String mText;

    protected SpanItem(String text) {
        mText = text == null ? "" : text;
    }

    public String getText() {
        return mText;
    }
}
