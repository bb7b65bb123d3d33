/*
 * Sends each version query to the registered sub-delegates in the order they were added and
 * returns the first answer that counts as set.
 */
package com.tencent.reshubservice

import com.tencent.rdelivery.reshub.api.IAppInfo
import com.tencent.rdelivery.reshub.api.IResHubVersionDelegate
import java.util.concurrent.CopyOnWriteArrayList

class ResHubVersionDelegateImpl: IResHubVersionDelegate {
    /**
     * CopyOnWriteArrayList lets delegates be added while a query is running; each loop reads a
     * snapshot of the list.
     */
    var subVersionDelegateList: MutableList<IResHubVersionDelegate> = CopyOnWriteArrayList()

    fun addSubVersionDelegate(delegate: IResHubVersionDelegate) {
        subVersionDelegateList.add(delegate)
    }

    override fun getFixVersion(appInfo: IAppInfo, resId: String): Long? {
        subVersionDelegateList.forEach {
            val version = it.getFixVersion(appInfo, resId)
            // Null means no answer; if no delegate returns a value, the result is null.
            if (version != null) {
                return version
            }
        }
        return null
    }

    override fun getMinVersion(appInfo: IAppInfo, resId: String): Int {
        subVersionDelegateList.forEach {
            val version = it.getMinVersion(appInfo, resId)
            // Only positive values count, so zero and negative answers are skipped. For example,
            // answers [0, 3, 5] give 3.
            if (version > 0) {
                return version
            }
        }
        return 0
    }
}
