/*
 * Joins a folder with "<resId>_<version><extension>": folder "/d", id "a", version 3 and ".zip"
 * give "/d/a_3.zip".
 */
package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.api.IPathParams
import java.io.File

/**
 * Where a downloaded resource is kept: "<resId>_<version><extension>" in the given folder.
 */
open class DefaultDownloadStorageDelegateImpl {

    /**
     * A subclass may override this extension, and since getFilePath calls it, the override decides
     * every path.
     */
    open fun IPathParams.buildFilePath(dir: String, fileExtension: String): String {
        return joinPath(dir, getPathResId() + "_" + getPathVersion() + fileExtension)
    }

    fun joinPath(vararg parts: String): String = parts.joinToString(File.separator)

    fun getFilePath(params: IPathParams, dir: String, fileExtension: String): String {
        return params.buildFilePath(dir, fileExtension)
    }
}
