/*
 * Lists the skin styles, each holding an int code and, for LIGHT only, an assets name (DEFAULT's
 * stays null). fromValue maps a stored code back to its constant.
 */
package com.tencent.submarine.business.skin.api;

/**
 * 皮肤样式
 */
public enum SkinType {
    DEFAULT(0),
    LIGHT(1, "light"),
    ;

    private int mValue;

    private String mAssetsName;

    SkinType(int value) {
        mValue = value;
    }

    SkinType(int value, String assetsName) {
        mValue = value;
        mAssetsName = assetsName;
    }

    public static SkinType fromValue(int value) {
        switch (value) {
            case 0:
                return DEFAULT;
            case 1:
                return LIGHT;
        }
        // Any other code, for example 5, falls back to DEFAULT.
        return DEFAULT;
    }

    public int getValue() {
        return mValue;
    }

    public String getAssetsName() {
        return mAssetsName;
    }
}
