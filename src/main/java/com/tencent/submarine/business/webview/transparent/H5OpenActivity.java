/*
 * Opens a page that needs a login. It starts the wrapped intent at once when the user is already
 * logged in. Otherwise it registers for login results and asks LoginServer for a dialog login that
 * runs openOrigin afterwards. A failed or cancelled login just finishes.
 */
package com.tencent.submarine.business.webview.transparent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;

import java.util.Collections;

/**
 * Opens a page that needs a login: asks for the login first and then starts the original page
 * intent ("origin_intent"); a cancelled or failed login just closes.
 */
public class H5OpenActivity extends Activity {
    public static final String KEY_ORIGIN_INTENT = "origin_intent";
    /**
     * Passed to doActionAfterLogin as the login source.
     */
    private static final int LOGIN_SOURCE_H5 = 12;

    private Intent mOriginIntent;

    private final LoginCallback mLoginCallback = new LoginCallback() {
        @Override
        public void onLogin(LoginType loginType, int errCode, String errMsg, int source) {
            // Only a non-zero error code finishes here; success is left to the openOrigin action
            // handed to doActionAfterLogin.
            if (errCode != 0) {
                finish();
            }
        }

        @Override
        public void onCancel(LoginType loginType) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOriginIntent = getIntent() == null ? null : getIntent().getParcelableExtra(KEY_ORIGIN_INTENT);
        // Without a wrapped intent there is nothing to open.
        if (mOriginIntent == null) {
            finish();
            return;
        }
        if (LoginServer.get().isLogin()) {
            openOrigin();
            return;
        }
        LoginServer.get().register(mLoginCallback);
        LoginServer.get().doActionAfterLogin(this, Collections.singletonList(LoginType.WX), "",
                LOGIN_SOURCE_H5, LoginPageType.DIALOG, this::openOrigin);
    }

    private void openOrigin() {
        try {
            // A failure to start the page is swallowed, so this activity still finishes.
            startActivity(mOriginIntent);
        } catch (Exception e) {
            // the page can't be opened; nothing else to do
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every path, including the ones that never registered the callback.
        LoginServer.get().unRegister(mLoginCallback);
    }
}
