/*
 * Defines a command as a single operation that takes a Bundle of parameters and returns a Bundle
 * result.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.os.Bundle;

abstract class CommandExecutor {
    /**
     * 命令执行
     */
    public abstract Bundle execute(Bundle params);
}
