/*
 * Result codes for model loads; Code_OK equals the zero error code that BasePreGetNextPageModel
 * treats as success.
 */
package com.tencent.qqlive.modelv2.base;

public class ModelConstants {
    public static final int Code_OK = 0;
    public static final int INVALID = -1;
}
