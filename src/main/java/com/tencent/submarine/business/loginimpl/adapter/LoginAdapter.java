/*
 * Implements the login operations on the wrapper login service, which is fetched lazily from the
 * global context. doLogin either shows a LoginDialog, whose DialogLoginView starts the login when
 * a login type is chosen, or starts the login at once. startLogin and doGetQrScanCode each store a
 * fresh LoginEventAdapter in mLoginEvents and pass it to the service. That adapter turns the
 * service's outcome into LoginServer notifications, runs or drops the actions queued by
 * doActionAfterLogin, and closes or forgets the dialog. Account-level events such as logout,
 * expiry and refresh reach LoginServer through mAccountListener, which is registered once, on
 * first use of the service.
 */
package com.tencent.submarine.business.loginimpl.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginAccountListener;
import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginEventListener;
import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService;
import com.tencent.raft.raftframework.RAApplicationContext;
import com.tencent.submarine.business.framework.utils.DialogUtils;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginApi;
import com.tencent.submarine.business.loginimpl.ui.ILoginView;
import com.tencent.submarine.business.loginimpl.ui.LoginDialog;
import com.tencent.submarine.business.loginimpl.ui.LoginOverdueDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The business login on top of the app's login service: the login dialog or a direct login,
 * actions waiting for a login, and the service's events handed to LoginServer's callbacks.
 */
public class LoginAdapter implements LoginApi {
    /**
     * Login type codes of the wrapper service; toVBLoginType and toLoginType translate between
     * them and LoginType.
     */
    public static final int VB_LOGIN_TYPE_WX = 1;
    public static final int VB_LOGIN_TYPE_QQ = 2;
    /**
     * Modes passed to the service's login call: the default mode for a normal login, the QR-code
     * mode for doGetQrScanCode.
     */
    public static final int LOGIN_MODE_DEFAULT = 0;
    public static final int LOGIN_MODE_QR_CODE = 1;
    /**
     * Reported to the callbacks and the QR listener when there is no service. onLoginFailure also
     * reports it in place of an error code of 0, so a failure never reads as success.
     */
    public static final int ERR_NO_SERVICE = -1;

    private static final LoginAdapter sInstance = new LoginAdapter();

    /**
     * Actions from doActionAfterLogin waiting for the current login; every access synchronizes on
     * the list itself. A success runs them all once, while a cancel, a missing service or a
     * failure without a dialog drops them.
     */
    private final List<Runnable> mPendingActions = new ArrayList<>();
    /**
     * Cached by service(). It stays null while the global context has no such service, and is
     * looked up again on the next call.
     */
    private IVBWrapperLoginService mService;
    /**
     * Keeps mAccountListener registered only once, although service() runs on every operation.
     */
    private boolean mListening;
    /**
     * Source of the latest doLogin, read when events arrive. A later doLogin overwrites it, so a
     * login still running reports the newer source.
     */
    private int mSource;
    /** The login dialog showing until its login ends: closed once it succeeds, dropped once cancelled. */
    private LoginDialog mDialog;
    /** The events of the last login started: the service holds its listener only weakly. */
    private LoginEventAdapter mLoginEvents;

    public static LoginAdapter getInstance() {
        return sInstance;
    }

    private LoginAdapter() {
    }

    /**
     * Synchronized, so two threads cannot both look up the service or both register the account
     * listener. Every caller treats a null result as no service.
     */
    private synchronized IVBWrapperLoginService service() {
        if (mService == null) {
            mService = RAApplicationContext.getGlobalContext().getService(IVBWrapperLoginService.class);
        }
        if (mService != null && !mListening) {
            mService.registerListener(mAccountListener);
            mListening = true;
        }
        return mService;
    }

    /**
     * Everything but QQ, NONE included, maps to the WX code; doLogout(NONE), for example, logs out
     * WX.
     */
    static int toVBLoginType(LoginType type) {
        return type == LoginType.QQ ? VB_LOGIN_TYPE_QQ : VB_LOGIN_TYPE_WX;
    }

    /**
     * Unknown codes map to NONE rather than failing.
     */
    static LoginType toLoginType(int vbType) {
        if (vbType == VB_LOGIN_TYPE_WX) {
            return LoginType.WX;
        }
        if (vbType == VB_LOGIN_TYPE_QQ) {
            return LoginType.QQ;
        }
        return LoginType.NONE;
    }

    public IVBLoginBaseAccountInfo getAccountInfo(LoginType type) {
        IVBWrapperLoginService service = service();
        // Null without a service. Type NONE asks for the WX account, since toVBLoginType maps NONE
        // to WX.
        return service == null ? null : service.getLoginAccountInfo(toVBLoginType(type));
    }

    public IVBLoginBaseAccountInfo getAccountInfo() {
        IVBWrapperLoginService service = service();
        return service == null ? null : service.getLoginAccountInfo();
    }

    @Override
    public boolean isLogin() {
        IVBWrapperLoginService service = service();
        return service != null && service.isLogin();
    }

    @Override
    public LoginType getLoginType() {
        IVBWrapperLoginService service = service();
        // Checks isLogin first, so a logged-out service answers NONE whatever type code it still
        // reports.
        return service == null || !service.isLogin() ? LoginType.NONE : toLoginType(service.getLoginType());
    }

    @Override
    public void doLogin(Activity activity, List<LoginType> loginTypes, String pageId, int source, LoginPageType pageType) {
        // Stored first, so the no-service path of startLogin and all later events report this
        // call's source.
        mSource = source;
        // A direct login uses only the first type, and a null or empty list means WX. The dialog
        // path ignores both this type and pageId.
        final LoginType type = loginTypes == null || loginTypes.isEmpty() ? LoginType.WX : loginTypes.get(0);
        // The dialog needs a live activity. With no activity, or a finishing one, the call falls
        // through to a direct login even when DIALOG was asked for.
        if (pageType == LoginPageType.DIALOG && activity != null && !activity.isFinishing()) {
            // Overwrites any earlier dialog reference, so only the newest dialog is closed on
            // success.
            mDialog = new LoginDialog(activity, new DialogLoginView(), source, "");
            DialogUtils.showDialog(mDialog);
            return;
        }
        startLogin(type);
    }

    @Override
    public void doActionAfterLogin(Activity activity, List<LoginType> loginTypes, String pageId, int source,
                                   LoginPageType pageType, Runnable action) {
        // Already logged in: the action runs at once on the caller's thread, and no login starts.
        if (isLogin()) {
            if (action != null) {
                action.run();
            }
            return;
        }
        // Queued before doLogin, so the action is in the list whatever event ends this login.
        if (action != null) {
            synchronized (mPendingActions) {
                mPendingActions.add(action);
            }
        }
        doLogin(activity, loginTypes, pageId, source, pageType);
    }

    private void startLogin(final LoginType type) {
        IVBWrapperLoginService service = service();
        // Without a service the login fails at once: waiting actions are dropped, callbacks get
        // ERR_NO_SERVICE, and a showing dialog stays open.
        if (service == null) {
            dropPendingActions();
            LoginServer.get().notifyLogin(type, ERR_NO_SERVICE, "no login service", mSource);
            return;
        }
        // A new login overwrites this reference, after which the earlier adapter is no longer held
        // here.
        mLoginEvents = new LoginEventAdapter(type, null);
        service.login(toVBLoginType(type), LOGIN_MODE_DEFAULT, true, mLoginEvents);
    }

    /**
     * Starts a QR-code login (tablets): the code arrives through onGetCode.
     */
    public void doGetQrScanCode(OnLoginListener listener) {
        // Without a service only the listener hears of it; no LoginServer callback fires.
        IVBWrapperLoginService service = service();
        if (service == null) {
            if (listener != null) {
                listener.onFail(ERR_NO_SERVICE, "no login service");
            }
            return;
        }
        // The QR login is always WX. The listener sees each step, and the outcome still reaches
        // LoginServer's callbacks and the waiting actions like any other login.
        mLoginEvents = new LoginEventAdapter(LoginType.WX, listener);
        service.login(VB_LOGIN_TYPE_WX, LOGIN_MODE_QR_CODE, true, mLoginEvents);
    }

    @Override
    public void doLogout(LoginType loginType) {
        IVBWrapperLoginService service = service();
        if (service == null) {
            return;
        }
        // No per-call listener is passed; callbacks learn of the logout through mAccountListener's
        // onAccountLogout.
        service.logout(toVBLoginType(loginType), null);
    }

    @Override
    public void refreshLogin() {
        IVBWrapperLoginService service = service();
        // Nothing to refresh while logged out; a refresh outcome reaches callbacks through
        // onAccountRefresh.
        if (service == null || !service.isLogin()) {
            return;
        }
        service.refresh(0, null);
    }

    public void handleWXIntent(Activity activity, Intent intent) {
        IVBWrapperLoginService service = service();
        // The intent is ignored when there is no service.
        if (service != null) {
            service.handleWXIntent(activity, intent);
        }
    }

    private void runPendingActions() {
        List<Runnable> actions;
        synchronized (mPendingActions) {
            // Copies and clears under the lock, then runs the copy outside it. An action that
            // queues another one through doActionAfterLogin therefore cannot change the list being
            // iterated, and each queued action runs at most once.
            actions = new ArrayList<>(mPendingActions);
            mPendingActions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }

    private void dropPendingActions() {
        synchronized (mPendingActions) {
            mPendingActions.clear();
        }
    }

    /**
     * The dialog's login button starts the login; closing the dialog without a login (close button,
     * back, a touch outside) drops the waiting actions and tells the callbacks once that the login
     * was cancelled (no login type was chosen).
     */
    private class DialogLoginView implements ILoginView {
        @Override
        public void doLogin(LoginType loginType) {
            startLogin(loginType);
        }

        @Override
        public void onCancel() {
            // Returns early once mDialog has been cleared, by an earlier cancel or by
            // onLoginCancel, so a cancel followed by onDestroy notifies only once.
            if (mDialog == null) {
                return;
            }
            mDialog = null;
            dropPendingActions();
            LoginServer.get().notifyCancel(LoginType.NONE);
        }

        @Override
        public void onDestroy() {
            onCancel();
        }
    }

    private class LoginEventAdapter implements IVBWrapperLoginEventListener {
        private final LoginType mType;
        private final OnLoginListener mListener;

        LoginEventAdapter(LoginType type, OnLoginListener listener) {
            mType = type;
            mListener = listener;
        }

        @Override
        public void onLoginStart(long id, int type) {
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        public void onGetQRCode(long id, int type, Bitmap bitmap, long validity) {
            if (mListener != null) {
                mListener.onGetCode(bitmap, validity);
            }
        }

        @Override
        public void onQRCodeScanned(long id, int type) {
            if (mListener != null) {
                mListener.onCodeScanned();
            }
        }

        @Override
        public void onLoginSuccess(long id, int type, boolean mainAccount, IVBLoginBaseAccountInfo account) {
            if (mListener != null) {
                mListener.onSuc(0, com.tencent.submarine.business.loginimpl.adapter.userinfo.UserAccount.from(account));
            }
            // Callbacks are told before the queued actions run, so they already see the login when
            // those actions start.
            LoginServer.get().notifyLogin(mType, 0, "", mSource);
            runPendingActions();
            // Dismisses before clearing the reference. A direct login leaves mDialog null and
            // skips this step.
            if (mDialog != null) {
                DialogUtils.dismissDialog(mDialog);
                mDialog = null;
            }
        }

        @Override
        public void onLoginFailure(long id, int type, int errCode, String errStr, Bundle exData) {
            if (mListener != null) {
                mListener.onFail(errCode, errStr);
            }
            // While a dialog is still showing, the actions are kept, so a later success from the
            // same dialog still runs them. A failed direct login drops them.
            if (mDialog == null) {
                dropPendingActions();
            }
            // An errCode of 0 would read as success to callbacks, so a failure that carries 0 is
            // reported as ERR_NO_SERVICE (-1).
            LoginServer.get().notifyLogin(mType, errCode == 0 ? ERR_NO_SERVICE : errCode, errStr, mSource);
        }

        @Override
        public void onLoginCancel(long id, int type) {
            if (mListener != null) {
                mListener.onCancel();
            }
            // Forgets the dialog without dismissing it, so DialogLoginView.onCancel later returns
            // early and the cancel is reported once, with this login's type.
            mDialog = null;
            dropPendingActions();
            LoginServer.get().notifyCancel(mType);
        }
    }

    /**
     * Registered once by service(). It turns account-level events into LoginServer notifications
     * and ignores login and freeze events; login results arrive through LoginEventAdapter instead.
     */
    private final IVBWrapperLoginAccountListener mAccountListener = new IVBWrapperLoginAccountListener() {
        @Override
        public void onAccountLogin(int type, boolean mainAccount, IVBLoginBaseAccountInfo account) {
        }

        @Override
        public void onAccountLogout(int type, boolean mainAccount) {
            // A logout is always reported with errCode 0.
            LoginServer.get().notifyLogout(toLoginType(type), 0);
        }

        @Override
        public void onAccountOverdue(int type, boolean mainAccount, IVBLoginBaseAccountInfo account) {
            LoginServer.get().notifyOverdue(toLoginType(type));
            // Callbacks hear of the expiry before the notice is attempted, so they are told even
            // when the notice cannot show.
            LoginOverdueDialogUtils.showOverdueDialog();
        }

        @Override
        public void onAccountRefresh(int type, boolean mainAccount, IVBLoginBaseAccountInfo account) {
            LoginServer.get().notifyRefresh(toLoginType(type), 0);
        }

        @Override
        public void onAccountFreeze(int type, boolean mainAccount, IVBLoginBaseAccountInfo account) {
        }
    };
}
