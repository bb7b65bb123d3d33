/*
 * Empty interface that declares no methods; NetworkStateObserverHolder stores one instance of it.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public interface NetworkStateObserver {
}
