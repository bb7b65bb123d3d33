package com.tencent.qqlive.modules.vb.pb.export;

import com.squareup.wire.Message;

/**
 * pb 打包/解包数据拦截器：每一层的数据在发出前、收到后经过它
 */
public interface IVBPBPackageInterceptor {
    byte[] onPackagePBFrameData(byte[] encodeBytes, int seqNum, String busId, Message request);

    byte[] onPackageBusiData(byte[] busiBytes, int seqNum, String busId, Message request);

    byte[] onUnpackagePBFrameData(byte[] responseBytes, int seqNum, String busId, Message request);

    byte[] onUnpackageBusiData(byte[] busiBytes, int seqNum, String busId, Message request);

    byte[] onUnpackageQmfFrameData(byte[] qmfBytes, int seqNum, String busId, Message request);

    byte[] onPackageQmfFrameData(byte[] qmfBytes, int seqNum, String busId, Message request);
}
