package com.tencent.vigx.dynamicrender.element.textspan;

/**
 * A run of plain text.
 */
public class PlainTextSpanItem extends SpanItem {
    public PlainTextSpanItem(String text) {
        super(text);
    }
}
