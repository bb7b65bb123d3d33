/*
 * Maps a response class name to its command id and name, returned as a VBJCECmd.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.jce.export.VBJCECmd;

/**
 * 由回包类名查命令字
 */
public interface IVBJCECmd {
    VBJCECmd convert(String responseClassName);
}
