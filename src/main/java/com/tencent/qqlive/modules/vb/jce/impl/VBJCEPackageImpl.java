/*
 * Turns a JCE request struct into the bytes sent on the wire and turns the response bytes back
 * into a struct, timing each stage and reporting times, lengths and error codes under the request
 * id. Packing runs struct, request header, the VBJCECapMockInterceptor hook, JCE frame, then QMF
 * frame, each stage taking the previous stage's output. Unpacking peels the layers in reverse
 * order: QMF frame, JCE frame, hook, header, struct. packageRequest creates the per-layer packers
 * and stores the request state that unpackageResponse later reads, so an instance must pack before
 * it can unpack.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;

/**
 * JCE打包实现
 *          将请求对象打包成字节流，以及将响应字节流拆包成结构体
 */
class VBJCEPackageImpl<R extends JceStruct, T extends JceStruct> implements IVBJCEPackage<R, T> {

    /**
     * The per-layer packers are replaced on each packageRequest call and reused by the matching
     * unpack steps, so packing a second request makes later unpacking use the second request's
     * packers and state.
     */
    private VBJCEFramePackage mJceFramePackage;
    private VBJCEHeaderPackage mHeaderPackage;
    private VBJCEStructPackage<R, T> mStructPackage;
    private VBJCEQmfPackage mQmfFramePackage;
    private String mLogTag;
    private int mRequestId;
    /**
     * Passed to the interceptor in both directions so it can match a response to its request.
     */
    private VBJCERequest<R> mRequest;
    /**
     * Kept from request.getRequest() so struct unpacking can decode the response against the same
     * struct.
     */
    private R mRequestStruct;
    /**
     * Created once per instance, unlike the packers, and called on both the packing and unpacking
     * paths with the request id and request.
     */
    private VBJCECapMockInterceptor mCapMockInterceptor = new VBJCECapMockInterceptor();

    /**
     * Treats null and a zero-length array alike; unpackageResponse maps either to error -840.
     */
    private boolean isByteArrayEmpty(byte[] data) {
        if (data == null) {
            return true;
        }

        return data.length > 0 ? false : true;
    }

    private void loge(String msg) {
        VBJCELog.e("NXNetwork_JCE_PackageImpl", mLogTag + msg);
    }

    private void logi(String msg) {
        VBJCELog.i("NXNetwork_JCE_PackageImpl", mLogTag + msg);
    }

    /**
     * Measures from the start of packageRequest, so the total includes the header, interceptor,
     * JCE frame and QMF frame stages, whose own times are also reported separately.
     */
    private void statPackageTimeSpent(long startTime) {
        long packageTimeSpent = VBJCEConfig.getTimeStamp() - startTime;
        VBJCEReportManager.getInstance().setPackageTimeSpent(mRequestId, packageTimeSpent);
    }

    /**
     * packageQmfFrame returns null when compression or stream writing fails, and then no length is
     * recorded.
     */
    private void statRequestPackageLen(byte[] packageData) {
        if (packageData == null) {
            return;
        }

        VBJCEReportManager.getInstance().setRequestPackageLength(mRequestId, packageData.length);
    }

    private void statResponsePackageLen(byte[] packageData) {
        if (packageData == null) {
            return;
        }
        VBJCEReportManager.getInstance().setResponsePackageLength(mRequestId, packageData.length);
    }

    /**
     * Records the error code together with the elapsed time; unpackageResponse calls it once on
     * each exit path, passing 0 only on success.
     */
    private void statUnpackageTimeSpent(int errorCode, long startTime) {
        VBJCEReportManager.getInstance().setUnpackageErrorCode(mRequestId,  errorCode);
        long timeSpent = VBJCEConfig.getTimeStamp() - startTime;
        VBJCEReportManager.getInstance().setUnpackageTimeSpent(mRequestId, timeSpent);
    }

    /**
     * 打包JCE帧头
     * @param structBytes 代表JCE协议中的Buffer部分
     * @return 返回JCE帧头及帧体
     */
    byte[] packageJceFrame(byte[] structBytes) {
        long startMills = VBJCEConfig.getTimeStamp();
        byte[] jceFrameBytes = mJceFramePackage.packageJceFrame(structBytes);
        long timeSpent = VBJCEConfig.getTimeStamp() - startMills;
        VBJCEReportManager.getInstance().setPackageJCEFrameTimeSpent(mRequestId, timeSpent);
        return jceFrameBytes;
    }

    /**
     * 打包QMF帧头
     * @param request 请求对象
     * @param jceFrameBytes JCE帧头及帧体
     * @return 返回QMF帧头及帧体
     */
    byte[] packageQmfFrame(VBJCERequest<R> request, byte[] jceFrameBytes) {
        long startMills = VBJCEConfig.getTimeStamp();
        // Only the request's command id reaches the QMF layer, because the request id was bound
        // when the QMF packer was built.
        byte[] qmfFrameBytes = mQmfFramePackage.packageQmfFrame(request.getCmdId(), jceFrameBytes);
        long timeSpent = VBJCEConfig.getTimeStamp() - startMills;
        VBJCEReportManager.getInstance().setPackageQmfFrameTimeSpent(mRequestId, timeSpent);
        return qmfFrameBytes;
    }

    /**
     * 打包请求数据
     * @param requestId 请求id
     * @param request 请求对象
     * @return 返回打包后的数据
     */
    @Override
    public VBJCEPackageStructResult packageRequest(int requestId, VBJCERequest<R> request) {
        long startMills = VBJCEConfig.getTimeStamp();
        // The log tag is computed first because every packer constructor below receives it.
        mLogTag= VBJCELog.getLogTag(requestId);
        mRequestStruct = request.getRequest();
        //构造相关对象
        mStructPackage = new VBJCEStructPackage<>(mLogTag);
        mHeaderPackage = new VBJCEHeaderPackage(mLogTag);
        mJceFramePackage = new VBJCEFramePackage(mLogTag);
        mQmfFramePackage = new VBJCEQmfPackage(requestId, mLogTag);
        mRequestId = requestId;
        mRequest = request;

        //打包JCE结构体、帧，QMF帧
        byte[] structBytes = packageStructDataBytes();
        // The struct bytes become the header stage's payload; the interceptor may then replace the
        // header output before JCE framing, and the QMF frame wraps the result.
        byte[] headerBytes = packagetHeader(requestId, request, structBytes);
        byte[] interceptData = mCapMockInterceptor.onPackage(mRequestId, headerBytes, mRequest);
        byte[] jceFrameBytes = packageJceFrame(interceptData);
        byte[] qmfFrameBytes = packageQmfFrame(request, jceFrameBytes);

        //统计打包耗时
        statPackageTimeSpent(startMills);
        // The recorded length is that of the final QMF frame, which is what goes on the wire.
        statRequestPackageLen(qmfFrameBytes);

        VBJCEPackageStructResult packageResult = new VBJCEPackageStructResult();
        // The request head is read from the header packer after packageRequestHead has run, so
        // this line has to come after the header stage.
        packageResult.setRequestHead(mHeaderPackage.getRequestHead());
        packageResult.setPackageByte(qmfFrameBytes);
        return packageResult;
    }

    /**
     * JCE结构体打包
     * @return 返回JCE包体字节数组
     */
    byte[] packageStructDataBytes() {
        // Serializes the struct captured in packageRequest, not one read afresh from the request.
        return mStructPackage.getStructDateBytes(mRequestStruct);
    }

    /**
     * 请求头部数据打包
     * @param requestId 请求id
     * @param request 请求对象
     * @param jceBufferBytes JCE包体字节数组
     * @return 返回请求数据包
     */
    byte[] packagetHeader(int requestId, VBJCERequest<R> request, byte[] jceBufferBytes) {
        long startMills = VBJCEConfig.getTimeStamp();
        byte[] headerBytes = mHeaderPackage.packageRequestHead(requestId, jceBufferBytes, request);
        long timeSpent = VBJCEConfig.getTimeStamp() - startMills;
        logi("package header:" + timeSpent + "ms");
        VBJCEReportManager.getInstance().setPackageHeaderTimeSpent(requestId, timeSpent);
        return headerBytes;
    }

    /**
     * Wraps the message in a RuntimeException so that every failure carries a Throwable, just as
     * the struct-failure path carries the struct packer's own throwable.
     */
    void setUnpackageResult(VBJCEUnPackageStructResult<T> unpackageStructResult, int errorCode, String errorMsg) {
        setUnpackageResult(unpackageStructResult, errorCode, new RuntimeException(errorMsg));
    }

    /**
     * 解析响应头部
     * @param unPackageFrameResult 包含包体字节数组
     * @return 返回头部解析结果
     */
    VBJCEUnPackageFrameResult unpackageHeader(VBJCEUnPackageFrameResult unPackageFrameResult) {
        long startMills = VBJCEConfig.getTimeStamp();
        byte[] responseBytes = unPackageFrameResult.getResponseBytes();
        // Uses the header packer created in packageRequest, so the request and response header
        // logic belong to the same request.
        VBJCEUnPackageFrameResult unpackageHeaderResult = mHeaderPackage.unpackageHeader(responseBytes);
        long timeSpent = VBJCEConfig.getTimeStamp() - startMills;
        VBJCEReportManager.getInstance().setUnpackageHeaderTimeSpent(mRequestId, timeSpent);
        return unpackageHeaderResult;
    }

    /**
     * 解析JCE帧头
     * @param unPackageFrameResult 包含包体字节数组
     * @return 返回JCE帧头解析结果
     */
    VBJCEUnPackageFrameResult unpackageJCEFrame(VBJCEUnPackageFrameResult unPackageFrameResult) {
        long startMills = VBJCEConfig.getTimeStamp();
        byte[] responseBytes = unPackageFrameResult.getResponseBytes();
        VBJCEUnPackageFrameResult unPackageFrameResultTmp = mJceFramePackage.unpackageJceFrame(responseBytes);
        long timeSpent = VBJCEConfig.getTimeStamp() - startMills;
        VBJCEReportManager.getInstance().setUnpackageJCEFrameTimeSpent(mRequestId, timeSpent);
        return unPackageFrameResultTmp;
    }

    /**
     * 解析QMF帧头
     * @param packageBytes 包体字节数组
     * @return 返回QMF帧头解析结果
     */
    VBJCEUnPackageFrameResult unpackageQmfFrame(byte[] packageBytes) {
        long startMills = VBJCEConfig.getTimeStamp();
        VBJCEUnPackageFrameResult  unPackageFrameResult = mQmfFramePackage.unpackageQmfResponse(packageBytes);
        long timeSpent = VBJCEConfig.getTimeStamp() - startMills;
        VBJCEReportManager.getInstance().setUnpackageQmfFrameTimeSpent(mRequestId, timeSpent);
        return unPackageFrameResult;
    }

    /**
     * 解析响应结果
     * @param packageBytes 要解析的数据
     * @return 返回解析结果
     */
    @Override
    public VBJCEUnPackageStructResult<T> unpackageResponse(byte[] packageBytes) {
        long startMills = VBJCEConfig.getTimeStamp();
        // The length is recorded before validation, so a null input records nothing while an empty
        // array records 0.
        statResponsePackageLen(packageBytes);
        VBJCEUnPackageStructResult<T> unpackageStructResult = new VBJCEUnPackageStructResult<>();
        if (isByteArrayEmpty(packageBytes)) {
            loge("unpackage data is empty");
            // This case gets code -840 and type "003". Later exits use type "005" for the QMF
            // frame, "006" for the JCE frame, "004" for the header and "008" for the struct, each
            // carrying that stage's own result code.
            setUnpackageResult(unpackageStructResult, -840, "response bytes is empty");
            unpackageStructResult.setErrorCodeType("003");
            statUnpackageTimeSpent(-840, startMills);
            return unpackageStructResult;
        }

        //解析QMF帧头
        VBJCEUnPackageFrameResult unPackageFrameResult = unpackageQmfFrame(packageBytes);
        int errorCode = unPackageFrameResult.getResultCode();
        // A missing payload counts as a failure even when the code is 0; in that case the result
        // keeps code 0 but gains a throwable and an error type.
        if (isResultCodeError(errorCode) || unPackageFrameResult.getResponseBytes() == null) {
            loge("unpackage qmf frame error");
            setUnpackageResult(unpackageStructResult, errorCode, "unpackage qmf frame error");
            unpackageStructResult.setErrorCodeType("005");
            statUnpackageTimeSpent(errorCode, startMills);
            return unpackageStructResult;
        }

        //解析JCE帧头
        unPackageFrameResult = unpackageJCEFrame(unPackageFrameResult);
        errorCode = unPackageFrameResult.getResultCode();
        if (isResultCodeError(errorCode) || unPackageFrameResult.getResponseBytes() == null) {
            loge("unpackage jce frame error");
            setUnpackageResult(unpackageStructResult, errorCode, "unpackage jce frame error");
            unpackageStructResult.setErrorCodeType("006");
            statUnpackageTimeSpent(errorCode, startMills);
            return unpackageStructResult;
        }

        //解析标准Jce部分
        byte[] responseBytes = unPackageFrameResult.getResponseBytes();
        // The interceptor sees the decoded JCE frame payload before header parsing. This mirrors
        // packing, where it ran after the header and before JCE framing, and its return value
        // replaces the payload.
        responseBytes = mCapMockInterceptor.onUnpackage(mRequestId, responseBytes, mRequest);
        unPackageFrameResult.setResponseBytes(responseBytes);
        unPackageFrameResult = unpackageHeader(unPackageFrameResult);
        errorCode = unPackageFrameResult.getResultCode();
        if (isResultCodeError(errorCode) || unPackageFrameResult.getResponseBytes() == null) {
            loge("unpackage header fail");
            setUnpackageResult(unpackageStructResult, errorCode, "unpackage header fail");
            unpackageStructResult.setErrorCodeType("004");
            statUnpackageTimeSpent(errorCode, startMills);
            return unpackageStructResult;
        }

        //解析JCE结构体
        VBJCEUnPackageStructResult<T> structResult = unpackageStructDataBytes(unPackageFrameResult);
        errorCode = structResult.getResultCode();
        if (isResultCodeError(errorCode) || structResult.getResponse() == null) {
            loge("unpackage jce struct fail");
            // The struct packer's own throwable is passed through instead of a new one being
            // built.
            setUnpackageResult(unpackageStructResult, errorCode, structResult.getThrowable());
            unpackageStructResult.setErrorCodeType("008");
            statUnpackageTimeSpent(errorCode, startMills);
            return unpackageStructResult;
        }

        // On success the struct packer's result object is returned, not the fresh one created
        // above, with the response header from the header stage attached to it.
        statUnpackageTimeSpent(0, startMills);
        structResult.setResponseHeader(unPackageFrameResult.getResponseHeader());
        return structResult;
    }

    /**
     * 解析响应中的JCE包体部分
     * @param unPackageFrameResult 包含包体字节数组
     * @return 返回包体解析结果
     */
    VBJCEUnPackageStructResult<T> unpackageStructDataBytes(VBJCEUnPackageFrameResult unPackageFrameResult) {
        return mStructPackage.unpackageDataBytes(mRequestStruct, unPackageFrameResult.getResponseBytes());
    }

    void setUnpackageResult(VBJCEUnPackageStructResult<T> unpackageStructResult, int errorCode, Throwable throwable) {
        unpackageStructResult.setResultCode(errorCode);
        unpackageStructResult.setThrowable(throwable);
    }

    /**
     * Any non-zero code counts as an error, including positive access-layer return codes forwarded
     * from the QMF frame.
     */
    boolean isResultCodeError(int errorCode) {
        return errorCode != 0;
    }
}
