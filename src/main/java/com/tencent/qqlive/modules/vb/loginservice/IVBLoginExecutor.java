/*
 * Supplies an Executor for the login module's background work.
 */
package com.tencent.qqlive.modules.vb.loginservice;

import java.util.concurrent.Executor;

/**
 * 登录模块的后台线程
 */
public interface IVBLoginExecutor {
    Executor getBackgroundExecutor();
}
