/*
 * Wraps a packaged request body in a RequestHead built from the current config, device, version
 * and network values, and splits a response into its ResponseHead and body bytes. A request is
 * written as a JCE stream with the head at tag 0 and the body bytes at tag 1, and a response is
 * read back using the same two tags. The last head built is kept so that getRequestHead can return
 * it.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.ona.protocol.jce.RequestHead;
import com.tencent.qqlive.ona.protocol.jce.ResponseHead;

/**
 * 请求头层：请求体前加 RequestHead（tag 0，请求体字节在 tag 1）；回包按同样的布局取出 ResponseHead 与回包体
 */
class VBJCEHeaderPackage {
    private final String mLogTag;
    private RequestHead mRequestHead;

    VBJCEHeaderPackage(String logTag) {
        mLogTag = logTag;
    }

    private void logi(String msg) {
        VBJCELog.i(VBJCELog.PACKAGE_HEADER, mLogTag + msg);
    }

    RequestHead getRequestHead() {
        return mRequestHead;
    }

    <R extends JceStruct> byte[] packageRequestHead(int requestId, byte[] jceBufferBytes, VBJCERequest<R> request) {
        RequestHead head = new RequestHead();
        head.requestId = requestId;
        head.cmdId = request.getCmdId();
        // appId is read before the lookups below because getLogReport, getSafeInfo and
        // getExtentInfoMap all take head.appId.
        head.appId = VBJCEConfig.getAppId();
        head.guid = VBJCEConfig.getGuid();
        head.platform = VBJCEConfig.getQUAPlatformId();
        head.versionCode = VBJCEVersionInfo.getVersionCode();
        head.networkType = VBJCEHeaderConfig.getNetworkType();
        head.deviceModel = VBJCEDeviceInfo.getDeviceModel();
        head.openId = VBJCEConfig.getOpenId();
        head.marketId = VBJCEConfig.getMarketId();
        // The MAC address is filled in only when the init task's remove-sensitive-information flag
        // is off; otherwise the field stays unset.
        if (!VBJCEInitTask.isRemoveSensitiveInformation) {
            head.macAddress = VBJCEConfig.getMacAddress();
        }
        head.extentData = VBJCEConfig.getExtentData();
        head.logReport = VBJCEConfig.getLogReport(head.appId);
        head.safeInfo = VBJCEConfig.getSafeInfo(head.appId);
        head.extentAccountList = VBJCEConfig.getExtentAccountList();
        head.extentInfo = VBJCEConfig.getExtentInfoMap(head.cmdId, head.appId);
        mRequestHead = head;
        logi("package request head, cmdId:" + head.cmdId);

        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        os.write(head, 0);
        // A null body is written as an empty byte array, so tag 1 is always present in the
        // request.
        os.write(jceBufferBytes == null ? new byte[0] : jceBufferBytes, 1);
        return os.toByteArray();
    }

    VBJCEUnPackageFrameResult unpackageHeader(byte[] responseBytes) {
        VBJCEUnPackageFrameResult result = new VBJCEUnPackageFrameResult();
        if (responseBytes == null || responseBytes.length == 0) {
            // Null or empty response bytes yield result code -870 without any parsing.
            result.setResultCode(-870);
            return result;
        }
        try {
            JceInputStream is = new JceInputStream(responseBytes);
            is.setServerEncoding("utf-8");
            // The head is read as required, so a stream without tag 0 throws and ends in the catch
            // below.
            ResponseHead head = (ResponseHead) is.read(new ResponseHead(), 0, true);
            byte[] body = is.read(new byte[0], 1, false);
            result.setResponseHeader(head);
            // A server error in the head is the request's result; the body is only read on success.
            result.setResultCode(head.errCode);
            // The body bytes are set together with the head's errCode, whatever that code is.
            result.setResponseBytes(body);
        } catch (RuntimeException e) {
            VBJCELog.e(VBJCELog.PACKAGE_HEADER, mLogTag + "unpackage header fail", e);
            // Any runtime exception while decoding is logged and turned into -870, the same code
            // used for empty input.
            result.setResultCode(-870);
        }
        return result;
    }
}
