/*
 * Forwards login-server events to a RedEnvelopeRightView. It reports each login result or cancel
 * through the view, and rebuilds the view's content after a successful login or a logout.
 */
package com.tencent.submarine.promotionevents.redenvelope.ui.widget;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;

class RedEnvelopeLoginCallback extends LoginCallback {
    final RedEnvelopeRightView rightView;

    RedEnvelopeLoginCallback(RedEnvelopeRightView rightView) {
        this.rightView = rightView;
    }

    @Override
    public void onLogin(LoginType loginType, int errorCode, String errMsg, int loginFrom) {
        super.onLogin(loginType, errorCode, errMsg, loginFrom);
        rightView.reportUserEventByLoginCallback(errorCode, errMsg);
        if (errorCode == 0) {
            rightView.initContent();
            // Posted so the click runs after initContent has swapped in the logged-in layout,
            // where the button sends the red-envelope request instead of starting login.
            HandlerUtils.post(() -> {
                if (rightView.lottieButton != null) {
                    rightView.lottieButton.performClick();
                }
            });
        }
    }

    @Override
    public void onCancel(LoginType loginType) {
        super.onCancel(loginType);
        // A cancel is reported as failure code 6 with the message "cancel".
        rightView.reportUserEventByLoginCallback(6, "cancel");
    }

    @Override
    public void onLogout(LoginType loginType, int logoutFrom) {
        super.onLogout(loginType, logoutFrom);
        rightView.initContent();
    }
}
