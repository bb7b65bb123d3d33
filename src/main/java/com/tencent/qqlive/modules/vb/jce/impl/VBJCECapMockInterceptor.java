/*
 * Passes packed request bytes and received response bytes through
 * ByteArrayCapTools.capByteArrayMsg, and returns its array in place of the input. The tool call is
 * keyed by a service command string built from the request class name and cmdId. onPackage uses
 * the request key with flag true, and onUnpackage uses the derived response key with flag false.
 * Outside debug mode, with a null request or with a negative cmdId, both return the input
 * unchanged.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.qq.taf.jce.JceStruct;
import com.tencent.cap.ByteArrayCapTools;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;

/**
 * 用于Cap工具数据摇测用的协议拦截器
 *
 */
class VBJCECapMockInterceptor {

    private static final String JCE_REQUEST_SEPARATOR = "#";

    /**
     * 获取请求包的serviceCmd
     */
    String getRequestServiceCmd(VBJCERequest nxInnerRequest) {
        String requestClassName = "";
        JceStruct request = nxInnerRequest.getRequest();
        if (request != null) {
            requestClassName = request.getClass().getSimpleName();
        }
        // The key has the form SimpleName#cmdId: a GetFooRequest with cmdId 123 gives
        // GetFooRequest#123, and a null request struct leaves only #123.
        return requestClassName + JCE_REQUEST_SEPARATOR + nxInnerRequest.getCmdId();
    }

    /**
     * 获取回包的serviceCmd
     */
    String getResponseServiceCmd(VBJCERequest nxInnerRequest) {
        String responseClassName = "";
        JceStruct request = nxInnerRequest.getRequest();
        if (request != null) {
            String requestClassName = request.getClass().getSimpleName();
            // Cuts the last seven characters, the length of Request, and appends Response, so
            // GetFooRequest with cmdId 123 gives GetFooResponse#123.
            responseClassName = requestClassName.substring(0, requestClassName.length() - 7) + "Response";
        }
        return responseClassName + JCE_REQUEST_SEPARATOR + nxInnerRequest.getCmdId();
    }


    byte[] onPackage(int classId, byte[] input, VBJCERequest nxInnerRequest) {
        if (!VBJCEInitTask.sIsDebug) {
            return input;
        }

        if (nxInnerRequest == null) {
            return input;
        }

        // 没有cmdId的请求不走以下流程，因为后续流程需要拿到cmdId才能继续
        if (nxInnerRequest.getCmdId() < 0) {
            return input;
        }

        String serviceCmd = getRequestServiceCmd(nxInnerRequest);
        return ByteArrayCapTools.capByteArrayMsg(input, VBJCEConfig.getCapMockId(), serviceCmd, classId, true);
    }

    byte[] onUnpackage(int classId, byte[] input, VBJCERequest nxInnerRequest) {
        if (!VBJCEInitTask.sIsDebug) {
            return input;
        }

        if (nxInnerRequest == null) {
            return input;
        }

        // 没有cmdId的请求不走以下流程，因为后续流程需要拿到cmdId才能继续
        if (nxInnerRequest.getCmdId() < 0) {
            return input;
        }

        String serviceCmd = getResponseServiceCmd(nxInnerRequest);
        // Same call as onPackage, but keyed by the response name and with false marking the
        // response direction.
        return ByteArrayCapTools.capByteArrayMsg(input, VBJCEConfig.getCapMockId(), serviceCmd, classId, false);
    }
}
