/*
 * Package-private login handler contract covering a listener, token preparation, login from local
 * account info, logout, immediate and scheduled token refresh, a login type and a timer id.
 */
package com.tencent.qqlive.modules.vb.loginservice;

interface ILoginRequestHandler {

    void setListener(ILoginRequestHandlerListener listener);

    int prepareToken(boolean isCheckForBackGround, boolean authTokenExist);

    int loginWithLocalAccountInfo(final VBLoginAccountInfo localInfo);

    int logout(final VBLoginAccountInfo accountInfo);

    int getLoginType();

    int refreshForLocalToken(final VBLoginAccountInfo loginInfo);

    void cancelScheduleRefresh();

    int refresh(VBLoginAccountInfo loginInfo, int scheduleType);

    long scheduleRefresh(VBLoginAccountInfo loginInfo, boolean trigger,  int scheduleType);

    String getTimerId();
}
