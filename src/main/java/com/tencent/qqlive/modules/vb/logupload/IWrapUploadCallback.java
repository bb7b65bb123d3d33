package com.tencent.qqlive.modules.vb.logupload;

/**
 * The upload task's state changes, as the log upload manager follows them.
 */
interface IWrapUploadCallback {
    void onUploadBegin(UploadTaskInfo info);

    void onUploadSuccess(UploadTaskInfo info);

    void onUploadFail(UploadTask task, UploadTaskInfo info);
}
