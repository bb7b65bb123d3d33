package com.tencent.submarine.business.framework.ui.uvmark;

/**
 * The kinds of poster labels.
 */
public interface IMarkLabelType {
    String MARK_LABEL_TYPE_SINGLE_TEXT = "single_text";
}
