package com.tencent.qqlive.modules.vb.jce.export;

import com.qq.taf.jce.JceStruct;

/**
 * JCE 请求回调的公共父接口
 */
public interface IVBJCEBaseListener<R extends JceStruct, T extends JceStruct> {
}
