package com.tencent.qqlive.mediaad.data;

import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;

/**
 * A preloaded roll-ad result: the response, or the error its request ended with.
 */
public class LoadAdItem {
    private final AdInsideVideoResponse mAdResponse;
    private final ErrorCode mErrorCode;

    public LoadAdItem(AdInsideVideoResponse adResponse, ErrorCode errorCode) {
        mAdResponse = adResponse;
        mErrorCode = errorCode;
    }

    public AdInsideVideoResponse getAdResponse() {
        return mAdResponse;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }
}
