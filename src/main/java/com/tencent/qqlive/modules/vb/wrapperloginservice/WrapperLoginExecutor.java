/*
 * Keeps one process-wide IVBLoginExecutor and runs tasks on its background executor. The field
 * starts null, so setSupplier must run before executeBackground.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginExecutor;

class WrapperLoginExecutor {
    private static IVBLoginExecutor sExecutor = null;

    public static void setSupplier(IVBLoginExecutor executor) {
        sExecutor = executor;
    }

    public static void executeBackground(Runnable task) {
        sExecutor.getBackgroundExecutor().execute(task);
    }
}
