/*
 * Wraps the shared login service so that login, bind-login, refresh and logout requests are
 * reported to the wrapper listeners only after the account state has been written to the data
 * store. Each request method calls the login service and records the returned session id in
 * mPendingMap with its request type and main/bind flag. On a success callback from the service, an
 * UpdateTask is queued; it builds the main and bind WrapperAccount pair and hands it to
 * WrapperLoginDataStore. The store answers through onDataStoreSuccess or onDataStoreFailure, which
 * update the AccountManager cache, fire the wrapper event and start the next queued task. The
 * three counters swallow account-wide notifications that this class's own recovery steps cause,
 * and init must run first so that listeners are set and the cache is loaded.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginAccountListener;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginEventListener;
import com.tencent.qqlive.modules.vb.loginservice.IVBLogoutEventListener;
import com.tencent.qqlive.modules.vb.loginservice.IVBRefreshEventListener;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives callbacks from two sides: as the login service's account and event listener, and as the
 * data store listener. It turns them into wrapper events that carry a main-or-bind flag taken from
 * the account pattern.
 */
class LoginManager implements IVBLoginAccountListener, IVBLoginEventListener, IVBLogoutEventListener, IVBRefreshEventListener, WrapperLoginDataStore.IWrapperLoginDataStoreListener {
    /**
     * Request kinds stored in SessionInfo. fireSuccessEvent, fireFailureEvent and
     * onDataStoreSuccess compare against these values to choose the listener and how the cache is
     * updated.
     */
    protected static final int REQUEST_LOGIN = 1;
    protected static final int REQUEST_LOGOUT = 3;
    protected static final int REQUEST_REFRESH = 2;

    private static final String TAG = "LoginManager";
    /**
     * Session id passed to the data store for writes started by onAccountRefresh, which have no
     * entry in mPendingMap. Both data store callbacks test for it before looking up a session.
     */
    private static final long SESSION_ID_ACCOUNT_REFRESH = -10000;

    /**
     * Account cache that holds the pattern of main and bind login types and the account for each
     * type. Every lookup and update in this class goes through it.
     */
    AccountManager mAccountManager;

    private IVBWrapperLoginAccountListener mAccountListener;
    private IVBWrapperLoginEventListener mLoginListener;
    private IVBWrapperLogoutEventListener mLogoutListener;
    private IVBWrapperRefreshEventListener mRefreshListener;


    /**
     * Created with this class as its listener, so each write reports back through
     * onDataStoreSuccess or onDataStoreFailure with the session id and extra object it was given.
     */
    private WrapperLoginDataStore mDataStore = new WrapperLoginDataStore(this);

    /**
     * An entry is added only when the service returns an id other than -1. It is removed by a
     * failure or cancel callback, or by the data store callback that finishes the session. While
     * it is present, the session counts as started by this class.
     */
    private ConcurrentHashMap<Long, SessionInfo> mPendingMap = new ConcurrentHashMap<>(); // <sessionID, requestType>, requestType: login/logout/refresh

    /**
     * A positive value makes the next matching onAccountLogout, onAccountLogin or onAccountRefresh
     * be dropped, and that call decrements the counter. Each counter is raised in
     * onDataStoreFailure or onLogoutSuccess.
     */
    private int mAccountLogoutCount = 0;                        // logout sub event count
    private int mAccountLoginCount = 0;                         // login sub event count
    private int mAccountRefreshCount = 0;                       // refresh sub event count

    /**
     * FIFO queue of cache writes. The head is the task currently writing. A task runs only when it
     * reaches the head, so two writes never overlap; finishUpdateTask removes the head and starts
     * the next.
     */
    private LinkedList<UpdateTask> mPendingUpdateList = new LinkedList<>();

    /**
     * Makes initAccountManager run once per instance. unInit does not reset it, so calling init
     * again re-registers listeners without reloading the cache.
     */
    private boolean mInit = false;
    /**
     * Pattern captured in onDataStoreSuccess for a logout just before the cache drops the type.
     * onAccountLogout reads it once, then clears it, so it can still tell whether the logged-out
     * type was the main one.
     */
    private WrapperAccountPattern mPatternBack;

    public LoginManager() {
        mAccountManager = new AccountManager(false);
    }

    /**
     * Stores the four listeners, registers with the login service and then loads the cache from
     * storage and the service. It returns true in every case; any listener may be null, and the
     * matching events are then dropped.
     */
    public boolean init(IVBWrapperLoginAccountListener accountListener, IVBWrapperLoginEventListener loginListener, IVBWrapperLogoutEventListener logoutListener, IVBWrapperRefreshEventListener refreshListener) {
        WrapperLoginLog.d(TAG, "init");
        mAccountListener = accountListener;
        mLoginListener = loginListener;
        mLogoutListener = logoutListener;
        mRefreshListener = refreshListener;


        // From here on, service-wide account callbacks (onAccountLogin, onAccountLogout,
        // onAccountOverdue, onAccountRefresh) are delivered to this object.
        WrapperLoginInst.getLoginService().registerListener(this);
        initAccountManager();
        return true;
    }

    /**
     * Unregisters and clears the listeners but leaves mPendingMap and the update queue as they
     * are. Callbacks still in flight then reach a null listener and return early.
     */
    public void unInit() {
        WrapperLoginInst.getLoginService().unregisterListener(this);

        mAccountListener = null;
        mLoginListener = null;
        mLogoutListener = null;
        mRefreshListener = null;
    }

    /**
     * Starts a main-account login; needCache is passed on to the service as given.
     */
    public InvokeResult login(int loginType, int priority, boolean needCache) {
        WrapperLoginLog.i(TAG, "login, type:" + loginType + " mode:" + priority + " manual:" + needCache);
        return loginInner(loginType, priority, needCache, true);
    }

    /**
     * Starts a login for a bind account. It is rejected with ERROR_INVOKE_ID_HAS_LOGIN as the
     * invoke id when the type already fills the main or a bind slot.
     */
    public InvokeResult addLogin(int loginType, int priority, boolean needCache) {
        WrapperLoginLog.i(TAG, "addLogin, type:" + loginType + " mode:" + priority + " manual:" + needCache);
        if (mAccountManager.isMainLoginType(loginType, false) || mAccountManager.isBindLoginType(loginType, false)) {
            return new InvokeResult(WrapperLoginDaemonConstants.ERROR_INVOKE_ID_HAS_LOGIN, null);
        } else {
            return loginInner(loginType, priority, needCache, false);
        }
    }

    /**
     * The service gets this object as the session's event listener. A returned id of -1 is not
     * recorded but is still handed back, so the caller can see the request did not start.
     */
    private InvokeResult loginInner(int loginType, int priority, boolean needCache, boolean isMainAccountRequest) {
        SessionInfo requestSession = new SessionInfo(REQUEST_LOGIN, isMainAccountRequest);
        long sessionId = WrapperLoginInst.getLoginService().login(loginType, priority, needCache, this);
        if (sessionId != -1L) {
            mPendingMap.put(sessionId, requestSession);
        }
        return new InvokeResult(sessionId, null);
    }

    public InvokeResult refresh(int priority) {
        WrapperLoginLog.i(TAG, "refresh, priority:" + priority);
        WrapperAccount account = mAccountManager.getMainUserAccount(false);
        return refreshInner(account, priority);
    }

    public InvokeResult refresh(int loginType, int priority) {
        WrapperLoginLog.i(TAG, "refresh, type:" + loginType + " priority:" + priority);
        WrapperAccount account = mAccountManager.getUserAccount(loginType, false);
        return refreshInner(account, priority);
    }

    /**
     * Refreshes only an account that exists in the cache and reports itself logged in; otherwise
     * it returns ERROR_INVOKE_ID_NOT_LOGIN with no account. The main flag comes from the cached
     * account, not from the pattern.
     */
    private InvokeResult refreshInner(WrapperAccount account, int priority) {
        boolean validate = true;
        if ((account == null) || (account.getUserAccount() == null) || (!account.getUserAccount().isLogin())) {
            validate = false;
        }
        if (validate) {
            SessionInfo requestSession = new SessionInfo(REQUEST_REFRESH, account.isMainAccount());
            long sessionId = WrapperLoginInst.getLoginService().refresh(account.getLoginType(), priority, this);
            if (sessionId != -1L) {
                mPendingMap.put(sessionId, requestSession);
            }
            // The cached account is returned with the session id, so the caller knows which
            // account the refresh targets.
            return new InvokeResult(sessionId, account);
        }
        return new InvokeResult(WrapperLoginDaemonConstants.ERROR_INVOKE_ID_NOT_LOGIN, null);
    }

    public InvokeResult logout() {
        WrapperLoginLog.i(TAG, "logout");
        WrapperAccount account = mAccountManager.getMainUserAccount(false);
        return logoutInner(account);
    }

    public InvokeResult logout(int loginType) {
        WrapperLoginLog.i(TAG, "logout, type:" + loginType);
        WrapperAccount account = mAccountManager.getUserAccount(loginType, false);
        return logoutInner(account);
    }

    /**
     * Same validation as refreshInner. A valid account leads to a service logout for its type,
     * recorded as REQUEST_LOGOUT with the account's main flag.
     */
    private InvokeResult logoutInner(WrapperAccount account) {
        boolean validate = true;
        if ((account == null) || (account.getUserAccount() == null) || (!account.getUserAccount().isLogin())) {
            validate = false;
        }
        if (validate) {
            SessionInfo requestSession = new SessionInfo(REQUEST_LOGOUT, account.isMainAccount());
            long sessionId = WrapperLoginInst.getLoginService().logout(account.getLoginType(), this);
            if (sessionId != -1L) {
                mPendingMap.put(sessionId, requestSession);
            }
            return new InvokeResult(sessionId, account);
        }
        return new InvokeResult(WrapperLoginDaemonConstants.ERROR_INVOKE_ID_NOT_LOGIN, null);
    }

    /**
     * Reads a snapshot of the cache for the given sequence from AccountManager.
     */
    public AccountManager.SyncData getSyncData(long sequence) {
        return mAccountManager.getSyncData(sequence, false);
    }

    public void handleWXIntent(Intent intent) {
        // Forwards the intent to the login service with a null first argument.
        WrapperLoginInst.getLoginService().handleWXIntent(null, intent);
    }


    @Override
    public void onLoginStart(long sessionId, int loginType) {
        WrapperLoginLog.d(TAG, "onLoginStart, sessionId:" + sessionId + " type:" + loginType);
        IVBWrapperLoginEventListener listener = getLoginListener();
        if (listener == null) {
            return;
        }
        listener.onLoginStart(sessionId, loginType);
    }

    @Override
    public void onGetQRCode(long sessionId, int loginType, Bitmap qrCode, long expires) {
        WrapperLoginLog.d(TAG, "onGetQRCode, sessionId:" + sessionId + " type:" + loginType);
        IVBWrapperLoginEventListener listener = getLoginListener();
        if (listener == null) {
            return;
        }
        listener.onGetQRCode(sessionId, loginType, qrCode, expires);
    }

    @Override
    public void onQRCodeScanned(long sessionId, int loginType) {
        WrapperLoginLog.d(TAG, "onQRCodeScanned, sessionId:" + sessionId + " type:" + loginType);
        IVBWrapperLoginEventListener listener = getLoginListener();
        if (listener == null) {
            return;
        }
        listener.onQRCodeScanned(sessionId, loginType);
    }

    @Override
    public void onLoginSuccess(long sessionId, int loginType, IVBLoginBaseAccountInfo userAccount) {
        WrapperLoginLog.d(TAG, "onLoginSuccess, sessionId:" + sessionId + " type:" + loginType
                + " loginCount:" + mAccountLoginCount + " account:" + userAccount);

        SessionInfo requestSession = mPendingMap.get(sessionId);
        if (requestSession == null) {
            // not exist
            WrapperLoginLog.e(TAG, "onLoginSuccess, request not exist!!");
            return;
        }

        // The service account is converted now, so the queued task keeps the values it had when
        // this callback arrived. The converted account is null for login types other than 0 and 1.
        UpdateTask task = new UpdateTask(sessionId, loginType, loginAccount2WrapperAccount(userAccount), requestSession.isMainAccountRequest()) {
            @Override
            public void run() {
                // write signature
                // write cache

                WrapperAccountPattern backupPattern = mAccountManager.getAccountPattern(false);
                // Updates the cached pattern object to put this type in the main or bind slot. The
                // returned flag is carried in StoreExtra, and onDataStoreSuccess reads it to
                // reject a bind login that changed nothing.
                boolean needWrite = backupPattern.updatePattern(getLoginType(), isMainAccountRequest() ? WrapperAccountPattern.ACCOUNT_MAIN : WrapperAccountPattern.ACCOUNT_BIND);
                WrapperAccount mainAccount = null;
                WrapperAccount bindAccount = null;
                // The pattern, now updated, decides which slot the new account fills. A main login
                // keeps the current first bind account, and a bind login keeps the cached main
                // account.
                if (backupPattern.isMainLoginType(getLoginType())) {
                    // update main account
                    mainAccount = createWrapperAccount(getLoginType(), WrapperAccountPattern.ACCOUNT_MAIN, getAccount());
                    bindAccount = getBindWrapperAccount(backupPattern);
                } else {
                    // update bind account
                    mainAccount = mAccountManager.getUserAccount(backupPattern.getMainLoginType(), false);
                    bindAccount = createWrapperAccount(getLoginType(), WrapperAccountPattern.ACCOUNT_BIND, getAccount());
                }
                // The session id travels with the write, so the data store callback can find the
                // pending SessionInfo again.
                mDataStore.writeAccountPatternAndPbHeader(getSessionId(), getLoginType(), backupPattern, mainAccount, bindAccount,
                        true, createStoreExtra(needWrite, backupPattern, getAccount()));
            }
        };

        startUpdateTask(task);
    }

    /**
     * Uses only the first bind type in the pattern. It returns null when there is no bind type or
     * no cached account for it; otherwise it re-wraps the cached user account as ACCOUNT_BIND.
     */
    private WrapperAccount getBindWrapperAccount(@NonNull WrapperAccountPattern wrapperAccountPattern) {
        List<Integer> bindLoginTypeList = wrapperAccountPattern.getBindLoginTypes();
        if (bindLoginTypeList == null || bindLoginTypeList.isEmpty()) {
            return null;
        }

        Integer bindLoginType = bindLoginTypeList.get(0);
        if (bindLoginType == null) {
            return null;
        }

        WrapperAccount fromAccount = mAccountManager.getUserAccount(bindLoginType, false);
        if (fromAccount == null) {
            return null;
        }
        return new WrapperAccount(bindLoginType, WrapperAccountPattern.ACCOUNT_BIND, fromAccount.getUserAccount());
    }

    /**
     * The first argument becomes StoreExtra's update-cache flag, which onDataStoreSuccess checks
     * for bind logins.
     */
    private StoreExtra createStoreExtra(boolean isAccountChange, WrapperAccountPattern wrapperAccountPattern, WrapperLoginAccountInfo account) {
        return new StoreExtra(isAccountChange, wrapperAccountPattern, account);
    }

    private WrapperAccount createWrapperAccount(int loginType, int accountType, WrapperLoginAccountInfo account) {
        return new WrapperAccount(loginType, accountType, account);
    }

    @Override
    public void onLoginFailure(long sessionId, int loginType, int errCode, String errMsg, Bundle extraData) {
        WrapperLoginLog.d(TAG, "onLoginFailure, sessionId:" + sessionId + " type:" + loginType
                + " errCode:" + errCode + " errMsg:" + errMsg + " exData:" + extraData);

        SessionInfo session = mPendingMap.remove(sessionId);

        IVBWrapperLoginEventListener listener = getLoginListener();
        if (listener == null) {
            return;
        }

        listener.onLoginFailure(sessionId, loginType, errCode, errMsg, extraData);

        if (errCode == 21) {
            // 账号冻结
            IVBWrapperLoginAccountListener accountListener = getAccountListener();
            if (accountListener == null) {
                return;
            }
            WrapperLoginAccountInfo freezeAccount = null;
            // A freeze account is built only for login types 1 and 0 when extraData is present;
            // otherwise null is reported. video_user_id defaults to -1 when the bundle lacks it.
            if (extraData != null) {
                if (loginType == 1) {
                    freezeAccount = new WrapperLoginWXAccountInfo();
                } else if (loginType == 0) {
                    freezeAccount = new WrapperLoginQQAccountInfo();
                }
                // fill additional extraData
                if (freezeAccount != null) {
                    freezeAccount.setVideoUserId(extraData.getLong("video_user_id", -1));
                }
            }
            // If the session was already gone from mPendingMap, the freeze is reported as a bind
            // account (false).
            accountListener.onAccountFreeze(loginType, session == null ? false : session.isMainAccountRequest(), freezeAccount);
        }
    }

    @Override
    public void onLoginCancel(long sessionId, int loginType) {
        WrapperLoginLog.d(TAG, "onLoginCancel, sessionId:" + sessionId + " type:" + loginType);
        mPendingMap.remove(sessionId);

        IVBWrapperLoginEventListener listener = getLoginListener();
        if (listener == null) {
            return;
        }
        listener.onLoginCancel(sessionId, loginType);
    }

    @Override
    public void onRefreshStart(long sessionId, int loginType) {
        WrapperLoginLog.d(TAG, "onRefreshStart, sessionId:" + sessionId + " type:" + loginType);
        IVBWrapperRefreshEventListener listener = getRefreshListener();
        if (listener == null) {
            return;
        }
        boolean isMainAccount = mAccountManager.isMainLoginType(loginType, false);
        listener.onRefreshStart(sessionId, loginType, isMainAccount);
    }

    @Override
    public void onRefreshSuccess(long sessionId, int loginType, IVBLoginBaseAccountInfo userAccount) {
        WrapperLoginLog.d(TAG, "onRefreshSuccess, sessionId:" + sessionId + " type:" + loginType
                + " refreshCount:" + mAccountRefreshCount + " account:" + userAccount);
        SessionInfo sessionInfo = mPendingMap.get(sessionId);
        if (sessionInfo == null) {
            WrapperLoginLog.e(TAG, "onRefreshSuccess, session not found is PendinMap!!");
        }

        UpdateTask task = new UpdateTask(sessionId, loginType, loginAccount2WrapperAccount(userAccount), false) {
            @Override
            public void run() {
                // The pattern is not changed on refresh; only the account for this type's slot is
                // replaced, and the other slot is rebuilt from the cache.
                WrapperAccount mainAccount = null;
                WrapperAccount bindAccount = null;

                if (mAccountManager.isMainLoginType(getLoginType(), false)) {
                    // update main account
                    mainAccount = createWrapperAccount(getLoginType(), WrapperAccountPattern.ACCOUNT_MAIN, getAccount());
                    bindAccount = getBindWrapperAccount(mAccountManager.getAccountPattern(false));
                } else {
                    // update bind account
                    mainAccount = mAccountManager.getMainUserAccount(false);
                    bindAccount = createWrapperAccount(getLoginType(), WrapperAccountPattern.ACCOUNT_BIND, getAccount());
                }

                WrapperAccountPattern wrapperAccountPattern = mAccountManager.getAccountPattern(false);
                // The update-cache flag is true here, so StoreExtra never causes a refresh to be
                // reported as a failure.
                mDataStore.writeAccountPatternAndPbHeader(getSessionId(), getLoginType(), mAccountManager.getAccountPattern(false), mainAccount, bindAccount,
                        true, createStoreExtra(true, wrapperAccountPattern, getAccount()));
            }
        };

        startUpdateTask(task);
    }

    @Override
    public void onRefreshFailure(long sessionId, int loginType, int errCode, String errMsg) {
        WrapperLoginLog.d(TAG, "onRefreshFailure, sessionId:" + sessionId + " type:" + loginType);
        mPendingMap.remove(sessionId);
        IVBWrapperRefreshEventListener listener = getRefreshListener();
        if (listener == null) {
            return;
        }
        boolean isMainAccount = mAccountManager.isMainLoginType(loginType, false);
        listener.onRefreshFailure(sessionId, loginType, isMainAccount, errCode, errMsg);
    }

    @Override
    public void onLogoutStart(long sessionId, int loginType) {
        WrapperLoginLog.d(TAG, "onLogoutStart, sessionId:" + sessionId + " type:" + loginType);
        if (!mPendingMap.containsKey(sessionId)) {
            WrapperLoginLog.d(TAG, "onLogoutStart, NOT in pending map");
            return;
        }
        IVBWrapperLogoutEventListener listener = getLogoutListener();
        if (listener == null) {
            return;
        }
        boolean isMainAccount = mAccountManager.isMainLoginType(loginType, false);
        listener.onLogoutStart(sessionId, loginType, isMainAccount);
    }

    @Override
    public void onLogoutSuccess(long sessionId, int loginType) {
        WrapperLoginLog.d(TAG, "onLogoutSuccess, sessionId:" + sessionId + " type:" + loginType
                + " logoutCount:" + mAccountLogoutCount);

        if (!mPendingMap.containsKey(sessionId)) {
            WrapperLoginLog.d(TAG, "onLogoutSuccess, NOT in pending map");
            mAccountLogoutCount = addAccountEventCount(mAccountLogoutCount);
            return;
        }

        startUpdateTask(new UpdateTask(sessionId, loginType, null, false) {
            @Override
            public void run() {
                WrapperAccountPattern backupPattern = mAccountManager.getAccountPattern(false);
                // Removes this type from the pattern; the returned change flag goes into
                // StoreExtra.
                boolean needWrite = backupPattern.updatePattern(getLoginType(), 0);
                // -1 is the pattern's value for no main type, as initAccountManager also checks.
                // The main account is written only if one is still set after the update.
                WrapperAccount mainAccount = (backupPattern.getMainLoginType() != -1) ? mAccountManager.getMainUserAccount(false) : null;
                WrapperAccount bindAccount = getBindWrapperAccount(backupPattern);

                mDataStore.writeAccountPatternAndPbHeader(getSessionId(), getLoginType(), backupPattern, mainAccount, bindAccount,
                        true, createStoreExtra(needWrite, backupPattern, null));
            }
        });
    }

    @Override
    public void onLogoutFailure(long sessionId, int loginType, int errCode, String errMsg) {
        WrapperLoginLog.d(TAG, "onLogoutFailure, sessionId:" + sessionId + " type:" + loginType
                + " errCode:" + errCode + " errMsg:" + errMsg);
        mPendingMap.remove(sessionId);
        IVBWrapperLogoutEventListener listener = getLogoutListener();
        if (listener == null) {
            return;
        }
        boolean isMainAccount = mAccountManager.isMainLoginType(loginType, false);
        listener.onLogoutFailure(sessionId, loginType, isMainAccount, errCode, errMsg);
    }

    /*
    onAccountLogin/onAccountLogout 这两个回调是由loginService监听login/logout全部业务的回调，里面可能有包含其他业务登录的事件，里面不应该继续处理action， 只做为通知
     */
    @Override
    public void onAccountLogin(int loginType, IVBLoginBaseAccountInfo userAccount) {
        // When the counter is positive, one event is consumed and decremented; otherwise it is
        // forwarded with the main flag from the current pattern.
        WrapperLoginLog.d(TAG, "onAccountLogin, type:" + loginType + " loginCount:" + mAccountLoginCount + " account:" + userAccount);
        if (shouldInterceptAccountEvent(mAccountLoginCount)) {
            mAccountLoginCount = reduceAccountEventCount(mAccountLoginCount);
            return;
        }

        IVBWrapperLoginAccountListener listener = getAccountListener();
        if (listener == null) {
            return;
        }
        listener.onAccountLogin(loginType, mAccountManager.isMainLoginType(loginType, false), userAccount);
    }

    @Override
    public void onAccountLogout(int loginType) {
        WrapperLoginLog.d(TAG, "onAccountLogout, type:" + loginType + " logoutCount:" + mAccountLogoutCount);
        if (shouldInterceptAccountEvent(mAccountLogoutCount)) {
            mAccountLogoutCount = reduceAccountEventCount(mAccountLogoutCount);
            return;
        }
        IVBWrapperLoginAccountListener listner = getAccountListener();
        if (listner == null) {
            return;
        }
        boolean bMainLogoutType = false;
        if (mPatternBack != null) {
            bMainLogoutType = mPatternBack.isMainLoginType(loginType);
            mPatternBack = null;
        } else {
            bMainLogoutType = mAccountManager.isMainLoginType(loginType, false);
        }


        listner.onAccountLogout(loginType, bMainLogoutType);
    }

    @Override
    public void onAccountOverdue(int loginType, IVBLoginBaseAccountInfo userAccount) {
        WrapperLoginLog.d(TAG, "onAccountOverdue, type:" + loginType + " accounttype: " + mAccountManager.getMainLoginType(false) + " account:" + userAccount);
        // 过期的是主账号或者绑定账号都抛出
        if (!(mAccountManager.isBindLoginType(loginType, false) || mAccountManager.isMainLoginType(loginType, false))) {
            WrapperLoginLog.d(TAG, "onAccountOverdue, discard.");
            return;
        }
        mAccountManager.setAccountOverdue(loginType, true);
        IVBWrapperLoginAccountListener listner = getAccountListener();

        if (listner == null) {
            return;
        }
        boolean bMainLoginType = mAccountManager.isMainLoginType(loginType, false);
        listner.onAccountOverdue(loginType, bMainLoginType, userAccount);
    }

    /*
    可能有2个account，一个是主账号，一个是绑定账号，只会返回发生变化的账号
     */
    @Override
    public void onAccountRefresh(int loginType, IVBLoginBaseAccountInfo userAccount) {
        // A refresh matching the cached main or bind account is forwarded straight away without a
        // write. Any other value is written through the update queue and reported from
        // onDataStoreSuccess.
        WrapperLoginLog.d(TAG, "onAccountRefresh, type:" + loginType + " refreshCount:" + mAccountRefreshCount + " account:" + userAccount);
        if (shouldInterceptAccountEvent(mAccountRefreshCount)) {
            mAccountRefreshCount = reduceAccountEventCount(mAccountRefreshCount);
            return;
        }

        if (userAccount == null) {
            return;
        }
        WrapperAccount mainAccount = mAccountManager.getMainUserAccount(false);
        // Compares against the cached main account for any login type. The flag passed on still
        // comes from the pattern check for this type.
        if (mainAccount != null && userAccount.equals(mainAccount.getUserAccount())) {
            WrapperLoginLog.d(TAG, "onAccountRefresh, is same with cache.");
            fireAccountRefreshEvent(loginType, mAccountManager.isMainLoginType(loginType, false), userAccount);
            return;
        }

        if (mAccountManager.isBindLoginType(loginType, false)) {
            // check bind account
            WrapperLoginLog.d(TAG, "onAccountRefresh, is bind account.");
            WrapperAccount bindAccount = mAccountManager.getUserAccount(loginType, false);
            if (bindAccount != null && userAccount.equals(bindAccount.getUserAccount())) {
                WrapperLoginLog.d(TAG, "onAccountRefresh, is same with cache.");
                fireAccountRefreshEvent(loginType, false, userAccount);
                return;
            }
        }

        // The task's own session id is -1, but its write uses SESSION_ID_ACCOUNT_REFRESH so the
        // store callback takes the account-refresh branch.
        UpdateTask task = new UpdateTask(-1, loginType, loginAccount2WrapperAccount(userAccount), false) {
            @Override
            public void run() {
                // write signature
                // write cache

                WrapperAccountPattern backupPattern = mAccountManager.getAccountPattern(false);
                WrapperAccount mainAccount = null;
                WrapperAccount bindAccount = null;
                // A main type replaces the main slot and keeps the first bind account. Any other
                // type is written as the bind slot next to the cached main account.
                if (backupPattern.isMainLoginType(getLoginType())) {
                    // is main account refresh
                    mainAccount = createWrapperAccount(getLoginType(), WrapperAccountPattern.ACCOUNT_MAIN, getAccount());
                    bindAccount = getBindWrapperAccount(backupPattern);
                } else {
                    bindAccount = createWrapperAccount(getLoginType(), WrapperAccountPattern.ACCOUNT_BIND, getAccount());
                    mainAccount = mAccountManager.getMainUserAccount(false);
                }

                mDataStore.writeAccountPatternAndPbHeader(SESSION_ID_ACCOUNT_REFRESH, getLoginType(), backupPattern, mainAccount, bindAccount,
                        true, createStoreExtra(true, backupPattern, getAccount()));
            }
        };
        startUpdateTask(task);
    }

    @Override
    public void onDataStoreSuccess(long sessionId, int loginType, Object extraData) {
        WrapperLoginLog.d(TAG, "onDataStoreSuccess, sessionId:" + sessionId + " type:" + loginType);

        // account refresh callback
        if (sessionId == SESSION_ID_ACCOUNT_REFRESH) {
            // Account-refresh writes update only the account for the type and notify the account
            // listener; there is no session to remove.
            if (extraData instanceof StoreExtra) {
                mAccountManager.updateCache(loginType, ((StoreExtra) extraData).getAccount());
                fireAccountRefreshEvent(loginType, mAccountManager.isMainLoginType(loginType, false), ((StoreExtra) extraData).getAccount());
            }
            finishUpdateTask();
            return;
        }

        // Removing here ends the session. Every return path below calls finishUpdateTask, so the
        // queue keeps moving even when the session is unknown.
        SessionInfo sessionInfo = mPendingMap.remove(sessionId);
        if (sessionInfo == null) {
            WrapperLoginLog.e(TAG, "onDataStoreSuccess mPendingMap has not this session!");
            finishUpdateTask();
            return;
        }

        // 异步存盘时需要再判断一次存盘结果
        int requestType = sessionInfo.getRequest();
        boolean isMainAccount = false;
        StoreExtra storeExtra = (extraData instanceof StoreExtra) ? (StoreExtra) extraData : null;

        if (storeExtra != null) {
            WrapperLoginLog.i(TAG, "onDataStoreSuccess update cache, requestType:" + requestType);
            // For a login, the cache is updated before the main flag is read, so the new pattern
            // decides it. For a logout, the flag and mPatternBack are read first, while the type
            // is still in the pattern.
            if (requestType == REQUEST_LOGIN) {
                // update cache
                mAccountManager.updateCache(storeExtra.getAccountPattern(), loginType, storeExtra.getAccount());
                isMainAccount = mAccountManager.isMainLoginType(loginType, false);
            } else if (requestType == REQUEST_LOGOUT) {
                isMainAccount = mAccountManager.isMainLoginType(loginType, false);
                mPatternBack = mAccountManager.getAccountPattern(false);
                mAccountManager.updateCache(storeExtra.getAccountPattern(), loginType, storeExtra.getAccount());
            } else if (requestType == REQUEST_REFRESH) {
                // Refresh replaces only the account for this type and leaves the pattern as it is.
                mAccountManager.updateCache(loginType, storeExtra.getAccount());
                isMainAccount = mAccountManager.isMainLoginType(loginType, false);
            }
        }

        if (storeExtra != null) {
            // bind 账号登录时,如果检测到账号已存在,不会更新bindcache成功;
            if (requestType == REQUEST_LOGIN && !sessionInfo.isMainAccountRequest() && !storeExtra.isUpdateCacheSuccess()) {
                // The flag comes from updatePattern in the login task. For a bind login where the
                // pattern did not change, the store succeeded but the request is reported as
                // failed through fireFailureEvent.
                WrapperLoginLog.e(TAG, "onDataStoreSuccess bindaccount update cache error, maybe account exist!");
                fireFailureEvent(loginType, false, sessionId, REQUEST_LOGIN);
                finishUpdateTask();
                return;
            }
        }

        // If extraData was not a StoreExtra, the cache is not touched, the main flag stays false
        // and a null account is reported.
        fireSuccessEvent(loginType, isMainAccount, sessionId, requestType, storeExtra == null ? null : storeExtra.getAccount());
        finishUpdateTask();
    }

    @Override
    public void onDataStoreFailure(long sessionId, int loginType, Object extraData) {
        WrapperLoginLog.d(TAG, "onDataStoreFailure, sessionId:" + sessionId + " type:" + loginType);

        // account refresh callback
        if (sessionId == SESSION_ID_ACCOUNT_REFRESH) {
            finishUpdateTask();
            return;
        }

        SessionInfo sessionInfo = mPendingMap.remove(sessionId);
        if (sessionInfo == null) {
            WrapperLoginLog.e(TAG, "onDataStoreFailure mPendingMap has not this session!");
            finishUpdateTask();
            return;
        }
        int requestType = sessionInfo.getRequest();
        // 异步存盘时需要再判断一次存盘结果,
        fireFailureEvent(loginType, mAccountManager.isMainLoginType(loginType, false), sessionId, requestType);
        // The recovery logout id is not put in mPendingMap, so its onLogoutStart is skipped and
        // onLogoutSuccess raises the logout counter. The login counter is raised here as well.
        if (requestType == REQUEST_LOGIN) {
            // 容错逻辑, 存盘失败需要调用logout
            mAccountLoginCount = addAccountEventCount(mAccountLoginCount);
            // This object is passed as the listener, so the recovery logout's callbacks come back
            // here.
            long logoutId = WrapperLoginInst.getLoginService().logout(loginType, this);
            WrapperLoginLog.e(TAG, "onDataStoreFailure, start logout, logout sessionId: " + logoutId);
            // 更新一下缓存
            mAccountManager.updateCache(loginType, 0, null);
            WrapperAccountPattern backupPattern = mAccountManager.getAccountPattern(false);
            // Writes the cache after clearing this type, with the recovery logout id and no
            // StoreExtra.
            mDataStore.writeAccountPatternAndPbHeader(logoutId, loginType, backupPattern, mAccountManager.getMainUserAccount(false),
                    getBindWrapperAccount(backupPattern), false, null);
        } else if (requestType == REQUEST_LOGOUT) {
            // 这个是最悲惨的结果,因为这个的时候,内存已经处理成logout状态,但是存盘没有成功,所以重启后,应该会认为还在登录状态,这个时候需要业务接入层做容错处理.
            mAccountLogoutCount = addAccountEventCount(mAccountLogoutCount);
        } else if (requestType == REQUEST_REFRESH) {
            // Raising the counter makes the next onAccountRefresh be dropped.
            mAccountRefreshCount = addAccountEventCount(mAccountRefreshCount);
        }
        finishUpdateTask();
    }

    /**
     * Runs once. It registers account creators for types 0 and 1, loads the stored pattern, and
     * then checks each bind type and the main type against what the login service still holds.
     * Types the service no longer knows are cleared; the others get fresh account data.
     */
    private void initAccountManager() {
        if (mInit) {
            return;
        }
        mInit = true;

        // register type and creator
        mAccountManager.registerAccountInfoType(0, WrapperLoginQQAccountInfo.CREATOR);
        mAccountManager.registerAccountInfoType(1, WrapperLoginWXAccountInfo.CREATOR);

        // read pattern
        WrapperAccountPattern wrapperAccountPattern = WrapperLoginDataStore.readAccountPattern();
        // Loads the stored pattern into the cache with -1 as the type and no account.
        mAccountManager.updateCache(wrapperAccountPattern, -1, null);
        WrapperLoginLog.i(TAG, "initAccountManager, wrapperAccountPattern:" + wrapperAccountPattern);

        // A null stored pattern means no bind types are checked here.
        List<Integer> bindTypeList = wrapperAccountPattern != null ? wrapperAccountPattern.getBindLoginTypes() : null;
        if (bindTypeList != null) {
            for (Integer bindType : bindTypeList) {
                // 用loginservice的loginType去跟bindtype匹配，匹配不上则原子登录cache认为不可用
                IVBLoginBaseAccountInfo account = WrapperLoginInst.getLoginService().getLoginAccountInfo(bindType);
                if (account == null) {
                    // The service has no account for this bind type, so its cache entry is reset
                    // with 0 and no account.
                    mAccountManager.updateCache(bindType.intValue(), 0, null);
                    WrapperLoginLog.i(TAG, "initAccountManager, type:" + bindType + " is invalid");
                } else {
                    mAccountManager.updateCache(bindType.intValue(), loginAccount2WrapperAccount(account));
                }
            }
        }

        // Read after the pattern is loaded; -1 means no main login type.
        int mainType = mAccountManager.getMainLoginType(false);
        if (mainType == -1) {
            WrapperLoginLog.i(TAG, "initAccountManager, main type is none");
        } else {
            IVBLoginBaseAccountInfo account = WrapperLoginInst.getLoginService().getLoginAccountInfo(mainType);
            if (account != null) {
                WrapperLoginLog.i(TAG, "initAccountManager, account has logined.");
                // 进行缓存更新
                mAccountManager.updateCache(mainType, loginAccount2WrapperAccount(account));
            } else {
                WrapperLoginLog.i(TAG, "initAccountManager, loginservice has no main account info");
                mAccountManager.updateCache(mainType, 0, null);
            }
        }

        // The cache is marked valid only after both checks, and the checked state is then written
        // back with session id -1. No pending session exists for that id.
        mAccountManager.setValid(true);
        WrapperAccountPattern backupPattern = mAccountManager.getAccountPattern(false);
        mDataStore.writeAccountPatternAndPbHeader(-1, mainType, backupPattern, mAccountManager.getMainUserAccount(false),
                getBindWrapperAccount(backupPattern), false, null);
        WrapperLoginLog.d(TAG, "initAccountManager end");
    }

    /**
     * Appends the task and runs it at once only when the queue was empty. Otherwise it waits until
     * finishUpdateTask reaches it. For example, with one write in flight, a second callback leaves
     * the queue at size 2 and does not run.
     */
    private void startUpdateTask(@NonNull UpdateTask task) {
        WrapperLoginLog.i(TAG, "startUpdateTask, list size: " + mPendingUpdateList.size());
        mPendingUpdateList.add(task);
        if (mPendingUpdateList.size() == 1) {
            mPendingUpdateList.getFirst().run();
        }
    }

    /**
     * Removes the finished head if there is one and starts the next task. An empty queue is
     * tolerated, so an extra call does no harm.
     */
    private void finishUpdateTask() {
        if (!mPendingUpdateList.isEmpty()) {
            mPendingUpdateList.removeFirst();
        }

        if (mPendingUpdateList.size() > 0) {
            mPendingUpdateList.getFirst().run();
        }
        WrapperLoginLog.i(TAG, "finishUpdateTask, list size: " + mPendingUpdateList.size());
    }

    /**
     * Type 1 maps to WrapperLoginWXAccountInfo and type 0 to WrapperLoginQQAccountInfo, each built
     * from the service account. Null input or any other type gives null.
     */
    private WrapperLoginAccountInfo loginAccount2WrapperAccount(IVBLoginBaseAccountInfo loginAccount) {
        if (loginAccount == null) {
            return null;
        }
        WrapperLoginAccountInfo account = null;
        if (loginAccount.getLoginType() == 1) {
            account = new WrapperLoginWXAccountInfo(loginAccount);
        } else if (loginAccount.getLoginType() == 0) {
            account = new WrapperLoginQQAccountInfo(loginAccount);
        }
        return account;
    }


    /**
     * Sends the success to the listener for the request type. If that listener is null the event
     * is dropped, and an unknown type is only logged.
     */
    private void fireSuccessEvent(int loginType, boolean isMainAccount, long sessionId, int requestType, IVBLoginBaseAccountInfo loginAccount) {
        if (requestType == REQUEST_REFRESH) {
            IVBWrapperRefreshEventListener refreshListener = getRefreshListener();
            if (refreshListener == null) {
                return;
            }
            refreshListener.onRefreshSuccess(sessionId, loginType, isMainAccount, loginAccount);
        } else if (requestType == REQUEST_LOGOUT) {
            IVBWrapperLogoutEventListener logoutListener = getLogoutListener();
            if (logoutListener == null) {
                return;
            }
            logoutListener.onLogoutSuccess(sessionId, loginType, isMainAccount);
        } else if (requestType == REQUEST_LOGIN) {
            IVBWrapperLoginEventListener loginListener = getLoginListener();
            if (loginListener == null) {
                return;
            }
            loginListener.onLoginSuccess(sessionId, loginType, isMainAccount, loginAccount);
        } else {
            WrapperLoginLog.e(TAG, "fireEvent requestType ERROR!");
        }
    }

    /**
     * Data store failures use the fixed code 20 and message for every request type. The login
     * failure carries no extra bundle.
     */
    private void fireFailureEvent(int loginType, boolean isMainAccount, long sessionId, int requestType) {
        int errCode = 20;
        String errMsg = "kv error";

        if (requestType == REQUEST_REFRESH) {
            IVBWrapperRefreshEventListener refreshListener = getRefreshListener();
            if (refreshListener == null) {
                return;
            }
            refreshListener.onRefreshFailure(sessionId, loginType, isMainAccount, errCode, errMsg);
        } else if (requestType == REQUEST_LOGOUT) {
            IVBWrapperLogoutEventListener logoutListener = getLogoutListener();
            if (logoutListener == null) {
                return;
            }
            logoutListener.onLogoutFailure(sessionId, loginType, isMainAccount, errCode, errMsg);
        } else if (requestType == REQUEST_LOGIN) {
            IVBWrapperLoginEventListener loginListener = getLoginListener();
            if (loginListener == null) {
                return;
            }
            loginListener.onLoginFailure(sessionId, loginType, errCode, errMsg, null);
        } else {
            WrapperLoginLog.e(TAG, "fireEvent requestType ERROR!");
        }

    }

    /**
     * Shared by the direct path in onAccountRefresh and the stored path in onDataStoreSuccess.
     */
    private void fireAccountRefreshEvent(int loginType, boolean isMainAccount, IVBLoginBaseAccountInfo userAccount) {
        IVBWrapperLoginAccountListener listener = getAccountListener();
        if (listener == null) {
            return;
        }
        listener.onAccountRefresh(loginType, isMainAccount, userAccount);
    }

    private IVBWrapperLoginAccountListener getAccountListener() {
        return mAccountListener;
    }

    private IVBWrapperLoginEventListener getLoginListener() {
        return mLoginListener;
    }

    private IVBWrapperLogoutEventListener getLogoutListener() {
        return mLogoutListener;
    }

    private IVBWrapperRefreshEventListener getRefreshListener() {
        return mRefreshListener;
    }

    /**
     * Clamps a negative count to 0 before adding one; for example -3 becomes 1 and 2 becomes 3.
     */
    private int addAccountEventCount(int count) {
        if (count < 0) {
            count = 0;
        }
        ++count;
        return count;
    }

    /**
     * Never goes below zero: 1 becomes 0 and 0 stays 0.
     */
    private int reduceAccountEventCount(int count) {
        if (count > 0) {
            --count;
            return count;
        }
        return 0;
    }

    /**
     * True only for a count above zero. The callers pair it with reduceAccountEventCount, so each
     * raise swallows exactly one event.
     */
    private boolean shouldInterceptAccountEvent(int count) {
        boolean should = false;
        if (count > 0) {
            should = true;
        }
        return should;
    }

    /**
     * A deferred cache write. The constructor captures the callback's values so that run, which
     * may start only after earlier tasks finish, still uses them. run must end in a data store
     * write whose callback calls finishUpdateTask.
     */
    abstract static class UpdateTask implements Runnable {
        private int mLoginType = -1;
        private WrapperLoginAccountInfo mAccount;
        private long mSessionId = -1;
        private boolean mMainAccountRequest = false;

        public UpdateTask(long sessionId, int loginType, WrapperLoginAccountInfo account, boolean mainAccountRequest) {
            mSessionId = sessionId;
            mLoginType = loginType;
            mAccount = account;
            mMainAccountRequest = mainAccountRequest;
        }

        public int getLoginType() {
            return mLoginType;
        }

        public WrapperLoginAccountInfo getAccount() {
            return mAccount;
        }

        public long getSessionId() {
            return mSessionId;
        }

        public boolean isMainAccountRequest() {
            return mMainAccountRequest;
        }
    }


    /**
     * Passed to the data store as extraData and returned unchanged to onDataStoreSuccess, where it
     * supplies the pattern and account used to update the cache.
     */
    static class StoreExtra {

        private WrapperLoginAccountInfo mAccount;
        private WrapperAccountPattern mWrapperAccountPattern;
        /**
         * Holds the flag passed by the creator: updatePattern's result for login and logout
         * writes, and true for refresh writes.
         */
        private boolean mUpdateCacheSucc = false;

        public StoreExtra(boolean updateCacheSucc, WrapperAccountPattern pattern, WrapperLoginAccountInfo account) {
            mUpdateCacheSucc = updateCacheSucc;
            mAccount = account;
            mWrapperAccountPattern = pattern;
        }

        boolean isUpdateCacheSuccess() {
            return mUpdateCacheSucc;
        }

        WrapperLoginAccountInfo getAccount() {
            return mAccount;
        }

        public WrapperAccountPattern getAccountPattern() {
            return mWrapperAccountPattern;
        }
    }

    /**
     * Pending-map value recording which request a session id belongs to and whether it targets the
     * main account.
     */
    static class SessionInfo {
        private int mRequest;
        private boolean mMainAccountRequest;

        public SessionInfo(int request, boolean mainAccountRequest) {
            mRequest = request;
            mMainAccountRequest = mainAccountRequest;
        }

        public int getRequest() {
            return mRequest;
        }

        public boolean isMainAccountRequest() {
            return mMainAccountRequest;
        }
    }

    /**
     * Returned to callers. The id is the service session id, -1 when the service did not start
     * one, or an ERROR_INVOKE_ID constant. The account is set only by refresh and logout.
     */
    static class InvokeResult {
        private long mInvokeId = -1;
        private WrapperAccount mWrapperAccount;

        public InvokeResult(long id, WrapperAccount account) {
            mInvokeId = id;
            mWrapperAccount = account;
        }

        public long getInvokeId() {
            return mInvokeId;
        }

        public WrapperAccount getWrapperAccount() {
            return mWrapperAccount;
        }
    }
}
