/*
 * Wraps a serialized request body in a fixed frame and strips that frame from a response,
 * reporting failures as result codes in VBJCEUnPackageFrameResult. A frame is one magic byte, a
 * four-byte big-endian total length, one version byte, ten zero bytes, the body, and then one end
 * byte.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 协议传输包装类
 *
 */
class VBJCEFramePackage {

    private static final byte MAGIC = 0x26; // '&'
    private static final byte ETX = 0x28; // 'ETX'
    private static final byte VER = 0x01; // 'VER'

    private String mLogTag;

    VBJCEFramePackage(String logTag) {
        mLogTag = logTag;
    }

    private void logi(String log) {
        VBJCELog.i("NXNetwork_JCE_JCEFramePackage", mLogTag + log);
    }

    /**
     * 封包
     */
    byte[] packageJceFrame(byte[] input) {
        logi("package jce frame，request bytes size:" + (input != null ? input.length : 0));
        // 17 is the 1 + 4 + 1 + 10 header bytes plus the end byte, so a 100-byte body gives a
        // 117-byte frame with 117 in its length field.
        int length = 17 + input.length;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.put(MAGIC);
        buffer.putInt(length);
        buffer.put(VER);
        ((Buffer) buffer).position(buffer.position() + 10);
        buffer.put(input);
        buffer.put(ETX);
        return buffer.array();
    }

    /**
     * 解包
     */
    VBJCEUnPackageFrameResult unpackageJceFrame(byte[] input) {
        logi("unpackage jce frame,response bytes size:" + (input != null ? input.length : 0));
        VBJCEUnPackageFrameResult frameResult = new VBJCEUnPackageFrameResult();

        if (input == null || input.length == 0) {
            frameResult.setResultCode(-869);
            return frameResult;
        }
        ByteBuffer buffer = ByteBuffer.wrap(input);
        int headSize = buffer.position() + 1 + 4 + 1 + 10;
        byte magic = buffer.get();
        if (magic != MAGIC){
            frameResult.setResultCode(-860);
            return frameResult;
        }

        if (buffer.get(input.length-1) != ETX){
            frameResult.setResultCode(-869);
            return frameResult;
        }
        // Body size comes from the array length, not from the length field. A 117-byte frame gives
        // 117 - 16 - 1 = 100 bytes copied from offset 16, and a 17-byte frame gives 0 and fails
        // with -869.
        int bodySize = input.length - headSize - 1;

        if (bodySize <=0){
            frameResult.setResultCode(-869);
            return frameResult;
        }

        byte[] responseBytes = new byte[bodySize];
        System.arraycopy(input, headSize, responseBytes, 0, bodySize);
        frameResult.setResultCode(0);
        frameResult.setResponseBytes(responseBytes);
        return frameResult;
    }
}
