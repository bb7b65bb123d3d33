/*
 * Static hook that forwards each request's failure or success to an optional IVBPBAutoRetry
 * implementation. With no implementation set, failures return a null strategy and successes do
 * nothing.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import com.tencent.qqlive.modules.vb.pb.export.VBPBAutoRetryRequestParams;
import com.tencent.qqlive.modules.vb.pb.export.VBPBAutoRetryStrategy;

class VBPBAutoRetry {
    /**
     * 重传能力实现类
     */
    private static IVBPBAutoRetry sAutoRetryImpl;

    /**
     * 请求失败，调用自动重试能力获取重试策略，未设置实现类时返回null
     */
    static VBPBAutoRetryStrategy onRequestFail(VBPBAutoRetryRequestParams requestParams) {
        if (sAutoRetryImpl != null) {
            return sAutoRetryImpl.onRequestFail(requestParams);
        }
        return null;
    }

    /**
     * 成功，直接调用自动重试能力重置重试次数
     */
    static void onRequestSuc(VBPBAutoRetryRequestParams requestParams) {
        if (sAutoRetryImpl != null) {
            sAutoRetryImpl.onRequestSuc(requestParams);
        }
    }

    /**
     * 设置重传能力实现类
     */
    static void setAutoRetryImpl(IVBPBAutoRetry originAutoRetryImpl) {
        // Passing null turns retries off: onRequestFail then returns null and onRequestSuc does
        // nothing.
        sAutoRetryImpl = originAutoRetryImpl;
    }
}
