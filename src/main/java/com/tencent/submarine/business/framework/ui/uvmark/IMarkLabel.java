package com.tencent.submarine.business.framework.ui.uvmark;

/**
 * A label shown on a poster: where (a MarkLabelPosition value), of which type and its text.
 */
public interface IMarkLabel {
    int getPosition();

    String getLabelType();

    CharSequence getHtmlText();
}
