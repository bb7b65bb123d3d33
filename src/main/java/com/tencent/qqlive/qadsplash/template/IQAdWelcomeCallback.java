/*
 * Interface a welcome page uses to report that it has closed and to get the launch type.
 */
package com.tencent.qqlive.qadsplash.template;

public interface IQAdWelcomeCallback {
    void onWelcomePageClose();
    int getLaunchType();
}
