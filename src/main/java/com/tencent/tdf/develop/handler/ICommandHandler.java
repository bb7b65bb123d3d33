package com.tencent.tdf.develop.handler;

import com.tencent.tdf.develop.command.CommandInfo;
import com.tencent.tdf.develop.socket.ClientContext;

/**
 * Answers one kind of debug-box command.
 */
public interface ICommandHandler {
    void execute(ClientContext context, CommandInfo commandInfo);
}
