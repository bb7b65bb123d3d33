package com.tencent.submarine.business.proxy;

/**
 * Invitation-code binding dialog that business code reaches through ProxyContainer.
 */
public interface IInvitationCodeApi {
    void showBindCodeDialog(String initCode, BindCodeListener listener, int scene);

    interface BindCodeListener {
        void onBindSuccess();

        void onBindFail();
    }
}
