// Login SDK replacement (stand-in): the configuration that the app hands to the atomic login service.
package com.tencent.qqlive.modules.vb.loginservice;

/** When the login service refreshes a signed-in account's tokens. */
public interface IVBLoginRefreshSchedule {
}
