package com.tencent.qadsdk.indad;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The direction in which the feed list is scrolled.
 */
@IntDef({Direction.NONE, Direction.UP, Direction.DOWN})
@Retention(RetentionPolicy.SOURCE)
public @interface Direction {
    int NONE = 0;
    int UP = 1;
    int DOWN = 2;
}
