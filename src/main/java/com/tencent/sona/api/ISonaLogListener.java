package com.tencent.sona.api;

/**
 * Receives Sona's log lines in place of android.util.Log, one method a level.
 */
public interface ISonaLogListener {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
