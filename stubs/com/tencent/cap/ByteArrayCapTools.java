// Stand-in for the capture/mock debug tool (an outside SDK) that can record or replace request and response
// bytes by a mock id. No capture or mock is set up here, so the bytes pass through unchanged.
package com.tencent.cap;

public class ByteArrayCapTools {
    public static byte[] capByteArrayMsg(byte[] input, int capMockId, String serviceCmd, int seqOrClassId,
            boolean isRequest) {
        return input;
    }
}
