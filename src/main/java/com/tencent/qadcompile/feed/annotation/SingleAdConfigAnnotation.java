package com.tencent.qadcompile.feed.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One feed ad style (and the UI size types, all when none is named) that a layout config serves.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface SingleAdConfigAnnotation {
    int adStyle();

    int[] uiSizeStyles() default {};
}
