/*
 * String keys naming startup phases, from application attach and create through activity create
 * and resume to view inflation and drawing. The annotation is discarded after compilation, so only
 * the constants carry meaning.
 */
package com.tencent.submarine.init.monitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 启动流程耗时统计
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TimePoint {

    String APP_ATTACH = "app_attach";

    String APP_CREATE = "app_create";

    /**
     * 应用Activity create的时间
     */
    String ACTIVITY_CREATE = "activity_create";

    /**
     * 应用Activity resume的时间
     */
    String ACTIVITY_RESUME = "activity_resume";

    /**
     * 应用Activity view inflater的时间
     */
    String VIEW_INFLATER = "view_inflate";

    /**
     * 应用Activity view draw的时间
     */
    String VIEW_DRAW = "view_draw";

}
