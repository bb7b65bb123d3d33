/*
 * Holds one process-wide BaseDataHandler for WebApp code. setDataHandlerWrapper replaces it and
 * registers listeners. getDataHandler returns null until a handler has been set.
 */
package com.tencent.qqlive.modules.vb.tencentvideowebapp.wrapper

import com.tencent.qqlive.modules.vb.tencentvideowebapp.datahandler.BaseDataHandler
import com.tencent.qqlive.modules.vb.tencentvideowebapp.datahandler.OnDataHandlerListener

/**
 * 提供WebApp内部调用 数据提供的中间层
 */
object WebAppDataHandler {
    private var dataHandler: BaseDataHandler? = null

    @JvmStatic
    fun setDataHandlerWrapper(dataHandler: BaseDataHandler, onDataHandlerListeners: Map<String, OnDataHandlerListener>?) {
        this.dataHandler = dataHandler
        // A null listener map only skips registration; the handler is still stored above.
        onDataHandlerListeners?.let { map ->
            dataHandler.registerAll(map)
        }
    }

    @JvmStatic
    fun getDataHandler(): BaseDataHandler? {
        return dataHandler ?: null
    }
}
