package com.tencent.qqlive.modules.vb.logupload;

/**
 * The caller's handle on one log upload, given with the upload request.
 */
public interface IUploadCallback {
}
