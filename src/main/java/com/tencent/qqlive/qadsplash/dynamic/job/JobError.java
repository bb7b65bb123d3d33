/*
 * An immutable failure record for a job. It holds an error code, message, detail and the failing
 * job's name, and `toString` formats them for logs.
 */
package com.tencent.qqlive.qadsplash.dynamic.job;

/**
 * Job 失败的原因：错误码、说明、详情与出错的 job 名。
 */
public class JobError {
    public final String code;
    public final String message;
    public final String detail;
    public final String jobName;

    public JobError(String code, String message, String detail, String jobName) {
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.jobName = jobName;
    }

    @Override
    public String toString() {
        return "JobError{" + jobName + ", code=" + code + ", " + message + ", " + detail + "}";
    }
}
