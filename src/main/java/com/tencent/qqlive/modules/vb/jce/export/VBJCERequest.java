/*
 * Describes one JCE call: the request struct plus sending options, assembled through the nested
 * Builder. The builder fills a single instance directly, and build returns that same instance. A
 * builder used again after build therefore keeps changing the request it already handed out. The
 * request id, request head and security info are not builder options; they are set on the built
 * object through its own setters.
 */
package com.tencent.qqlive.modules.vb.jce.export;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.jce.BusinessHead;
import com.tencent.qqlive.ona.protocol.jce.RequestHead;

/**
 * JCE 请求：请求结构体与发送参数
 */
public class VBJCERequest<R extends JceStruct> {
    private R mRequest;
    private int mRequestId;
    private int mCmdId;
    private String mScene;
    private boolean mTryUseCellularNetwork;
    /**
     * These defaults hold only while the matching builder setter is never called. Passing null to
     * a builder setter stores null, not the default.
     */
    private VBJCEProtocolType mProtocolType = VBJCEProtocolType.HTTP;
    private VBJCEAutoFlag mAutoFlag = VBJCEAutoFlag.Unknown;
    private VBJCEContentType mContentType = VBJCEContentType.JCE;
    private RequestHead mRequestHead;
    private BusinessHead mBusinessHead;
    private VBJCESceurityCallBackInfo mSecurityInfo;

    public R getRequest() {
        return mRequest;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    public int getCmdId() {
        return mCmdId;
    }

    /**
     * This setter and the builder's setCmdId write the same field, so whichever runs last wins.
     */
    public void setCmdId(int cmdId) {
        mCmdId = cmdId;
    }

    public String getScene() {
        return mScene;
    }

    public boolean isTryUseCellularNetwork() {
        return mTryUseCellularNetwork;
    }

    public VBJCEProtocolType getProtocolType() {
        return mProtocolType;
    }

    public VBJCEAutoFlag getAutoFlag() {
        return mAutoFlag;
    }

    public VBJCEContentType getContentType() {
        return mContentType;
    }

    public RequestHead getRequestHead() {
        return mRequestHead;
    }

    public void setRequestHead(RequestHead requestHead) {
        mRequestHead = requestHead;
    }

    public BusinessHead getBusinessHead() {
        return mBusinessHead;
    }

    public VBJCESceurityCallBackInfo getSecurityInfo() {
        return mSecurityInfo;
    }

    public void setSecurityInfo(VBJCESceurityCallBackInfo securityInfo) {
        mSecurityInfo = securityInfo;
    }

    public static class Builder<R extends JceStruct> {
        private final VBJCERequest<R> mBuilding = new VBJCERequest<>();

        public Builder<R> setRequest(R request) {
            mBuilding.mRequest = request;
            return this;
        }

        public Builder<R> setCmdId(int cmdId) {
            mBuilding.mCmdId = cmdId;
            return this;
        }

        public Builder<R> setScene(String scene) {
            mBuilding.mScene = scene;
            return this;
        }

        public Builder<R> setTryUseCellularNetwork(boolean tryUseCellularNetwork) {
            mBuilding.mTryUseCellularNetwork = tryUseCellularNetwork;
            return this;
        }

        public Builder<R> setProtocolType(VBJCEProtocolType protocolType) {
            mBuilding.mProtocolType = protocolType;
            return this;
        }

        public Builder<R> setAutoFlag(VBJCEAutoFlag autoFlag) {
            mBuilding.mAutoFlag = autoFlag;
            return this;
        }

        public Builder<R> setBusinessHead(BusinessHead businessHead) {
            mBuilding.mBusinessHead = businessHead;
            return this;
        }

        public Builder<R> setContentType(VBJCEContentType contentType) {
            mBuilding.mContentType = contentType;
            return this;
        }

        /**
         * Returns the same object on every call, so two build calls on one builder produce one
         * shared request.
         */
        public VBJCERequest<R> build() {
            return mBuilding;
        }
    }
}
