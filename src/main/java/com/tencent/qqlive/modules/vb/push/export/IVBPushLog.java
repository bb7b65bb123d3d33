/*
 * Logging sink for the push module, with one tag-and-message method per level: verbose, debug,
 * info, warning and error.
 */
package com.tencent.qqlive.modules.vb.push.export;

public interface IVBPushLog {
    void v(String tag,String msg);
    void d(String tag,String msg);
    void i(String tag,String msg);

    void w(String tag,String msg);

    void e(String tag,String msg);
}
