/*
 * Host-implemented; with no arguments, isOpen decides purely from the host's own state.
 */
package com.tencent.tab.sdk.core.export.injector.startvalve;

/**
 * 启动阀门：是否允许启动拉取。
 */
public interface ITabStartValve {
    boolean isOpen();
}
