package com.tencent.tdf.develop.handler;

/**
 * Makes a fresh handler for each command.
 */
public interface ICommandHandlerProvider {
    ICommandHandler get();
}
