/*
 * Hook VBPBSender consults, through VBPBAutoRetry, on each non-canceled network or HTTP-status
 * failure, and tells on each decoded success.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import com.tencent.qqlive.modules.vb.pb.export.VBPBAutoRetryRequestParams;
import com.tencent.qqlive.modules.vb.pb.export.VBPBAutoRetryStrategy;

/**
 * pb 请求失败后的自动重试策略
 */
public interface IVBPBAutoRetry {
    VBPBAutoRetryStrategy onRequestFail(VBPBAutoRetryRequestParams requestParams);

    void onRequestSuc(VBPBAutoRetryRequestParams requestParams);
}
