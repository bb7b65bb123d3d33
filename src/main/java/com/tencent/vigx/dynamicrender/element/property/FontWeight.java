package com.tencent.vigx.dynamicrender.element.property;

/**
 * Weight of a text's font.
 */
public enum FontWeight {
    NORMAL, BOLD
}
