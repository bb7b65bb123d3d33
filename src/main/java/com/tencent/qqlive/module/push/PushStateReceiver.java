package com.tencent.qqlive.module.push;

/**
 * The host's listener of the push service's states: started, registering, registered, failed.
 */
public interface PushStateReceiver {
    void onServiceStart();

    void onRegisterStart();

    void onRegisterSuc();

    void onRegisterError(int code);
}
