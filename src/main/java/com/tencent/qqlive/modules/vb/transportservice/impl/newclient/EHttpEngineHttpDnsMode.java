package com.tencent.qqlive.modules.vb.transportservice.impl.newclient;

/**
 * How the HTTP engine uses HTTP DNS (codes 0, 1, 2; see getHttpDnsModeByCode): not at all, before
 * the local DNS, or after it.
 */
public enum EHttpEngineHttpDnsMode {
    NO_USE,
    PRE_MODE,
    SUB_MODE
}
