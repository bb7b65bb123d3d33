package com.tencent.qqlive.modules.vb.jce.export;

/**
 * 是否由 vb 自动处理请求（如登录态），Unknown 表示由 vb 判断
 */
public enum VBJCEAutoFlag {
    Unknown,
    Auto,
    NotAuto
}
