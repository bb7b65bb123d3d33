/*
 * Source-only int constants for the request stage: INIT 0, FIRST_REQUEST 1, NEXT_REQUEST 2.
 */
package com.tencent.submarine.vectorlayout.viewmodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VLRequestStatus {
    int INIT = 0;
    int FIRST_REQUEST = 1;
    int NEXT_REQUEST = 2;
}
