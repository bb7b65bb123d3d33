// Login SDK replacement (stand-in): the configuration that the app hands to the atomic login service.
package com.tencent.qqlive.modules.vb.loginservice;

public interface IVBQQLoginConfig {
}
