package com.tencent.submarine.business.vectorlayout;

import com.tencent.submarine.basic.injector.Config;
import com.tencent.vectorlayout.VectorLayout;

/** Sets up the vector-layout engine once a process, before the first page opens a bundle. */
public final class VectorLayoutHelper {
    private static boolean sInited;

    private VectorLayoutHelper() {
    }

    public static synchronized void init() {
        if (sInited) {
            return;
        }
        sInited = true;
        VectorLayout.getInstance().setDebug(Config.isDebug());
    }

    public static void doInit() {
        init();
    }
}
