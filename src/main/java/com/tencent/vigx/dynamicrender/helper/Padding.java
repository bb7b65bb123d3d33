package com.tencent.vigx.dynamicrender.helper;

/**
 * Paddings of an element in device pixels.
 */
public class Padding {
    public float leftPadding;
    public float topPadding;
    public float rightPadding;
    public float bottomPadding;
}
