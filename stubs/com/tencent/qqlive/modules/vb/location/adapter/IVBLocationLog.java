// Stand-in for the location SDK adapter (outside SDK): the log it writes through.
package com.tencent.qqlive.modules.vb.location.adapter;

public interface IVBLocationLog {
    void d(String tag, String content);

    void e(String tag, String content);

    void i(String tag, String content);
}
