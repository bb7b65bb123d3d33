// Replacement for the RAFT component standard (outside SDK): the log a component writes to.
package com.tencent.raft.standard.log;

public interface IRLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
