/*
 * Holds splash constants; ResourceType restricts resource-type strings to image, video or H5
 * values, checked only at compile time.
 */
package com.tencent.qqlive.qadsplash.data;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 开屏常量。
 */
public class QADConstants {
    /**
     * 素材类型：图片、视频、H5。
     */
    @StringDef({ResourceType.IMAGE, ResourceType.VIDEO, ResourceType.H5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceType {
        // String codes "1", "2" and "3", which the download tasks return from getResourceType.
        String IMAGE = "1";
        String VIDEO = "2";
        String H5 = "3";
    }
}
