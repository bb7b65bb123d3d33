/*
 * Checked exception that pairs an HTTP response code with a wrapped exception. getMessage
 * delegates to the wrapped exception, so the message text comes from it and not from the
 * superclass.
 */
package com.tencent.qqlive.modules.vb.lottie.adapter;

import androidx.annotation.NonNull;

public class VBLottieHttpException extends Exception {
    private final int mResponseCode;
    private final Exception mException;

    public VBLottieHttpException(int responseCode, @NonNull Exception e){
        mResponseCode = responseCode;
        mException = e;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    @Override
    public String getMessage() {
        return mException.getMessage();
    }
}
