/*
 * Client-side front end that sends login, bind, refresh, logout and WeChat-intent requests as
 * commands to a daemon through WrapperLoginDaemonClient, and turns the daemon's replies and pushed
 * messages into listener events. Each public request takes a session id from a shared counter. Its
 * asynchronous reply either reports an immediate failure or registers the caller's listener under
 * the invoke id the daemon returned, and later daemon messages are routed by message code through
 * the executor map to on* handlers that ListenerManager matches by that invoke id. Account state
 * lives in AccountManager and is refreshed by syncUserAccount, which pulls a timestamped snapshot.
 * On reconnections after the first, the new snapshot is diffed against the old cache to fire
 * account events.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide singleton that is also the daemon client's listener, so connection changes and
 * daemon messages all arrive through the three overrides below.
 */
public class VBWrapperLogin implements WrapperLoginDaemonClient.IWrapperLoginDaemonClientListener {
    private static final String TAG = "VBWrapperLogin";

    /**
     * Shared by every instance and request type. incrementAndGet makes the first id 101, so a real
     * session id never equals the -1 returned for an invalid login type.
     */
    private static final AtomicLong mIdGenerator = new AtomicLong(100);

    /**
     * Filled once by initMessageExecutor. A message code with no entry is ignored by
     * onDaemonMessage.
     */
    private Map<Integer, CommandExecutor> mMessage2ExecutorMap = new ConcurrentHashMap<>();

    private ListenerManager mListenerManager = new ListenerManager();
    /**
     * Local account cache. Its valid flag decides whether reads resync, and its timestamp is
     * compared with the daemon's to skip unchanged snapshots.
     */
    private AccountManager mAccountManager = new AccountManager(true);

    /**
     * Created in initDaemonClient and used by every invoke* method and by syncUserAccount.
     */
    private WrapperLoginDaemonClient mDaemonClient;
    /**
     * Weak reference so the stored activity can still be collected. It is used only by
     * tryFinishWXActivity.
     */
    private WeakReference<Activity> mWxEntryActivityRef;

    /**
     * The first onDaemonConnected syncs without diffing. Every later connection diffs the old and
     * new caches and fires change events.
     */
    private boolean mFirstRun = true;

    private static volatile VBWrapperLogin sInstance;

    /**
     * Double-checked locking. sInstance is volatile, so a thread that sees it non-null also sees a
     * fully constructed instance.
     */
    public static VBWrapperLogin getInstance() {
        if (sInstance == null) {
            synchronized (VBWrapperLogin.class) {
                if (sInstance == null) {
                    sInstance = new VBWrapperLogin();
                }
            }
        }
        return sInstance;
    }

    /**
     * Uses the context from WrapperLoginConfig. If it is null, init returns early and no account
     * types, daemon client or executors are set up.
     */
    private VBWrapperLogin() {
        init(WrapperLoginConfig.getContext());
    }

    /**
     * 注册账号状态监听
     *
     * @param listener 监听器
     */
    public void registerListener(IVBWrapperLoginAccountListener listener) {
        mListenerManager.registerAccountListener(listener);
    }

    /**
     * 取消监听回调
     */
    public void unregisterListener(IVBWrapperLoginAccountListener listener) {
        mListenerManager.unregisterAccountListener(listener);
    }

    /**
     * 开始执行登录操作
     *
     * @param loginType     登录类型，包括QQ登录、微信登录
     * @param loginMode     登录模式
     * @param manual        登录方式，手动登录或者自动登录
     * @param eventListener 登录回调
     * @return 返回登录会话id, 方便用户进行区分；登录类型无效时返回-1
     */
    public long login(int loginType, int loginMode, boolean manual, IVBWrapperLoginEventListener eventListener) {
        // An invalid type returns -1 at once, before a session id is taken or the daemon is
        // contacted.
        if (!isValidLoginType(loginType)) {
            return -1L;
        }
        long sessionId = nextSessionId();
        WrapperLoginLog.i(TAG, "login, type:" + loginType + " loginMode:" + loginMode + " sessionId:" + sessionId);
        // Account type 1 marks a plain login, while addLogin sends 2. The result arrives later
        // through eventListener, tagged with the session id returned here.
        invokeLogin(loginType, loginMode, manual, eventListener, sessionId, 1);
        return sessionId;
    }

    /**
     * 绑定账号
     */
    public long addLogin(int loginType, int loginMode, boolean manual, IVBWrapperLoginEventListener eventListener) {
        if (!isValidLoginType(loginType)) {
            return -1L;
        }
        long sessionId = nextSessionId();
        WrapperLoginLog.i(TAG, "bind, type:" + loginType + " loginMode:" + loginMode + " sessionId:" + sessionId);
        // Same flow as login, but the request carries account type 2.
        invokeLogin(loginType, loginMode, manual, eventListener, sessionId, 2);
        return sessionId;
    }

    /**
     * 刷新账号，不指定账号类型
     *
     * @return 返回刷新会话id, 方便用户进行区分
     */
    public long refresh(int refreshPriority, IVBWrapperRefreshEventListener eventListener) {
        long sessionId = nextSessionId();
        WrapperLoginLog.i(TAG, "refresh, priority:" + refreshPriority + " sessionId:" + sessionId);
        // Sends -1 as the login type, the same value isValidLoginType rejects for callers, so this
        // overload skips that check and names no specific account.
        invokeRefresh(-1, refreshPriority, eventListener, sessionId);
        return sessionId;
    }

    /**
     * 刷新指定账号
     *
     * @param loginType    账号类型
     * @param eventListener 刷新执行回调
     * @return 返回刷新会话id, 方便用户进行区分
     */
    public long refresh(int loginType, int refreshPriority, IVBWrapperRefreshEventListener eventListener) {
        if (!isValidLoginType(loginType)) {
            return -1L;
        }
        long sessionId = nextSessionId();
        WrapperLoginLog.i(TAG, "refresh: sessionId:" + sessionId);
        // Only the caller's type is checked here. The reply handler reports results under the
        // login type the daemon sends back.
        invokeRefresh(loginType, refreshPriority, eventListener, sessionId);
        return sessionId;
    }

    /**
     * 登出操作，
     *
     * @param eventListener 登出回调
     * @return 返回登出会话id, 方便用户进行区分
     */
    public long logout(IVBWrapperLogoutEventListener eventListener) {
        long sessionId = nextSessionId();
        WrapperLoginLog.i(TAG, "logout: sessionId:" + sessionId);
        // As with the untyped refresh, -1 is sent as the login type.
        invokeLogout(-1, eventListener, sessionId);
        return sessionId;
    }

    /**
     * 根据类型进行登出
     *
     * @return 返回登出会话id, 方便用户进行区分
     */
    public long logout(int loginType, IVBWrapperLogoutEventListener eventListener) {
        if (!isValidLoginType(loginType)) {
            return -1L;
        }
        long sessionId = nextSessionId();
        WrapperLoginLog.i(TAG, "logout: sessionId:" + sessionId);
        invokeLogout(loginType, eventListener, sessionId);
        return sessionId;
    }

    /**
     * 判断主账号是否处于登录状态，如果账号缓存无效，会同步一次账号信息
     *
     * @return true， 表示当前有账号已经登录
     */
    public boolean isLogin() {
        // Goes through getLoginAccountInfo, so it can trigger a sync when the cache is flagged
        // invalid.
        IVBLoginBaseAccountInfo info = getLoginAccountInfo();
        return info != null && info.isLogin();
    }

    /**
     * 判断指定类型的账号是否已经登录，
     *
     * @param loginType 账号类型
     * @return true，表示账号处于登录状态
     */
    public boolean isLogin(int loginType) {
        if (!isValidLoginType(loginType)) {
            return false;
        }
        // A null or logged-out entry both count as not logged in.
        IVBLoginBaseAccountInfo bindAccount = getLoginAccountInfo(loginType);
        return bindAccount != null && bindAccount.isLogin();
    }

    /**
     * 根据账号类型，获取登录账号信息
     *
     * @param loginType 账号类型
     * @return AccountInfo
     */
    public IVBLoginBaseAccountInfo getLoginAccountInfo(int loginType) {
        if (!isValidLoginType(loginType)) {
            return null;
        }
        // The cache lookup happens first. checkSyncUserAccount then resyncs only when the cache is
        // flagged invalid.
        WrapperAccount account = mAccountManager.getUserAccount(loginType, true);
        checkSyncUserAccount();
        if (account != null) {
            return account.getUserAccount();
        }
        return null;
    }

    /**
     * 获取主账号信息，如果没有账号，则返回null
     *
     * @return AccountInfo
     */
    public IVBLoginBaseAccountInfo getLoginAccountInfo() {
        // Same pattern as the typed lookup, but for the entry AccountManager treats as the main
        // account.
        WrapperAccount account = mAccountManager.getMainUserAccount(true);
        checkSyncUserAccount();
        if (account != null) {
            return account.getUserAccount();
        }
        return null;
    }

    /**
     * 获取账号类型
     *
     * @return 账号类型
     */
    public int getLoginType() {
        // Unlike the other getters, this one never calls checkSyncUserAccount.
        return mAccountManager.getMainLoginType(true);
    }

    /**
     * 获取所有账号信息，没有时返回null
     *
     * @return 账号信息列表
     */
    public List<IVBLoginBaseAccountInfo> getAllLoginAccountInfos() {
        // Never returns an empty list. Null means either no accounts at all, or accounts whose
        // info objects are all null.
        List<WrapperAccount> accountList = mAccountManager.getAllUserAccounts(true);
        if (accountList == null || accountList.isEmpty()) {
            // The sync check runs on both paths, after the cached list has been read.
            checkSyncUserAccount();
            return null;
        } else {
            List<IVBLoginBaseAccountInfo> result = new ArrayList<>();
            for (WrapperAccount account : accountList) {
                // Entries without account info are skipped. For example, two accounts where one
                // has null info give a one-element list.
                if (account.getUserAccount() != null) {
                    result.add(account.getUserAccount());
                }
            }
            if (result.isEmpty()) {
                result = null;
            }
            checkSyncUserAccount();
            return result;
        }
    }

    /**
     * 对外提供页面Activity，接承接微信回调
     */
    public void handleWXIntent(Activity activity, Intent intent) {
        // Stored before the intent is forwarded, so a WX login finish or cancel arriving later can
        // close this activity.
        mWxEntryActivityRef = new WeakReference<>(activity);
        invokeHandleWXIntent(intent);
    }

    @Override
    public void onDaemonMessage(int what, Bundle args) {
        // args is logged with string concatenation, so its contents appear in the log.
        WrapperLoginLog.i(TAG, "onDaemonInvoke, msg:" + what + " data:" + args);
        // The executor's returned Bundle is discarded. Every registered executor returns null
        // anyway.
        CommandExecutor executor = mMessage2ExecutorMap.get(what);
        if (executor != null) {
            executor.execute(args);
        }
    }

    @Override
    public void onDaemonConnected() {
        WrapperLoginLog.i(TAG, "onDaemonConnected, firstrun:" + mFirstRun);
        // First connection: syncUserAccount(false), with no change events. Later connections pass
        // true to diff the old and new caches. The cache is marked valid only if the sync got a
        // reply, so after a failure it stays invalid and reads keep retrying.
        if (syncUserAccount(!mFirstRun)) {
            mAccountManager.setValid(true);
        }
        // Cleared whether or not the sync succeeded.
        mFirstRun = false;
    }

    @Override
    public void onDaemonDisconnected() {
        WrapperLoginLog.i(TAG, "onDaemonDisconnected");
        // Invalidating the cache makes the next reader resync. Resetting the stamp to -1 means the
        // next sync compares against -1 instead of the last snapshot's stamp.
        mAccountManager.setValid(false);
        mAccountManager.setTimeStamp(-1);
        // The main login type is read with false, without the extra flag the public getters pass,
        // and reported to terminate listeners.
        mListenerManager.fireOnTerminateEvent(mAccountManager.getMainLoginType(false));
    }

    /**
     * Blocking pull of the daemon's account snapshot. A null reply returns false and leaves the
     * cache unchanged. A matching timestamp returns true without changes. Otherwise the pattern
     * and each account entry are rewritten, the stamp is stored, and with onGotAccount the caches
     * before and after are diffed into events. Only onDaemonConnected uses the return value.
     */
    private boolean syncUserAccount(boolean onGotAccount) {
        WrapperLoginLog.i(TAG, "syncUserAccount start:" + onGotAccount);
        Bundle args = CommandHelper.makeBundle();
        // The current cache stamp goes along with the request.
        CommandHelper.putTimeStamp(args, mAccountManager.getTimeStamp());
        Bundle result = mDaemonClient.invokeSync(WrapperLoginDaemonConstants.CMD_SYNC_ACCOUNT_DATA, args);
        if (result == null) {
            WrapperLoginLog.e(TAG, "syncUserAccount error.");
            return false;
        }
        // Only the compare-and-apply step is locked; the daemon call above is not. If two syncs
        // both get the stamp-7 snapshot, the first applies it and sets 7, and the second then sees
        // 7 == 7 and returns without rewriting.
        synchronized (this) {
            // A reply without a stamp reads as -1.
            long tmpTimeStamp = CommandHelper.getTimeStamp(result, -1L);
            long selfTimeStamp = mAccountManager.getTimeStamp();
            WrapperLoginLog.d(TAG, "syncUserAccount timestamp, src:" + selfTimeStamp + " dst:" + tmpTimeStamp);
            if (selfTimeStamp == tmpTimeStamp) {
                WrapperLoginLog.d(TAG, "syncUserAccount has same timestamp");
                return true;
            }
            List<WrapperAccount> srcList = null;
            if (onGotAccount) {
                // The before-snapshot has to be taken here, before updateCache rewrites the
                // entries it would be compared with.
                srcList = mAccountManager.getAllUserAccounts(false);
            }

            WrapperAccountPattern pattern = CommandHelper.getAccountPattern(result);
            // The reply's account pattern is applied before any per-type entry.
            mAccountManager.updateCache(pattern, -1, null);

            List<Bundle> resultList = CommandHelper.getAccountList(result);
            if (resultList != null) {
                for (Bundle bundle : resultList) {
                    // A bundle without a login type reads as -1.
                    int loginType = CommandHelper.getLoginType(bundle, -1);
                    Parcel parcel = CommandHelper.getAccountParcel(bundle);
                    WrapperLoginAccountInfo info = null;
                    // When there is no parcel, null is passed to updateCache for that type. Each
                    // parcel is recycled right after it is converted.
                    if (parcel != null) {
                        info = mAccountManager.createAccountFormParcel(loginType, parcel);
                        parcel.recycle();
                    }
                    mAccountManager.updateCache(loginType, info);
                }
            }
            // Stored only after every entry is applied, so the early-return check never matches a
            // half-applied snapshot.
            mAccountManager.setTimeStamp(tmpTimeStamp);

            if (onGotAccount) {
                List<WrapperAccount> dstList = mAccountManager.getAllUserAccounts(false);
                // Runs inside the lock and after the stamp update, so the diff sees the fully
                // applied snapshot.
                checkAccountChange(srcList, dstList);
            }
            return true;
        }
    }

    /**
     * Returns the first entry with a matching type. A -1 type or a null list gives null without
     * scanning.
     */
    private WrapperAccount containAccount(int loginType, List<WrapperAccount> list) {
        if (loginType == -1 || list == null) {
            return null;
        }
        for (WrapperAccount account : list) {
            if (account.getLoginType() == loginType) {
                return account;
            }
        }
        return null;
    }

    private void checkAccountChange(List<WrapperAccount> beforeInfos, List<WrapperAccount> afterInfos) {
        // A null type list means no diff and no events.
        List<Integer> loginTypes = mAccountManager.getAccountInfoTypes();
        if (loginTypes == null) {
            return;
        }
        for (int loginType : loginTypes) {
            WrapperAccount beforeBind = containAccount(loginType, beforeInfos);
            // A type missing from either list counts as a null account with account type 0 on that
            // side.
            WrapperLoginAccountInfo before = (beforeBind != null ? beforeBind.getUserAccount() : null);
            WrapperAccount afterBind = containAccount(loginType, afterInfos);
            WrapperLoginAccountInfo after = (afterBind != null ? afterBind.getUserAccount() : null);
            // Reference comparison only. An entry rebuilt from a new parcel with equal contents
            // still goes on, and the overload below uses equals to drop it.
            if (after == before) {
                continue;
            }
            int before_type = (beforeBind != null) ? beforeBind.getAccountType() : 0;
            int after_type = (afterBind != null) ? afterBind.getAccountType() : 0;
            checkAccountChange(before, before_type, after, after_type);
        }
    }

    /**
     * Maps one type's before and after info to at most two listener events. An overdue after is
     * checked before a logged-in after. Examples: logged-in before and after with different
     * contents but the same videoUserId give a refresh; different videoUserIds give a logout for
     * before followed by a login for after; a logged-in before and an after that is neither
     * overdue nor logged in give a logout.
     */
    private void checkAccountChange(IVBLoginBaseAccountInfo before, int beforeType,
                                    IVBLoginBaseAccountInfo after, int afterType) {
        WrapperLoginLog.i(TAG, "checkAccountChange, old:" + before + " new:" + after +
                " old type:" + beforeType + " new type:" + afterType);
        if (before != null && after != null) {
            // Overdue takes priority, so an after that is both overdue and logged in is reported
            // as overdue.
            if (after.isOverdue()) {
                if (before.isOverdue()) {
                    // expired -> expired
                    if (!after.equals(before)) {
                        // Both sides are overdue, so an event fires only when the contents differ.
                        mListenerManager.fireOnAccountOverdueEvent(after.getLoginType(),
                                CommandHelper.isMainAccount(afterType),
                                after);
                    }
                } else {
                    // logined / not login -> expired
                    mListenerManager.fireOnAccountOverdueEvent(after.getLoginType(),
                            CommandHelper.isMainAccount(afterType),
                            after);
                }
            } else if (after.isLogin()) {
                // Leaving the overdue state is reported as a fresh login.
                if (before.isOverdue()) {
                    // expired -> logined
                    mListenerManager.fireOnAccountLoginEvent(after.getLoginType(),
                            CommandHelper.isMainAccount(afterType),
                            after);
                } else if (before.isLogin()) {
                    // logined -> logined
                    if (!after.equals(before)) {
                        // A different user id is reported as two events, logout of the old account
                        // and then login of the new one, in that order.
                        if (after.getVideoUserId() == before.getVideoUserId()) {
                            mListenerManager.fireOnAccountRefreshEvent(after.getLoginType(),
                                    CommandHelper.isMainAccount(afterType),
                                    after);
                        } else {
                            mListenerManager.fireOnAccountLogoutEvent(before.getLoginType(),
                                    CommandHelper.isMainAccount(beforeType));
                            mListenerManager.fireOnAccountLoginEvent(after.getLoginType(),
                                    CommandHelper.isMainAccount(afterType),
                                    after);
                        }
                    }
                } else {
                    // not login -> logined
                    mListenerManager.fireOnAccountLoginEvent(after.getLoginType(),
                            CommandHelper.isMainAccount(afterType),
                            after);
                }
            } else if (before.isOverdue() || before.isLogin()) {
                mListenerManager.fireOnAccountLogoutEvent(before.getLoginType(),
                        CommandHelper.isMainAccount(beforeType));
            }
        } else if (before != null && (before.isOverdue() || before.isLogin())) {
            // logout
            mListenerManager.fireOnAccountLogoutEvent(before.getLoginType(),
                    CommandHelper.isMainAccount(beforeType));
        } else if (after != null && after.isOverdue()) {
            // first get expired account
            mListenerManager.fireOnAccountOverdueEvent(after.getLoginType(),
                    CommandHelper.isMainAccount(afterType),
                    after);
        } else if (after != null && after.isLogin()) {
            // login
            mListenerManager.fireOnAccountLoginEvent(after.getLoginType(),
                    CommandHelper.isMainAccount(afterType),
                    after);
        }
    }

    private void invokeHandleWXIntent(Intent intent) {
        // Uses login type 1 for the intent. It is sent without a reply listener, so nothing
        // reports back to the caller.
        final Bundle args = CommandHelper.makeBundle(1);
        CommandHelper.putIntent(args, intent);
        mDaemonClient.invokeAsync(WrapperLoginDaemonConstants.CMD_HANDLE_WX_INTENT, args, null);
    }

    private void invokeLogin(final int loginType, int loginMode, boolean manual, final IVBWrapperLoginEventListener eventListener,
                             final long sessionId, int accountType) {
        // Builds the request with type, mode, manual flag and account type, and waits for the
        // asynchronous reply.
        Bundle args = CommandHelper.makeBundle(loginType);
        CommandHelper.putLoginMode(args, loginMode);
        CommandHelper.putManual(args, manual);
        CommandHelper.putAccountType(args, accountType);
        mDaemonClient.invokeAsync(WrapperLoginDaemonConstants.CMD_LOGIN, args, new WrapperLoginDaemonClient.IWrapperLoginDaemonClientInvokeListener() {
            @Override
            public void onClientInvoke(Bundle args) {
                // A missing invoke id reads as -1 and is treated as failure. The cache is resynced
                // before the failure fires, with error code 20 when the reply carries none.
                long invokeId = CommandHelper.getInvokeId(args, -1L);
                if (invokeId == -1L) {
                    syncUserAccount(false);
                    int errorCode = CommandHelper.getErrorCode(args, 20);
                    String msg = CommandHelper.getErrorMessage(args, null);
                    mListenerManager.fireOnLoginFailureEvent(eventListener, sessionId, loginType, errorCode, msg, null);
                } else if (invokeId == WrapperLoginDaemonConstants.ERROR_INVOKE_ID_HAS_LOGIN) {
                    // already logged in
                    syncUserAccount(false);
                    mListenerManager.fireOnLoginFailureEvent(eventListener, sessionId, loginType,
                            3, "has login", null);
                } else {
                    // Any other id is real. The listener is stored under it, so later MSG_LOGIN_*
                    // messages carrying this id reach it.
                    mListenerManager.setLoginListener(loginType, invokeId, eventListener, sessionId);
                }
            }
        });
    }

    private void invokeLogout(int loginType, final IVBWrapperLogoutEventListener eventListener, final long sessionId) {
        // The request may carry -1. The reply's own login type and account type are what get
        // reported.
        Bundle args = CommandHelper.makeBundle(loginType);
        mDaemonClient.invokeAsync(WrapperLoginDaemonConstants.CMD_LOGOUT, args, new WrapperLoginDaemonClient.IWrapperLoginDaemonClientInvokeListener() {
            @Override
            public void onClientInvoke(Bundle args) {
                long invokeId = CommandHelper.getInvokeId(args, -1L);
                int resultLoginType = CommandHelper.getLoginType(args, -1);
                int accountType = CommandHelper.getAccountType(args, 0);
                if (invokeId == -1L) {
                    syncUserAccount(false);
                    int errorCode = CommandHelper.getErrorCode(args, 20);
                    String msg = CommandHelper.getErrorMessage(args, null);
                    // Failure here goes to the listener-keyed overload with the caller's session
                    // id, because no invoke id exists yet.
                    mListenerManager.fireOnLogoutFailureEvent(eventListener, sessionId,
                            resultLoginType,
                            isMainAccount(accountType),
                            errorCode, msg);
                } else if (invokeId == WrapperLoginDaemonConstants.ERROR_INVOKE_ID_NOT_LOGIN) {
                    // not logged in
                    syncUserAccount(false);
                    // No logged-in account becomes a failure with code 1.
                    mListenerManager.fireOnLogoutFailureEvent(eventListener, sessionId,
                            resultLoginType,
                            isMainAccount(accountType),
                            1, "not login");
                } else {
                    // Registered under the login type from the reply, not the one requested.
                    mListenerManager.setLogoutListener(resultLoginType, invokeId, eventListener, sessionId);
                }
            }
        });
    }

    private void invokeRefresh(int loginType, int refreshPriority, final IVBWrapperRefreshEventListener eventListener,
                               final long sessionId) {
        // Same reply handling as logout, plus the refresh priority.
        Bundle args = CommandHelper.makeBundle(loginType);
        CommandHelper.putRefreshPriority(args, refreshPriority);
        mDaemonClient.invokeAsync(WrapperLoginDaemonConstants.CMD_REFRESH, args, new WrapperLoginDaemonClient.IWrapperLoginDaemonClientInvokeListener() {
            @Override
            public void onClientInvoke(Bundle args) {
                long invokeId = CommandHelper.getInvokeId(args, -1L);
                int resultLoginType = CommandHelper.getLoginType(args, -1);
                int accountType = CommandHelper.getAccountType(args, 0);
                if (invokeId == -1L) {
                    syncUserAccount(false);
                    int errorCode = CommandHelper.getErrorCode(args, 20);
                    String msg = CommandHelper.getErrorMessage(args, null);
                    // Code 20 is the fallback when the reply carries no error code.
                    mListenerManager.fireOnRefreshFailureEvent(eventListener, sessionId, resultLoginType,
                            isMainAccount(accountType), errorCode, msg);
                } else if (invokeId == WrapperLoginDaemonConstants.ERROR_INVOKE_ID_NOT_LOGIN) {
                    // not logged in
                    syncUserAccount(false);
                    mListenerManager.fireOnRefreshFailureEvent(eventListener, sessionId, resultLoginType,
                            isMainAccount(accountType),
                            1, "not login");
                } else {
                    // Later MSG_REFRESH_* messages with this invoke id reach eventListener.
                    mListenerManager.setRefreshListener(resultLoginType, invokeId, eventListener, sessionId);
                }
            }
        });
    }

    private static long nextSessionId() {
        // Thread-safe and strictly increasing, so concurrent callers never get the same id.
        return mIdGenerator.incrementAndGet();
    }

    private void init(Context context) {
        if (context == null) {
            WrapperLoginLog.e(TAG, "context is null");
            return;
        }

        // Creators are registered before the daemon client exists, so any sync that parses account
        // parcels can find them.
        initAccountManager();
        initDaemonClient(context);
        initMessageExecutor();
    }

    private void initAccountManager() {
        // Type 0 parcels are read with the QQ creator and type 1 parcels with the WX creator.
        mAccountManager.registerAccountInfoType(0,
                WrapperLoginQQAccountInfo.CREATOR);
        mAccountManager.registerAccountInfoType(1,
                WrapperLoginWXAccountInfo.CREATOR);
    }

    private void initDaemonClient(Context context) {
        mDaemonClient = new WrapperLoginDaemonClient(context);
        mDaemonClient.setListener(this);
    }

    private void initMessageExecutor() {
        // Runs at most once per non-empty map, so repeated init calls add no duplicate executors.
        if (!mMessage2ExecutorMap.isEmpty()) {
            return;
        }

        registerExecutor(WrapperLoginDaemonConstants.MSG_LOGIN_START, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle bundle) {
                // Every executor reads missing fields with defaults: -1 for login type and invoke
                // id, 0 for account type, 20 for error code.
                int loginType = CommandHelper.getLoginType(bundle, -1);
                long invokeId = CommandHelper.getInvokeId(bundle, -1L);
                onLoginStart(loginType, invokeId);
                return null;
            }
        });
        registerExecutor(WrapperLoginDaemonConstants.MSG_LOGIN_GET_QR_CODE, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle bundle) {
                int loginType = CommandHelper.getLoginType(bundle, -1);
                long invokeId = CommandHelper.getInvokeId(bundle, -1L);
                byte[] data = CommandHelper.getQrCodeBytes(bundle);
                // A missing expiry reads as 0.
                long expire = CommandHelper.getQrCodeExpireTime(bundle, 0);
                onGetQRCode(loginType, invokeId, data, expire);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_LOGIN_QR_CODE_SCANNED, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle bundle) {
                int loginType = CommandHelper.getLoginType(bundle, -1);
                long invokeId = CommandHelper.getInvokeId(bundle, -1L);
                onQRCodeScanned(loginType, invokeId);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_LOGIN_CANCEL, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle bundle) {
                int loginType = CommandHelper.getLoginType(bundle, -1);
                long invokeId = CommandHelper.getInvokeId(bundle, -1L);
                onLoginCancel(loginType, invokeId);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_LOGIN_FINISH, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle bundle) {
                int loginType = CommandHelper.getLoginType(bundle, -1);
                int errorCode = CommandHelper.getErrorCode(bundle, 20);
                String errMsg = CommandHelper.getErrorMessage(bundle, null);
                long invokeId = CommandHelper.getInvokeId(bundle, -1L);
                Bundle extraData = CommandHelper.getExtraData(bundle);
                int accountType = CommandHelper.getAccountType(bundle, 0);
                Parcel parcel = CommandHelper.getAccountParcel(bundle);
                // The parcel is converted and recycled before the handler runs. A missing parcel
                // gives null info.
                WrapperLoginAccountInfo info = createAccountFromParcelAndRecycle(loginType, parcel);
                onLoginFinish(loginType, invokeId, errorCode, errMsg, extraData, accountType, info);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_LOGOUT_FINISH, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle bundle) {
                int loginType = CommandHelper.getLoginType(bundle, -1);
                int errorCode = CommandHelper.getErrorCode(bundle, 20);
                String msg = CommandHelper.getErrorMessage(bundle, null);
                long invokeId = CommandHelper.getInvokeId(bundle, -1L);
                int accountType = CommandHelper.getAccountType(bundle, 0);
                Parcel parcel = CommandHelper.getAccountParcel(bundle);
                WrapperLoginAccountInfo info = createAccountFromParcelAndRecycle(loginType, parcel);
                onLogoutFinish(loginType, invokeId, errorCode, msg, accountType, info);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_REFRESH_FINISH, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle bundle) {
                int loginType = CommandHelper.getLoginType(bundle, -1);
                int errorCode = CommandHelper.getErrorCode(bundle, 20);
                String msg = CommandHelper.getErrorMessage(bundle, null);
                long invokeId = CommandHelper.getInvokeId(bundle, -1L);
                int accountType = CommandHelper.getAccountType(bundle, 0);
                Parcel parcel = CommandHelper.getAccountParcel(bundle);
                WrapperLoginAccountInfo info = createAccountFromParcelAndRecycle(loginType, parcel);
                onRefreshFinish(loginType, invokeId, errorCode, msg, accountType, info);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_REFRESH_START, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle bundle) {
                int loginType = CommandHelper.getLoginType(bundle, -1);
                long invokeId = CommandHelper.getInvokeId(bundle, -1L);
                int accountType = CommandHelper.getAccountType(bundle, 0);
                onRefreshStart(loginType, accountType, invokeId);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_LOGOUT_START, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle bundle) {
                int loginType = CommandHelper.getLoginType(bundle, -1);
                long invokeId = CommandHelper.getInvokeId(bundle, -1L);
                int accountType = CommandHelper.getAccountType(bundle, 0);
                onLogoutStart(loginType, accountType, invokeId);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_ACCOUNT_LOGIN, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle args) {
                int loginType = CommandHelper.getLoginType(args, -1);
                int accountType = CommandHelper.getAccountType(args, 0);
                Parcel parcel = CommandHelper.getAccountParcel(args);
                WrapperLoginAccountInfo info = createAccountFromParcelAndRecycle(loginType, parcel);
                onAccountLogin(loginType, accountType, info);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_ACCOUNT_LOGOUT, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle args) {
                int loginType = CommandHelper.getLoginType(args, -1);
                int accountType = CommandHelper.getAccountType(args, 0);
                Parcel parcel = CommandHelper.getAccountParcel(args);
                WrapperLoginAccountInfo info = createAccountFromParcelAndRecycle(loginType, parcel);
                onAccountLogout(loginType, accountType, info);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_ACCOUNT_REFRESH, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle args) {
                int loginType = CommandHelper.getLoginType(args, -1);
                int accountType = CommandHelper.getAccountType(args, 0);
                Parcel parcel = CommandHelper.getAccountParcel(args);
                WrapperLoginAccountInfo info = createAccountFromParcelAndRecycle(loginType, parcel);
                onAccountRefresh(loginType, accountType, info);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_ACCOUNT_OVERDUE, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle args) {
                int loginType = CommandHelper.getLoginType(args, -1);
                int accountType = CommandHelper.getAccountType(args, 0);
                Parcel parcel = CommandHelper.getAccountParcel(args);
                WrapperLoginAccountInfo info = createAccountFromParcelAndRecycle(loginType, parcel);
                onAccountOverdue(loginType, accountType, info);
                return null;
            }
        });

        registerExecutor(WrapperLoginDaemonConstants.MSG_ACCOUNT_FREEZE, new CommandExecutor() {
            @Override
            public Bundle execute(Bundle args) {
                int loginType = CommandHelper.getLoginType(args, -1);
                int accountType = CommandHelper.getAccountType(args, 0);
                Parcel parcel = CommandHelper.getAccountParcel(args);
                WrapperLoginAccountInfo info = createAccountFromParcelAndRecycle(loginType, parcel);
                onAccountFreeze(loginType, accountType, info);
                return null;
            }
        });
    }

    /**
     * Shared by the executors so every account parcel is recycled once it has been read.
     */
    private WrapperLoginAccountInfo createAccountFromParcelAndRecycle(int loginType, Parcel parcel) {
        WrapperLoginAccountInfo info = null;
        if (parcel != null) {
            info = mAccountManager.createAccountFormParcel(loginType, parcel);
            parcel.recycle();
        }
        return info;
    }

    private void registerExecutor(int msg, CommandExecutor executor) {
        // A null executor is ignored. Registering a code again replaces the earlier executor.
        if (executor == null) {
            return;
        }
        mMessage2ExecutorMap.put(msg, executor);
    }

    private void onGetQRCode(final int loginType, final long invokeId, final byte[] codes, final long expiredTime) {
        // codes is concatenated as an array, so the log shows its reference, not its contents.
        WrapperLoginLog.i(TAG, "onGetQRCode, type:" + loginType + " bytes:" + codes);
        // Messages for invoke ids ListenerManager does not accept are dropped before any decoding.
        if (!mListenerManager.isValidInvokeId(loginType, invokeId)) {
            return;
        }

        // Decoding and the event it leads to run in the Runnable passed to executeBackground.
        WrapperLoginExecutor.executeBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap qrBitmap = null;
                if (codes != null && codes.length > 0) {
                    // BitmapFactory.decodeByteArray returns null for undecodable data. A null,
                    // empty or undecodable array leads to a login failure with code 20 instead of
                    // a QR event.
                    qrBitmap = BitmapFactory.decodeByteArray(codes, 0, codes.length);
                }
                if (qrBitmap != null) {
                    mListenerManager.fireOnGetQRCodeEvent(loginType, invokeId, qrBitmap, expiredTime);
                } else {
                    mListenerManager.fireOnLoginFailureEvent(loginType, invokeId,
                            20,
                            "wrapper wx qrcode decode error",
                            null);
                }
            }
        });
    }

    private void onQRCodeScanned(int loginType, long invokeId) {
        WrapperLoginLog.i(TAG, "onQRCodeScanned, type:" + loginType);
        // Passed straight through, with no invoke-id check here.
        mListenerManager.fireOnQRCodeScannedEvent(loginType, invokeId);
    }

    private void onLoginFinish(int loginType, long invokeId, int errorCode, String errorMsg,
                               Bundle extraData, int accountType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.i(TAG, "onLoginFinish, type:" + loginType + " invokeId:" + invokeId + " code:" + errorCode
                + " msg:" + errorMsg + " exdata:" + extraData + " accountType:" + accountType + " " + info);
        // Type 1 closes the stored WX entry activity first, on success or failure.
        if (loginType == 1) {
            tryFinishWXActivity();
        }
        // Resyncs with no diff events, so listeners reading account state in their callbacks see
        // the post-login cache and only the explicit event below fires.
        syncUserAccount(false);
        if (errorCode == 0) {
            mListenerManager.fireOnLoginSuccessEvent(loginType, invokeId,
                    isMainAccount(accountType),
                    info);
        } else {
            // Failure passes the daemon's extra data through to the listener.
            mListenerManager.fireOnLoginFailureEvent(loginType, invokeId, errorCode, errorMsg, extraData);
        }
    }

    void onLogoutFinish(int loginType, long invokeId, int errorCode, String errorMsg, int accountType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.i(TAG, "onLogoutFinish, type:" + loginType + " invokeId:" + invokeId +
                " code:" + errorCode + " msg:" + errorMsg + " accountType:" + accountType + " " + info);
        // The cache is resynced before either outcome is reported.
        syncUserAccount(false);
        if (errorCode == 0) {
            mListenerManager.fireOnLogoutSuccessEvent(loginType, invokeId, isMainAccount(accountType));
        } else {
            // Invoke-id-keyed overload. The main-account flag comes before the invoke id, unlike
            // the success call above.
            mListenerManager.fireOnLogoutFailureEvent(loginType, isMainAccount(accountType), invokeId, errorCode, errorMsg);
        }
    }

    private void onRefreshFinish(int loginType, long invokeId, int errorCode, String errorMsg, int accountType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.d(TAG, "onRefreshFinish, type:" + loginType + " invokeId:" + invokeId +
                " code:" + errorCode + " msg:" + errorMsg + " accountType:" + accountType + " " + info);
        syncUserAccount(false);
        if (errorCode == 0) {
            mListenerManager.fireOnRefreshSuccessEvent(loginType, invokeId,
                    isMainAccount(accountType),
                    info);
        } else {
            // Code 4 marks that type overdue in the cache. This happens after the resync, so the
            // mark sits on top of the freshly synced entry.
            if (errorCode == 4) {
                // 如果过期了，就设置为过期
                mAccountManager.setAccountOverdue(loginType, true);
            }
            mListenerManager.fireOnRefreshFailureEvent(loginType, isMainAccount(accountType), invokeId, errorCode, errorMsg);
        }
    }

    private void onLoginStart(int loginType, long invokeId) {
        WrapperLoginLog.i(TAG, "onLoginStart : type:" + loginType + " invokeId:" + invokeId);
        // Forwarded with no state change.
        mListenerManager.fireOnLoginStartEvent(loginType, invokeId);
    }

    private void onLoginCancel(int loginType, long invokeId) {
        WrapperLoginLog.i(TAG, "onLoginCancel, type:" + loginType);
        // Like a finished login, a cancelled type-1 login closes the stored WX entry activity
        // before listeners hear about it.
        if (loginType == 1) {
            tryFinishWXActivity();
        }
        mListenerManager.fireOnLoginCancelEvent(loginType, invokeId);
    }

    void onLogoutStart(int loginType, int accountType, long invokeId) {
        WrapperLoginLog.i(TAG, "onLogoutStart, type:" + loginType + " invokeId:" + invokeId);
        // The account type is reduced to a main-account flag for listeners.
        mListenerManager.fireOnLogoutStartEvent(loginType, isMainAccount(accountType), invokeId);
    }

    void onRefreshStart(int loginType, int accountType, long invokeId) {
        WrapperLoginLog.i(TAG, "onRefreshStart, type:" + loginType + " invokeId:" + invokeId);
        mListenerManager.fireOnRefreshStartEvent(loginType, isMainAccount(accountType), invokeId);
    }

    private void onAccountLogin(int loginType, int accountType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.i(TAG, "onAccountLogin, type:" + loginType + " accountType:" + accountType + " " + info);
        // Each pushed account event resyncs the cache first. The event then carries the info from
        // the message, not from the cache.
        syncUserAccount(false);
        mListenerManager.fireOnAccountLoginEvent(loginType, isMainAccount(accountType), info);
    }

    private void onAccountRefresh(int loginType, int accountType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.i(TAG, "onAccountRefresh, type:" + loginType + " accountType:" + accountType + " " + info);
        syncUserAccount(false);
        mListenerManager.fireOnAccountRefreshEvent(loginType, isMainAccount(accountType), info);
    }

    private void onAccountLogout(int loginType, int accountType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.i(TAG, "onAccountLogout, type:" + loginType + " accountType:" + accountType + " " + info);
        syncUserAccount(false);
        // The info parsed for a logout is logged but not passed to listeners.
        mListenerManager.fireOnAccountLogoutEvent(loginType, isMainAccount(accountType));
    }

    public void onAccountOverdue(int loginType, int accountType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.i(TAG, "onAccountOverdue, type:" + loginType + " accountType:" + accountType + " " + info);
        syncUserAccount(false);
        // Same sync-then-fire order as the other pushed events.
        mListenerManager.fireOnAccountOverdueEvent(loginType, isMainAccount(accountType), info);
    }

    public void onAccountFreeze(int loginType, int accountType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.i(TAG, "onAccountFreeze, type:" + loginType + " accountType:" + accountType + " " + info);
        syncUserAccount(false);
        // Freeze events follow the same order.
        mListenerManager.fireOnAccountFreezeEvent(loginType, isMainAccount(accountType), info);
    }

    private void tryFinishWXActivity() {
        Activity activity = null;
        // Does nothing if no activity was stored or it has been collected. The reference is not
        // cleared, so a later call finishes the same activity again if it is still reachable.
        if (mWxEntryActivityRef != null) {
            activity = mWxEntryActivityRef.get();
        }
        if (activity != null) {
            activity.finish();
        }
    }


    private void checkSyncUserAccount() {
        // setValid(true) is only called in onDaemonConnected. Until then every read asks the
        // daemon, though a matching timestamp ends the sync early.
        if (mAccountManager.isValid()) {
            return;
        }
        // The result is ignored, so a failed sync leaves the cache as it was and the next read
        // tries again.
        syncUserAccount(false);
    }

    private boolean isMainAccount(int accountType) {
        // Used for daemon replies and messages. The diff path uses CommandHelper.isMainAccount
        // instead.
        return accountType == WrapperAccountPattern.ACCOUNT_MAIN;
    }

    private boolean isValidLoginType(int loginType) {
        // Only -1 is rejected, so a type with no registered creator still passes.
        return loginType != -1;
    }
}
