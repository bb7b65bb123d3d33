/*
 * Host-supplied logger; each level takes a tag and a message.
 */
package com.tencent.tab.sdk.core.export.injector.log;

/**
 * 日志注入接口。
 */
public interface ITabLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
