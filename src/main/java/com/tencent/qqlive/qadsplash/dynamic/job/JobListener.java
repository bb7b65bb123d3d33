package com.tencent.qqlive.qadsplash.dynamic.job;

/**
 * 应用Job流程监听器
 *
 * @param <JobType> job类型
 */
public interface JobListener<JobType extends Job<?>> {
    /**
     * Job处理流程开始
     *
     * @param job 当前被处理的Job
     */
    void onJobBegin(JobType job);

    /**
     * Job处理流程结束
     *
     * @param job 当前被处理的Job
     */
    void onJobDone(JobType job);
}
