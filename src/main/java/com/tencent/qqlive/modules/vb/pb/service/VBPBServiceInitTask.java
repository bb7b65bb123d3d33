/*
 * Public entry forwarding to VBPBInitTask.init, which throws IllegalArgumentException when the
 * config or its IVBPBConfig is null.
 */
package com.tencent.qqlive.modules.vb.pb.service;

import com.tencent.qqlive.modules.vb.pb.impl.VBPBInitConfig;
import com.tencent.qqlive.modules.vb.pb.impl.VBPBInitTask;

/**
 * pb 服务初始化入口
 */
public class VBPBServiceInitTask {
    public static void init(VBPBInitConfig initConfig) {
        VBPBInitTask.init(initConfig);
    }
}
