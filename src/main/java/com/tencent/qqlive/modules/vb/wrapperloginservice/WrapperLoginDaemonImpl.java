/*
 * Bridges a login manager and remote clients in both directions. Inbound, invoke maps an integer
 * command to a CommandExecutor that unpacks the Bundle and calls login, logout, refresh,
 * handleWXIntent or getSyncData. Outbound, LoginManager reports login, QR code, refresh, logout
 * and account events to this object through its listener interfaces. Each event is packed into a
 * Bundle and posted to a private HandlerThread, where MessageRunnable sends it to the registered
 * IWrapperLoginDaemonListener callbacks. onCreate must run first: it builds the executor map, the
 * handler thread and the LoginManager wiring, and sets mInit, which every request method checks.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One process-wide instance serves as all four listener kinds that initLoginManager hands to
 * LoginManager.
 */
final class WrapperLoginDaemonImpl implements IVBWrapperLoginAccountListener, IVBWrapperLoginEventListener,
                                              IVBWrapperLogoutEventListener, IVBWrapperRefreshEventListener {
    private static final String TAG = "WrapperLoginDaemonImpl";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WrapperLoginDaemonImpl sInstance;
    /**
     * Stays null until onCreate runs initThreadHandler, and every event callback posts through it.
     */
    private Handler mHandler;
    /**
     * Holds the remote callbacks, and every access locks the list itself so registration cannot
     * interleave with a broadcast in MessageRunnable.
     */
    private RemoteCallbackList<IWrapperLoginDaemonListener> mListenerList = new RemoteCallbackList<>();
    /**
     * Maps command ids to executors; it is filled once and not cleared by onDestroy, so lookups
     * from invoke take no lock.
     */
    private Map<Integer, CommandExecutor> mCommand2ExecutorMap = new ConcurrentHashMap<>();

    private LoginManager mLoginManager = new LoginManager();
    private boolean mInit = false;

    static WrapperLoginDaemonImpl getInstance() {
        if (sInstance == null) {
            synchronized (WrapperLoginDaemonImpl.class) {
                if (sInstance == null) {
                    sInstance = new WrapperLoginDaemonImpl();
                }
            }
        }
        return sInstance;
    }

    private WrapperLoginDaemonImpl() {
    }

    /**
     * Calling it again while initialised only returns true. The handler is created before
     * LoginManager receives this object as its listener, so any event it reports already has a
     * thread to post to.
     */
    boolean onCreate(Context context) {
        WrapperLoginLog.i(TAG, "onCreate, init:" + mInit);
        if (mInit) {
            return true;
        }
        initCommandExecutor();
        initThreadHandler();
        initLoginManager();
        mInit = true;
        return mInit;
    }

    /**
     * Does nothing unless initialised. quitSafely lets broadcasts already posted run before the
     * thread ends. The command map is kept, so after this invoke still dispatches, but each
     * request method sees mInit false and returns its "not init" result or null.
     */
    void onDestroy() {
        WrapperLoginLog.i(TAG, "onDestroy()");
        if (!checkInit()) {
            return;
        }

        mLoginManager.unInit();
        mHandler.getLooper().quitSafely();

        mInit = false;
    }

    /**
     * A null listener is ignored; registering the same binder again is left to RemoteCallbackList.
     */
    void registerListener(IWrapperLoginDaemonListener listener) throws RemoteException {
        WrapperLoginLog.i(TAG, "registerListener: " + listener);
        if (listener == null) {
            return;
        }
        synchronized (mListenerList) {
            mListenerList.register(listener);
        }
    }

    void unregisterListener(IWrapperLoginDaemonListener listener) throws RemoteException {
        WrapperLoginLog.i(TAG, "unregisterListener: " + listener);
        if (listener == null) {
            return;
        }
        synchronized (mListenerList) {
            mListenerList.unregister(listener);
        }
    }

    /**
     * Runs the executor on the caller's thread and returns its Bundle. An unknown command yields
     * null, and so does the WX intent command, whose executor returns nothing.
     */
    Bundle invoke(int cmd, Bundle params) {
        CommandExecutor executor = mCommand2ExecutorMap.get(cmd);
        if (executor != null) {
            return executor.execute(params);
        }
        return null;
    }

    @Override
    public void onLoginStart(long token, int loginType) {
        // Request events carry the request token, a zero account type and error code, and an empty
        // message.
        Bundle bundle = CommandHelper.makeBundle(loginType, 0, token, 0, "", null);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_LOGIN_START, bundle);
    }

    @Override
    public void onGetQRCode(long token, int loginType, Bitmap qrCode, long expireTs) {
        // Adds the QR bitmap and its expiry time to the usual request fields before broadcasting.
        Bundle bundle = CommandHelper.makeBundle(loginType, 0, token, 0, "", null);
        CommandHelper.putQrCodeByte(bundle, qrCode);
        CommandHelper.putQrCodeExpireTime(bundle, expireTs);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_LOGIN_GET_QR_CODE, bundle);
    }

    @Override
    public void onQRCodeScanned(long token, int loginType) {
        Bundle bundle = CommandHelper.makeBundle(loginType, 0, token, 0, "", null);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_LOGIN_QR_CODE_SCANNED, bundle);
    }

    /**
     * Success and failure share MSG_LOGIN_FINISH, so a receiver tells them apart by the error code
     * and whether an account is present.
     */
    @Override
    public void onLoginSuccess(long token, int loginType, boolean isMainAccount, IVBLoginBaseAccountInfo account) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount), token,
                0, "", account);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_LOGIN_FINISH, bundle);
    }

    @Override
    public void onLoginFailure(long token, int loginType, int errorCode, String errorMsg, Bundle errorData) {
        // The failure's extra error data rides along in the same bundle.
        Bundle bundle = CommandHelper.makeBundle(loginType, 0, token, errorCode, errorMsg, null);
        CommandHelper.putExtraData(bundle, errorData);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_LOGIN_FINISH, bundle);
    }

    @Override
    public void onLoginCancel(long token, int loginType) {
        Bundle bundle = CommandHelper.makeBundle(loginType, 0, token, 0, "", null);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_LOGIN_CANCEL, bundle);
    }

    @Override
    public void onRefreshStart(long token, int loginType, boolean isMainAccount) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount), token,
                0, "", null);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_REFRESH_START, bundle);
    }

    @Override
    public void onRefreshSuccess(long token, int loginType, boolean isMainAccount, IVBLoginBaseAccountInfo loginInfo) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount), token,
                0, "", loginInfo);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_REFRESH_FINISH, bundle);
    }

    /**
     * A failed refresh is sent as MSG_REFRESH_FINISH, like a successful one, but with the error
     * code and message filled in.
     */
    @Override
    public void onRefreshFailure(long token, int loginType, boolean isMainAccount, int errorCode, String errorMsg) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount), token,
                errorCode, errorMsg, null);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_REFRESH_FINISH, bundle);
    }

    @Override
    public void onLogoutStart(long token, int loginType, boolean isMainAccount) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount), token,
                0, "", null);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_LOGOUT_START, bundle);
    }

    @Override
    public void onLogoutSuccess(long token, int loginType, boolean isMainAccount) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount), token,
                0, "", null);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_LOGOUT_FINISH, bundle);
    }

    /**
     * Logout success and failure both send MSG_LOGOUT_FINISH and differ only in error code and
     * message.
     */
    @Override
    public void onLogoutFailure(long token, int loginType, boolean isMainAccount, int errorCode, String errorMsg) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount), token,
                errorCode, errorMsg, null);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_LOGOUT_FINISH, bundle);
    }

    @Override
    public void onAccountLogin(int loginType, boolean isMainAccount, IVBLoginBaseAccountInfo loginInfo) {
        // Account events are not tied to a request, so the token is -1 and the message is null
        // rather than empty.
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount),
                -1L, 0, null, loginInfo);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_ACCOUNT_LOGIN, bundle);
    }

    @Override
    public void onAccountLogout(int loginType, boolean isMainAccount) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount),
                -1L, 0, null, null);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_ACCOUNT_LOGOUT, bundle);
    }

    @Override
    public void onAccountFreeze(int loginType, boolean isMainAccount, IVBLoginBaseAccountInfo userInfo) {
        // Unlike the other account events, a freeze carries a fixed error code of 21 together with
        // the user info.
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount),
                -1L, 21, null, userInfo);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_ACCOUNT_FREEZE, bundle);
    }

    @Override
    public void onAccountOverdue(int loginType, boolean isMainAccount, IVBLoginBaseAccountInfo userInfo) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount),
                -1L, 0, null, userInfo);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_ACCOUNT_OVERDUE, bundle);
    }

    @Override
    public void onAccountRefresh(int loginType, boolean isMainAccount, IVBLoginBaseAccountInfo userInfo) {
        Bundle bundle = CommandHelper.makeBundle(loginType, CommandHelper.convertAccountType(isMainAccount),
                -1L, 0, null, userInfo);
        sendDaemonMessage(WrapperLoginDaemonConstants.MSG_ACCOUNT_REFRESH, bundle);
    }

    /**
     * Returns null before init. The timestamp put in the result is the one SyncData reports, which
     * need not equal the one passed in.
     */
    private Bundle getSyncData(long timeStamp) {
        if (!checkInit()) {
            return null;
        }
        WrapperLoginLog.d(TAG, "getSyncData, timestamp:" + timeStamp);
        Bundle result = new Bundle();
        AccountManager.SyncData syncData = mLoginManager.getSyncData(timeStamp);
        CommandHelper.putTimeStamp(result, syncData.getTimeStamp());
        CommandHelper.putAccountPattern(result, syncData.getAccountPattern());
        CommandHelper.putAccountList(result, syncData.getWrapperAccounts());
        return result;
    }

    /**
     * Before init the intent is dropped without any reply.
     */
    private void handleWXIntent(Intent intent) {
        if (!checkInit()) {
            return;
        }
        mLoginManager.handleWXIntent(intent);
    }

    /**
     * Error code 20 comes back when not initialised or when accountType is 0, which is also what
     * the CMD_LOGIN executor supplies if the caller set none. For a main account it calls login,
     * otherwise addLogin, and it returns the invoke id, or -1 when the manager gives no result.
     */
    private Bundle login(int loginType, int loginSource, boolean isAuthorized, int accountType) {
        if (!checkInit()) {
            return CommandHelper.makeBundle(loginType, accountType, -1L, 20, "not init", null);
        }
        if (accountType == 0) {
            return CommandHelper.makeBundle(loginType, accountType, -1L, 20, "error account type", null);
        }
        LoginManager.InvokeResult result = null;
        if (CommandHelper.isMainAccount(accountType)) {
            result = mLoginManager.login(loginType, loginSource, isAuthorized);
        } else {
            result = mLoginManager.addLogin(loginType, loginSource, isAuthorized);
        }
        return CommandHelper.makeBundle(loginType, accountType, result != null ? result.getInvokeId() : -1L);
    }

    /**
     * With a specific type, it logs out that type and reports account type 0. With -1, the manager
     * picks the account, and the reply takes its login and account type. For example, a result
     * whose account has type 2 yields account type 2, and no result at all yields (-1, 1, -1).
     */
    private Bundle logout(int loginType) {
        if (!checkInit()) {
            return CommandHelper.makeBundle(loginType, 0, -1L, 20, "not init", null);
        }
        LoginManager.InvokeResult result = null;
        // -1: no specific login type requested
        if (loginType == -1) {
            result = mLoginManager.logout();
            int accountType = 1;
            if (result != null && result.getWrapperAccount() != null) {
                loginType = result.getWrapperAccount().getLoginType();
                accountType = result.getWrapperAccount().getAccountType();
            } else {
                loginType = -1;
            }
            return CommandHelper.makeBundle(loginType, accountType,
                    result != null ? result.getInvokeId() : -1L);
        } else {
            result = mLoginManager.logout(loginType);
            return CommandHelper.makeBundle(loginType, 0,
                    result != null ? result.getInvokeId() : -1L);
        }
    }

    /**
     * The "not init" reply always reports login type -1, not the type that was asked for.
     */
    private Bundle refresh(int loginType, int refreshSource) {
        if (!checkInit()) {
            return CommandHelper.makeBundle(-1, 0, -1L, 20, "not init", null);
        }
        LoginManager.InvokeResult result = null;
        // -1: no specific login type requested
        if (loginType == -1) {
            result = mLoginManager.refresh(refreshSource);
            int accountType = 1;
            if (result != null) {
                if (result.getWrapperAccount() != null) {
                    loginType = result.getWrapperAccount().getLoginType();
                    accountType = result.getWrapperAccount().getAccountType();
                } else {
                    loginType = -1;
                }
            }
            return CommandHelper.makeBundle(loginType, accountType,
                    result != null ? result.getInvokeId() : -1L);
        } else {
            result = mLoginManager.refresh(loginType, refreshSource);
            int accountType = 2;
            if (result != null) {
                if (result.getWrapperAccount() != null) {
                    loginType = result.getWrapperAccount().getLoginType();
                    accountType = result.getWrapperAccount().getAccountType();
                }
            }
            return CommandHelper.makeBundle(loginType, accountType,
                    result != null ? result.getInvokeId() : -1L);
        }
    }

    /**
     * One thread handles all broadcasts, so listeners get events one at a time in the order they
     * were posted.
     */
    private void initThreadHandler() {
        HandlerThread handlerThread = new HandlerThread("WrapperLoginDaemonImpl");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    private void initLoginManager() {
        mLoginManager.init(this, this, this, this);
    }

    /**
     * Returns at once; the event callback never waits on remote listeners.
     */
    private void sendDaemonMessage(int msgId, Bundle bundle) {
        mHandler.post(new MessageRunnable(msgId, bundle));
    }

    private boolean checkInit() {
        if (mInit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The guard keeps a repeated onCreate from registering the executors twice. Missing parameters
     * fall back to these defaults: refresh source 1, login type -1, login mode 0, manual true,
     * account type 0 and timestamp -1.
     */
    private void initCommandExecutor() {
        if (!mCommand2ExecutorMap.isEmpty()) {
            return;
        }
        registerMethod(WrapperLoginDaemonConstants.CMD_REFRESH, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle inParams) {
                int refreshSource = CommandHelper.getRefreshPriority(inParams, 1);
                int loginType = CommandHelper.getLoginType(inParams, -1);
                return refresh(loginType, refreshSource);
            }
        });
        registerMethod(WrapperLoginDaemonConstants.CMD_LOGOUT, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle inParams) {
                int loginType = CommandHelper.getLoginType(inParams, -1);
                return logout(loginType);
            }
        });
        registerMethod(WrapperLoginDaemonConstants.CMD_LOGIN, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle inParams) {
                int loginType = CommandHelper.getLoginType(inParams, -1);
                int loginSource = CommandHelper.getLoginMode(inParams, 0);
                boolean isAuthorized = CommandHelper.isManual(inParams, true);
                int accountType = CommandHelper.getAccountType(inParams, 0);
                return login(loginType, loginSource, isAuthorized, accountType);
            }
        });
        registerMethod(WrapperLoginDaemonConstants.CMD_HANDLE_WX_INTENT, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle inParams) {
                Intent intent = CommandHelper.getIntent(inParams);
                handleWXIntent(intent);
                return null;
            }
        });
        registerMethod(WrapperLoginDaemonConstants.CMD_SYNC_ACCOUNT_DATA, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle inParams) {
                long timeStamp = CommandHelper.getTimeStamp(inParams, -1L);
                return getSyncData(timeStamp);
            }
        });
    }

    /**
     * A null executor is skipped, and a repeated command id replaces the earlier executor.
     */
    private void registerMethod(int cmd, CommandExecutor executor) {
        if (executor == null) {
            return;
        }
        mCommand2ExecutorMap.put(cmd, executor);
    }

    /**
     * Holds one event's id and bundle until the handler thread delivers it.
     */
    private class MessageRunnable implements Runnable {
        private int mMsgId;
        private Bundle mMsgData;

        public MessageRunnable(int msgId, Bundle msgData) {
            mMsgId = msgId;
            mMsgData = msgData;
        }

        @Override
        public void run() {
            synchronized (mListenerList) {
                // Every remote callback receives the same Bundle instance. Items are fetched by
                // index from size-1 down to 0.
                int size = mListenerList.beginBroadcast();
                WrapperLoginLog.d(TAG, "MessageRunnable run, msgId=" + mMsgId + " callBack size:" + size);
                while (size > 0) {
                    size--;
                    try {
                        IWrapperLoginDaemonListener listener = mListenerList.getBroadcastItem(size);
                        listener.onServiceMessage(mMsgId, mMsgData);
                    } catch (RemoteException e) {
                        WrapperLoginLog.e(TAG, e);
                    }

                }
                // Must pair with beginBroadcast even if some callbacks failed, or the next
                // beginBroadcast on this list would throw.
                mListenerList.finishBroadcast();
            }
        }
    }
}
