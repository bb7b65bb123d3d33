package com.tencent.qqlive.qadsplash.dynamic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The kinds of ad that dynamic-render templates are kept for (the names the template reports use).
 */
public class QAdTemplateAdType {
    public static final String SPLASH = "splashTemplate";
    public static final String FEED = "feedTemplate";

    /** One of {@link #SPLASH}, {@link #FEED}. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DRAdType {
    }
}
