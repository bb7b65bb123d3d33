package com.tencent.vigx.dynamicrender.element.textspan;

/**
 * A run of text with its own colour and an action to run when it is tapped.
 */
public class RichSpanItem extends SpanItem {
    private final String mColor;
    private final String mAction;

    public RichSpanItem(String text, String color, String action) {
        super(text);
        mColor = color;
        mAction = action;
    }

    public String getColor() {
        return mColor;
    }

    public String getAction() {
        return mAction;
    }
}
