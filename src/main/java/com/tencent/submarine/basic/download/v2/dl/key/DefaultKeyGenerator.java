/*
 * Derives a task key from download parameters by returning the download URL itself, or INVALID_KEY
 * when the parameters are null or the URL is empty.
 */
package com.tencent.submarine.basic.download.v2.dl.key;

import android.text.TextUtils;

import com.tencent.submarine.basic.download.v2.dl.meta.DownloadParams;

public class DefaultKeyGenerator implements DownloadKeyGenerator {
    @Override
    public String generateKeyFromParams(DownloadParams downloadParams) {
        if (downloadParams == null || TextUtils.isEmpty(downloadParams.downloadUrl())) {
            return INVALID_KEY;
        }

        return downloadParams.downloadUrl();
    }
}
