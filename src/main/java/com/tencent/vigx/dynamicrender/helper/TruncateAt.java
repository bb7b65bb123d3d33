package com.tencent.vigx.dynamicrender.helper;

/**
 * Where text that does not fit is cut.
 */
public enum TruncateAt {
    START, MIDDLE, END, MARQUEE
}
