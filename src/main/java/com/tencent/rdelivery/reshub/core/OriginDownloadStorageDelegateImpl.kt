/*
 * Saves a download under the last path segment of its download URL and ignores fileExtension, so a
 * URL ending in /pkg/res.zip is stored as res.zip inside dir.
 */
package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.api.IPathParams

class OriginDownloadStorageDelegateImpl : DefaultDownloadStorageDelegateImpl() {
    override fun IPathParams.buildFilePath(dir: String, fileExtension: String): String {
        return joinPath(dir, getPathDownloadUrl().substringAfterLast("/"));
    }
}
