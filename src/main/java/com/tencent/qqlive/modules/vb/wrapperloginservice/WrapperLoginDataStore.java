/*
 * Stores the wrapper account pattern and the PB header record in WrapperLoginStorage, and reports
 * back to a listener whether each write call stored both. Each write call queues a StoreRequest.
 * Storage callbacks for the two registered keys are credited to the oldest queued request, one
 * half per key. A request leaves the queue, and the listener hears success or failure, once both
 * halves have a result. A half whose stored data already matches is marked successful without
 * writing. Static readers rebuild accounts from the stored pattern and from per-login-type JSON
 * records.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginKVListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class WrapperLoginDataStore implements IVBLoginKVListener {
    private final static String TAG = "WrapperLoginDataStore";
    private IWrapperLoginDataStoreListener mListener = null;
    /**
     * FIFO of pending write requests, guarded by synchronizing on the list itself. Callbacks carry
     * only a key, so they are paired with requests by order alone and always update the head.
     */
    private LinkedList<WrapperLoginDataStore.StoreRequest> mRequestList = new LinkedList<>();

    /**
     * Key of the stored pattern JSON, and one of the two keys whose update callbacks this class
     * subscribes to.
     */
    protected final static String KEY_ACCOUNT_PATTERN = "vb_wrapperloginservice_account_type";
    /**
     * getLoginServiceAccountKey appends the login type to this prefix, so type 1 is read from
     * "vb_loginservice_1".
     */
    private static final String KEY_ACCOUNT_PREFIX = "vb_loginservice_";

    /**
     * The storage callbacks for the header key and the pattern key are subscribed only when a
     * listener is supplied.
     */
    public WrapperLoginDataStore(IWrapperLoginDataStoreListener listener) {
        mListener = listener;
        if (mListener != null) {
            WrapperLoginStorage.registerListener(PBHeaderRecorder.getPbHeaderInfoKey(), this);
            WrapperLoginStorage.registerListener(KEY_ACCOUNT_PATTERN, this);
        }
    }

    /**
     * A null main account still goes through, with null account info for the header. A non-main
     * account returns before anything is queued, so no callback or notification follows. The
     * values type and ext are only echoed back to the listener.
     */
    public void writeAccountPatternAndPbHeader(long sessionId, int type, WrapperAccountPattern newPattern, WrapperAccount mainWrapperAccount, @Nullable WrapperAccount bindAccount, boolean needNotify, Object ext) {
        WrapperLoginLog.i(TAG, "writeAccountPatternAndPbHeader, sessionId:" + sessionId + " accountpattern:" + newPattern + " account:" + mainWrapperAccount + " bindAccount:" + bindAccount);
        WrapperLoginAccountInfo accountInfo = null;
        if (mainWrapperAccount != null) {
            if (!mainWrapperAccount.isMainAccount()) {
                WrapperLoginLog.e(TAG, "writeAccountTypeAndPbHeader error : NOT main account!! ");
                return ;
            }
            accountInfo = mainWrapperAccount.getUserAccount();
        }
        WrapperLoginAccountInfo bindUserAccountInfo = bindAccount != null ? bindAccount.getUserAccount() : null;

        // 检查当前内容，相同则不写入
        WrapperAccountPattern currentPattern = readAccountPattern();
        PBHeaderRecorder.PBHeaderInfo pbHeaderInfo = PBHeaderRecorder.readPbHeaderInfo();
        WrapperLoginLog.i(TAG, "writeAccountTypeAndPbHeader,  storePattern:" + currentPattern + " storeInfo:" + pbHeaderInfo);
        // The request is queued before either write is issued, so a storage callback fired by
        // those writes finds it in the queue.
        StoreRequest request = new StoreRequest(sessionId, type, ext, needNotify);
        addStoreRequest(request);

        if (WrapperAccountPattern.isSameData(newPattern, currentPattern)) {
            // 没有新值，则为成功，不写入了
            request.setAccountStoreResult(true);
            WrapperLoginLog.i(TAG,"writeAccountTypeAndPbHeader, is same pattern.");
        } else {
            // A null pattern reaches storage as a null string.
            writeAccountPattern(newPattern != null ? newPattern.toJSON() : null);
        }

        // Success is reported here without any storage callback only when the pattern was also
        // unchanged. If the pattern write was issued, the request stays queued until the pattern
        // key's callback completes it.
        if (PBHeaderRecorder.isSameData(accountInfo, bindUserAccountInfo, pbHeaderInfo)) {
            // 没有新值，则为成功，不写入了
            request.setPBStoreResult(true);
            WrapperLoginLog.i(TAG,"writeAccountTypeAndPbHeader, is same info.");
            // 重新通知一次成功，让当前处理都通过
            if (request.isStoreSuccess()) {
                // Removed by object rather than from the head, since older requests may still be
                // waiting for their callbacks.
                synchronized (mRequestList) {
                    mRequestList.remove(request);
                }
                if (request.needNotify() && mListener != null) {
                    mListener.onDataStoreSuccess(request.getSessionId(), request.getType(), request.getExtra());
                }
            }
        } else {
            // The boolean result is ignored, and the outcome arrives later through the header
            // key's callback.
            writePBHeaderKV(accountInfo, bindUserAccountInfo);
        }

        WrapperLoginLog.i(TAG, "writeAccountTypeAndPbHeader finsished, sessionId:" + sessionId);
    }

    /**
     * Marks the head request's half for the matching key as successful, and runs the completion
     * check for any key. With pattern FAIL from an earlier callback and header SUCC now, the
     * request is finished but not successful, so failure is reported.
     */
    @Override
    public void onValueUpdateSuccess(String key, Object oldValue) {
        WrapperLoginLog.i(TAG, "onValueUpdateSuccess, key:" + key + " value:" + oldValue);
        StoreRequest request = getFirstRequest();
        if (request == null) {
            WrapperLoginLog.i(TAG, "onValueUpdateSuccess, request is null.");
            return;
        }
        if (PBHeaderRecorder.getPbHeaderInfoKey().equals(key)) {
            request.setPBStoreResult(true);
        } else if (KEY_ACCOUNT_PATTERN.equals(key)) {
            request.setAccountStoreResult(true);
        }

        if (request.isStoreSuccess()) {
            removeFirstRequest();
            if (request.needNotify()) {
                mListener.onDataStoreSuccess(request.getSessionId(), request.getType(), request.getExtra());
            }
        } else if (request.isStoreFinished()) {
            removeFirstRequest();
            if (request.needNotify()) {
                mListener.onDataStoreFailure(request.getSessionId(), request.getType(), request.getExtra());
            }
        }
    }

    /**
     * Marks the matching half as failed, but the request stays at the head until the other half
     * also has a result, so failure is reported only once both keys have answered.
     */
    @Override
    public void onValueUpdateFailure(String key) {
        WrapperLoginLog.i(TAG, "onValueUpdateFailure, key:" + key);
        StoreRequest request = getFirstRequest();
        if (request == null) {
            WrapperLoginLog.i(TAG, "onValueUpdateFailure, request is null.");
            return;
        }
        if (PBHeaderRecorder.getPbHeaderInfoKey().equals(key)) {
            request.setPBStoreResult(false);
        } else if (KEY_ACCOUNT_PATTERN.equals(key)) {
            request.setAccountStoreResult(false);
        }
        if (request.isStoreFinished()) {
            removeFirstRequest();
            if (request.needNotify()) {
                mListener.onDataStoreFailure(request.getSessionId(), request.getType(), request.getExtra());
            }
        }
    }

    /**
     * A missing or empty stored string gives null. Otherwise the returned pattern is whatever
     * fromJSON filled in.
     */
    public static WrapperAccountPattern readAccountPattern() {
        String content = WrapperLoginStorage.getString(KEY_ACCOUNT_PATTERN, null);
        WrapperLoginLog.i(TAG, "readAccountPattern, pattern:" + content);
        if (TextUtils.isEmpty(content)) return null;
        WrapperAccountPattern pattern = new WrapperAccountPattern();
        pattern.fromJSON(content);
        return pattern;
    }

    /**
     * Returns null when no pattern is stored, when the main type is -1, or when the record for
     * that type is missing or unparsable.
     */
    public static WrapperAccount readMainAccount() {
        WrapperLoginLog.i(TAG, "readMainAccount start");
        WrapperAccountPattern pattern = readAccountPattern();
        if (pattern == null) {
            return null;
        }
        int currentMainLoginType = pattern.getMainLoginType();
        // -1: invalid login type
        if (currentMainLoginType == -1) {
            return null;
        }

        WrapperLoginAccountInfo accountInfo = readAccountFromLoginService(currentMainLoginType);
        WrapperLoginLog.i(TAG, "readMainAccount:" + accountInfo);
        if (accountInfo == null) return null;

        // 1: main account
        return new WrapperAccount(currentMainLoginType, WrapperAccountPattern.ACCOUNT_MAIN, accountInfo);
    }

    /**
     * The type must be the pattern's main type or one of its bind types. With main 0 and binds
     * [1], readAccount(1) reads "vb_loginservice_1" and returns an ACCOUNT_BIND account.
     */
    @Nullable
    public static WrapperAccount readAccount(int loginType) {
        WrapperLoginLog.i(TAG, "readAccount, type:" + loginType);
        if (loginType == -1)
            return null;
        WrapperAccountPattern pattern = readAccountPattern();
        if (pattern == null)
            return null;
        int accountType = WrapperAccountPattern.ACCOUNT_NONE;
        if(pattern.isMainLoginType(loginType)) {
            // main account
            accountType = WrapperAccountPattern.ACCOUNT_MAIN;
        } else if (pattern.containBindLoginType(loginType)) {
            // bind account
            accountType = WrapperAccountPattern.ACCOUNT_BIND;
        }
        if (accountType == WrapperAccountPattern.ACCOUNT_NONE)
            return null;

        WrapperLoginAccountInfo accountInfo = readAccountFromLoginService(loginType);
        WrapperLoginLog.d(TAG, "readAccount:" + accountInfo);
        if (accountInfo == null) return null;

        return new WrapperAccount(loginType, accountType, accountInfo);
    }

    /**
     * Only types 0 and 1 have a record class, so any other type gives null. A record whose
     * fromJSON returns false is also dropped. Content may be null when the key is not stored.
     */
    private static WrapperLoginAccountInfo createAccountFromJson(int loginType, String content) {
        WrapperLoginAccountInfo accountInfo = null;
        boolean isFromJson = false;

        // 1: WeChat, 0: QQ
        if (loginType == 1) {
            accountInfo = new WrapperLoginWXAccountInfo();
            isFromJson = accountInfo.fromJSON(content);
        } else if (loginType == 0) {
            accountInfo = new WrapperLoginQQAccountInfo();
            isFromJson = accountInfo.fromJSON(content);
        }

        if (!isFromJson) {
            accountInfo = null;
        }
        return accountInfo;
    }

    /**
     * Main account first, then bind accounts in the pattern's list order. Types with no readable
     * record are skipped. A stored pattern that yields no accounts gives null, not an empty list.
     */
    @Nullable
    public static List<WrapperAccount> readAllAccounts() {
        WrapperLoginLog.i(TAG, "readAllAccounts start");
        WrapperAccountPattern pattern = readAccountPattern();
        if (pattern == null) {
            WrapperLoginLog.i(TAG, "readAllAccounts pattern is null");
            return null;
        }
        List<WrapperAccount> accounts = new ArrayList<>();
        int mainLoginType = pattern.getMainLoginType();
        WrapperLoginAccountInfo mainInfo = readAccountFromLoginService(mainLoginType);
        if (mainInfo != null) {
            accounts.add(new WrapperAccount(mainLoginType, WrapperAccountPattern.ACCOUNT_MAIN, mainInfo));
        }

        List<Integer> binTypeList = pattern.getBindLoginTypes();
        if (binTypeList != null) {
            for (int bindType : binTypeList) {
                WrapperLoginAccountInfo accountInfo = readAccountFromLoginService(bindType);
                if (accountInfo != null) {
                    accounts.add(new WrapperAccount(bindType, WrapperAccountPattern.ACCOUNT_BIND, accountInfo));
                }
            }
        }

        if (accounts.size() > 0) return accounts;
        return null;
    }

    /**
     * Type -1 returns before any storage read. Other types read the prefixed key with a null
     * default and parse it.
     */
    private static WrapperLoginAccountInfo readAccountFromLoginService(int loginType) {
        if (loginType == -1) return null;
        String accountInfoKey = getLoginServiceAccountKey(loginType);
        String content = WrapperLoginStorage.getString(accountInfoKey, null);
        WrapperLoginLog.d(TAG, "readAccountFromLoginService, type:" + loginType + " hasJson:" + !TextUtils.isEmpty(content));
        WrapperLoginAccountInfo accountInfo = createAccountFromJson(loginType, content);

        return accountInfo;
    }

    private void writeAccountPattern(String pattern) {
        WrapperLoginLog.i(TAG, "writeAccountPattern:" + pattern);
        WrapperLoginStorage.putString(KEY_ACCOUNT_PATTERN, pattern);
    }

    private boolean writePBHeaderKV(IVBLoginBaseAccountInfo accountInfo, IVBLoginBaseAccountInfo bindAccountInfo) {
        return PBHeaderRecorder.writePBHeaderInfo(accountInfo, bindAccountInfo);
    }

    /**
     * Runs under the same lock as the head read and removal, so callbacks on other threads see a
     * consistent queue.
     */
    private void addStoreRequest(@NonNull  StoreRequest request) {
        synchronized (mRequestList) {
            mRequestList.add(request);
            WrapperLoginLog.i(TAG, "addStoreRequest:"  + mRequestList.size());
        }
    }

    /**
     * Returns the head without removing it. Callers update its results outside the lock.
     */
    private StoreRequest getFirstRequest() {
        synchronized (mRequestList) {
            if (mRequestList.size() > 0) {
                return mRequestList.getFirst();
            }
            return null;
        }
    }

    /**
     * Drops the head only if the queue is non-empty.
     */
    private StoreRequest removeFirstRequest() {
        synchronized (mRequestList) {
            if (mRequestList.size() > 0) {
                mRequestList.removeFirst();
            }
            WrapperLoginLog.i(TAG, "removeFirstRequest:" + mRequestList.size());
        }
        return null;
    }

    protected static String getLoginServiceAccountKey(int loginType) {
        return KEY_ACCOUNT_PREFIX + loginType;
    }

    /**
     * Holds the outcome of one write call as two tri-state results, one for the PB header and one
     * for the pattern. Each starts at RESULT_NONE, and a later setter call overwrites an earlier
     * one. The request is finished when neither result is NONE, and successful when both are SUCC.
     */
    static class StoreRequest {
        private static final int RESULT_NONE = 0;
        private static final int RESULT_SUCC = 1;
        private static final int RESULT_FAIL = 2;
        private long mSessionId;
        private int mType;
        private boolean mNotify = false;
        private int mPbResult = RESULT_NONE;
        private int mAccountResult = RESULT_NONE;
        private Object mExtra;

        public StoreRequest(long sessionId, int type, Object extra, boolean needNotify) {
            mSessionId = sessionId;
            mType = type;
            mNotify = needNotify;
            mExtra = extra;
        }

        public Object getExtra() {
            return mExtra;
        }

        public void setPBStoreResult(boolean isSucc) {
            if (isSucc) {
                mPbResult = RESULT_SUCC;
            } else {
                mPbResult = RESULT_FAIL;
            }
        }

        public void setAccountStoreResult(boolean isSucc) {
            if (isSucc) {
                mAccountResult = RESULT_SUCC;
            } else {
                mAccountResult = RESULT_FAIL;
            }
        }

        public boolean isStoreFinished() {
            return mPbResult != RESULT_NONE && mAccountResult != RESULT_NONE;
        }

        public boolean isStoreSuccess() {
            return mPbResult == RESULT_SUCC && mAccountResult == RESULT_SUCC;
        }

        public long getSessionId() {
            return mSessionId;
        }

        public int getType() {
            return mType;
        }

        public boolean needNotify() {
            return mNotify;
        }
    }

    /**
     * Receives the sessionId, type and extra passed to writeAccountPatternAndPbHeader, unchanged,
     * and only for requests created with needNotify set.
     */
    interface IWrapperLoginDataStoreListener {
        void onDataStoreSuccess(long sessionId, int type, Object extra);

        void onDataStoreFailure(long sessionId, int type, Object extra);
    }

}
