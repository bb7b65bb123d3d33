package com.tencent.qqlive.modules.vb.push.export;

/**
 * Vendor keys for VBPushConfig; each constant has its own Builder method there.
 */
public enum VBPushPushChannelType {
    /** 小米Push */
    XIAOMI,
    /** 华为Push */
    HUAWEI,
    /** Vivo Push */
    VIVO,
    /** OPPO Push */
    OPPO,
    /** 魅族Push */
    MEIZU;

}
