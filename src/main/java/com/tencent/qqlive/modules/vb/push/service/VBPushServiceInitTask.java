/*
 * Gathers the push module's start-up inputs from the RAFT global context and passes them, with the
 * caller's config, to VBPushInitTask.init. It resolves the application context, looks up the log
 * service once, and wraps that service in an IVBPushLog adapter so the push code logs through it.
 */
package com.tencent.qqlive.modules.vb.push.service;

import android.content.Context;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.qqlive.modules.vb.push.export.IVBPushLog;
import com.tencent.qqlive.modules.vb.push.export.VBPushConfig;
import com.tencent.qqlive.modules.vb.push.impl.VBPushInitTask;
import com.tencent.raft.raftframework.RAApplicationContext;

/**
 * Description: VB推送能力服务注册Task
 *
 */
public class VBPushServiceInitTask {
    private static final String TAG = "VBPushServiceInitTask";

    /**
     * VB推送能力服务注册
     *
     * @param pushConfig 推送参数配置
     */
    public static void init(VBPushConfig pushConfig) {
        // Context stays null when the global context holds none, and that null is passed on;
        // otherwise the process-wide application context is used, not the registered context
        // itself.
        Context context = null;
        if (RAApplicationContext.getGlobalContext().getContext() != null) {
            context = RAApplicationContext.getGlobalContext().getContext().getApplicationContext();
        }
        IVBLogService logService = RAApplicationContext.getGlobalContext().getService(IVBLogService.class);
        // Each of the five levels passes tag and message to the method of the same name on the
        // service captured above; the lookup ran once, at init, not on every log call.
        VBPushInitTask.init(context, pushConfig, new IVBPushLog() {
            @Override
            public void i(String tag, String msg) {
                logService.i(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                logService.d(tag, msg);
            }

            @Override
            public void v(String tag, String msg) {
                logService.v(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                logService.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                logService.e(tag, msg);
            }
        });
    }
}
