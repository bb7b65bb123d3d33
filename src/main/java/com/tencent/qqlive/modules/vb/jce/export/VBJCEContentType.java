/*
 * Request body formats. VBJCERequest uses JCE unless told otherwise.
 */
package com.tencent.qqlive.modules.vb.jce.export;

/**
 * 请求体内容格式
 */
public enum VBJCEContentType {
    JCE,
    JSON
}
