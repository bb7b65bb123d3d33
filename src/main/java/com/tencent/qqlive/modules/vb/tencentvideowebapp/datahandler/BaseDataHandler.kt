package com.tencent.qqlive.modules.vb.tencentvideowebapp.datahandler

/**
 * Hands a web app's data requests to the listener registered for their kind.
 */
open class BaseDataHandler {
    private val listeners = mutableMapOf<String, OnDataHandlerListener>()

    /** Registers the listeners by kind; a kind registered again gets the new listener. */
    fun registerAll(map: Map<String, OnDataHandlerListener>) {
        synchronized(listeners) {
            listeners.putAll(map)
        }
    }
}
