/*
 * Integer constants for how a select result steers its caller. The source-retained IntDef only
 * lets lint check int parameters; at runtime the values are plain ints.
 */
package com.tencent.qqlive.qadsplash.task;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({QAdSelectType.NEXT, QAdSelectType.INTERRUPT, QAdSelectType.END})
@Retention(RetentionPolicy.SOURCE)
public @interface QAdSelectType {
    /** 投放结果，投放完成后继续核心流程的Select */
    int NEXT = 1;
    /** 投放结果，投放完成后不再进行其他类型的Select */
    int INTERRUPT = 2;
    /** 投放结果，处理完成后不再进行任何Select */
    int END = 3;
}
