package com.tencent.submarine.basic.network.pb;

import com.tencent.qqlive.modules.vb.pb.export.VBPBAutoRetryRequestParams;
import com.tencent.qqlive.modules.vb.pb.export.VBPBAutoRetryStrategy;
import com.tencent.qqlive.modules.vb.pb.impl.IVBPBAutoRetry;

/**
 * The app's pb retry rule: only error codes in (-830, -800) are retried, at most MAX_RETRY_COUNT
 * times, at once.
 */
public class VBPBAutoRetry implements IVBPBAutoRetry {
    private static final int MAX_RETRY_COUNT = 3;

    @Override
    public VBPBAutoRetryStrategy onRequestFail(VBPBAutoRetryRequestParams requestParams) {
        boolean retry = requestParams != null && requestParams.errorCode < -800 && requestParams.errorCode > -830
                && requestParams.retriedTimes < MAX_RETRY_COUNT;
        return new VBPBAutoRetryStrategy(retry, 0);
    }

    @Override
    public void onRequestSuc(VBPBAutoRetryRequestParams requestParams) {
    }
}
