package com.tencent.tdf.css.value;

/**
 * An attribute value as the template wrote it.
 */
public class TDFAttributeValue {
    private final String mRawValue;

    public TDFAttributeValue(String rawValue) {
        mRawValue = rawValue;
    }

    public String getRawValue() {
        return mRawValue;
    }
}
