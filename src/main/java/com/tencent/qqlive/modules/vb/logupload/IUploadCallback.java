package com.tencent.qqlive.modules.vb.logupload;

/**
 * End of one log upload task.
 */
public interface IUploadCallback {
    void onUploadSuccess(String taskId);

    void onUploadFail(String taskId, String errorCode);
}
