package com.tencent.qqlive.qadsplash.dynamic.job;

import android.content.Context;

/**
 * 应用job控制器
 */
public interface JobController {
    /**
     * 取消job的执行
     */
    void cancel();

    /**
     * 获取控制器所属job实例的上下文
     *
     * @return 上下文
     */
    Context getContext();

    /**
     * 判断job是否已被取消
     *
     * @return 是否被取消
     */
    boolean isCancelled();
}
