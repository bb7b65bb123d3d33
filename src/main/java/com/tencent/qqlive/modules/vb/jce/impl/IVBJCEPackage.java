/*
 * Turns a typed request and its request id into a packaged byte result, and response bytes back
 * into a typed unpackage result. R is the request struct type and T is the response struct type.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;

/**
 * JCE 请求打包与回包解包
 */
interface IVBJCEPackage<R extends JceStruct, T extends JceStruct> {
    VBJCEPackageStructResult packageRequest(int requestId, VBJCERequest<R> request);

    VBJCEUnPackageStructResult<T> unpackageResponse(byte[] packageBytes);
}
