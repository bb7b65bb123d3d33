/*
 * Transport protocols. VBJCERequest uses HTTP unless told otherwise.
 */
package com.tencent.qqlive.modules.vb.jce.export;

/**
 * JCE 请求走的传输协议
 */
public enum VBJCEProtocolType {
    HTTP,
    QUIC
}
