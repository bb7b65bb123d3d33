package com.tencent.qqlive.modules.vb.tquic.impl;

/**
 * The threads that the app gives the QUIC module (VBTQUICInitConfig); the module's code here runs
 * its requests on OkHttp's threads and asks nothing of it yet.
 */
public interface IVBQUICExecutors {
}
