/*
 * For command "31", VectorLayout is switched into debug mode with a debugger address of
 * localhost:8888. The handler then emits "refresh_card" through the debug box manager. No response
 * is sent to the client.
 */
package com.tencent.tdf.develop.handler

import com.tencent.tdf.develop.annotation.DebugBoxCommandHandler
import com.tencent.tdf.develop.command.CommandInfo
import com.tencent.tdf.develop.socket.ClientContext
import com.tencent.vectorlayout.VectorLayout

@DebugBoxCommandHandler(commands = ["31"])
class EnableJSDebugHandler : ICommandHandler {

    override fun execute(context: ClientContext, commandInfo: CommandInfo) {
        VectorLayout.getInstance()
            .setDebug(true)
            .setDebuggerAddress("localhost:8888")
        // The emit is skipped when the context has no debug box manager.
        context.debugBoxManager?.emit("refresh_card")
    }

}
