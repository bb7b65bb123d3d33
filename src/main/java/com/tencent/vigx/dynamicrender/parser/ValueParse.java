package com.tencent.vigx.dynamicrender.parser;

import com.tencent.vigx.dynamicrender.StringUtils;

/**
 * Reads template values: lengths in layout units ("20", "20px") or percents ("50%").
 */
public class ValueParse {

    public boolean isPercent(String value) {
        return value != null && value.trim().endsWith("%");
    }

    /** The number of a length or percent; NumberFormatException when there is none. */
    public float parseLength(String value) {
        String v = value.trim();
        if (v.endsWith("%")) {
            v = v.substring(0, v.length() - 1);
        } else if (v.endsWith("px")) {
            v = v.substring(0, v.length() - 2);
        }
        return StringUtils.parseFloat(v);
    }
}
