/*
 * Decides whether a failed PB request should be retried and sends retries for the caller.
 * isNeedRetry checks an error-code range and the retry count carried in AutoRetryParams against
 * this instance's AutoRetryConfig limit. autoRetryRequest hands the error code, request and params
 * to VBPBSender.sendAutoRetry, while retryRequest and retryExtendRequest resend directly through
 * VBPBServiceWrapper. Each pair differs only in taking a plain or an extend listener, which the
 * caller keeps managing.
 */
package com.tencent.submarine.basic.network.pb;

import com.squareup.wire.Message;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBExtendListener;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.impl.VBPBSender;
import com.tencent.qqlive.modules.vb.pb.impl.VBPBServiceInterfaceInfoManagerWrapper;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * 自动重试错误码策略
 *
 */

public class VBPBAutoRetryStrategy {

    private final static String TAG = "VBPBAutoRetryStrategy";
    /**
     * 检查请求参数时错误
     */
    public final static int ERROR_NO_PARAMS = -100;

    /**
     * Created once per strategy in the constructor and consulted only for the retry limit.
     */
    private AutoRetryConfig mAutoRetryConfig;



    public VBPBAutoRetryStrategy() {
        mAutoRetryConfig = new AutoRetryConfig();
    }


    /**
     * 根据错误码和已重试次数判断是否需要重试
     * @param params 重试数据
     * @param errCode 错误码
     */
    public boolean isNeedRetry(AutoRetryParams params, int errCode) {
        if (params == null) {
            QQLiveLog.i(TAG, "isNeedRetry params null or switch closed");
            return false;
        }
        // Both bounds are exclusive, so -829 through -801 qualify. Example: errCode -810 with
        // retry count 1 and a limit of 2 returns true, with count 2 returns false, and -800 or
        // -830 returns false regardless of count.
        if (errCode < -800 && errCode > -830) { // 仅对 (-830, -800) 范围内的错误码重试
            if (params.getRetryCount() < mAutoRetryConfig.maxRetryCount()) {
                QQLiveLog.i(TAG, "need send retry request, retry count:" + params.getRetryCount());
                return true;
            } else {
                QQLiveLog.i(TAG, "exceed max retry count");
                return false;
            }
        } else {
            QQLiveLog.i(TAG, "isNeedRetry errorCode is not in scope ");
        }
        return false;
    }

    /**
     * 发起带有自动重试功能的请求
     * 发送和监听分离，上层负责管理监听器
     *
     * @param errorCode 错误码
     * @param params 重试数据
     * @param listener 监听器
     * @param requestData PB数据
     */
    public <R extends Message, T extends Message> boolean autoRetryRequest(int errorCode,
                                                                           AutoRetryParams params,
                                                                           IVBPBListener<R, T> listener,
                                                                           R requestData) {
        // A null params returns false and sends nothing, so callers see the same result as a false
        // from sendAutoRetry.
        if (params == null) {
            QQLiveLog.i(TAG, "autoRetryRequest null params");
            return false;
        }

        // The service package is derived from the request object itself, while callee, function
        // and request config come from params.
        return VBPBSender.getInstance().sendAutoRetry(errorCode,
                requestData,
                params.getCallee(),
                params.getFunc(),
                params.getVBPBRequestConfig(),
                listener,
                VBPBServiceInterfaceInfoManagerWrapper.getVBPBPackage(requestData),
                1);
    }


    /**
     * 发起带有自动重试功能的流式请求
     * 发送和监听分离，上层负责管理监听器
     * @param errorCode 错误码
     * @param params 重试数据
     * @param listener 监听器
     * @param requestData PB数据
     */
    public <R extends Message, T extends Message> boolean autoRetryRequest(int errorCode,
                                                                           AutoRetryParams params,
                                                                           IVBPBExtendListener<R, T> listener,
                                                                           R requestData) {
        if (params == null) {
            QQLiveLog.i(TAG, "autoRetryRequest null params");
            return false;
        }

        // Mirrors the plain-listener overload; the extend listener is passed through unchanged.
        return VBPBSender.getInstance().sendAutoRetry(errorCode,
                requestData,
                params.getCallee(),
                params.getFunc(),
                params.getVBPBRequestConfig(),
                listener,
                VBPBServiceInterfaceInfoManagerWrapper.getVBPBPackage(requestData),
                1);
    }



    /**
     * 重试请求，参数为空时返回 ERROR_NO_PARAMS
     */
    public <R extends Message, T extends Message> int retryRequest(final AutoRetryParams params,
                                                                   final IVBPBListener<R, T> listener,
                                                                   R requestData) {
        // No error code or retry count is checked here, so any gating through isNeedRetry has to
        // happen before this call.
        if (params == null) {
            QQLiveLog.i(TAG, "retryRequest null params");
            return ERROR_NO_PARAMS;
        }
        // The int result comes straight from VBPBServiceWrapper.send; only the null-params case is
        // decided here.
        return VBPBServiceWrapper.getInstance().send(requestData,
                params.getCallee(),
                params.getFunc(),
                params.getVBPBRequestConfig(),
                listener);
    }


    /**
     * 重试流式请求，参数为空时返回 ERROR_NO_PARAMS
     */
    public <R extends Message, T extends Message> int retryExtendRequest(final AutoRetryParams params,
                                                                         final IVBPBExtendListener<R, T> listener,
                                                                         R requestData) {
        // Same flow as retryRequest but with an extend listener, reporting ERROR_NO_PARAMS on null
        // params.
        if (params == null) {
            QQLiveLog.i(TAG, "retryExtendRequest null params");
            return ERROR_NO_PARAMS;
        }
        return VBPBServiceWrapper.getInstance().send(requestData,
                params.getCallee(),
                params.getFunc(),
                params.getVBPBRequestConfig(),
                listener);
    }

}
