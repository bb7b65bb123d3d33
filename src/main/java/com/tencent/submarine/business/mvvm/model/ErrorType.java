/*
 * Integer result codes handed to ILoadPageListener.onFinish, with IntDef checking arguments at
 * compile time only.
 */
package com.tencent.submarine.business.mvvm.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ErrorType.NO_ERROR, ErrorType.NO_DATA, ErrorType.NETWORK})
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorType {

    int NO_ERROR = 0;

    int NO_DATA = 1;

    int NETWORK = 2;
}
