/*
 * Package interceptor that passes two frames through ByteArrayCapTools.capByteArrayMsg: the
 * encoded PB frame on packaging and the QMF frame on unpackaging. Both calls use the configured
 * cap mock id and the service command resolved from the request and bus id. All other hooks return
 * their input bytes unchanged.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import com.squareup.wire.Message;
import com.tencent.cap.ByteArrayCapTools;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBPackageInterceptor;

class VBPBCapMockInterceptor implements IVBPBPackageInterceptor {

    @Override
    public byte[] onPackagePBFrameData(byte[] encodeBytes, int seqNum, String busId, Message request) {
        String cmd = VBPBServiceInterfaceInfoManager.getServiceCmd(request, busId);
        // Packaging passes true as the last argument, while onUnpackageQmfFrameData passes false;
        // the other arguments are built the same way.
        return ByteArrayCapTools.capByteArrayMsg(encodeBytes, VBPBConfig.getCapMockId(), cmd, seqNum, true);
    }

    @Override
    public byte[] onPackageBusiData(byte[] busiBytes, int seqNum, String busId, Message request) {
        return busiBytes;
    }

    @Override
    public byte[] onUnpackagePBFrameData(byte[] responseBytes, int seqNum, String busId, Message request) {
        return responseBytes;
    }

    @Override
    public byte[] onUnpackageBusiData(byte[] busiBytes, int seqNum, String busId, Message request) {
        return busiBytes;
    }

    @Override
    public byte[] onUnpackageQmfFrameData(byte[] qmfBytes, int seqNum, String busId, Message request) {
        String cmd = VBPBServiceInterfaceInfoManager.getServiceCmd(request, busId);
        // The command is resolved again on each call from the request and bus id, as in
        // onPackagePBFrameData.
        return ByteArrayCapTools.capByteArrayMsg(qmfBytes, VBPBConfig.getCapMockId(), cmd, seqNum, false);
    }

    @Override
    public byte[] onPackageQmfFrameData(byte[] qmfBytes, int seqNum, String busId, Message request) {
        return qmfBytes;
    }

}
