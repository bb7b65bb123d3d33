/*
 * Keeps login accounts in memory, one per registered login type, together with a pattern that
 * records the main type and the bound types. While the cache is not valid, getters called with
 * isCache true read from WrapperLoginDataStore instead of memory. Each change on the master side
 * raises a timestamp, and getSyncData compares that timestamp with the client's to choose between
 * an empty reply and a full snapshot. A slave never raises the timestamp itself; it only takes one
 * through setTimeStamp. Changes to the pattern and the timestamp happen while holding this
 * object's lock.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class AccountManager {
    private static final String TAG = "AccountManager";
    /**
     * Entries exist only for types given to registerAccountInfoType; updates for any other type
     * are dropped.
     */
    private ConcurrentHashMap<Integer, AccountData> mType2AccountMap = new ConcurrentHashMap<>(4);
    private WrapperAccountPattern mAccountPattern = new WrapperAccountPattern();
    /**
     * Volatile so the disk fallback check sees the latest value without taking the lock.
     */
    private volatile boolean mValid = false;
    /**
     * Starts at -1, and the first change on the master moves it to 0.
     */
    private long mTimeStamp = -1;
    private boolean mSlave = false;

    /**
     * When the client's timestamp already matches, both the pattern and the list are null, meaning
     * there is nothing new to take.
     */
    static class SyncData {
        private WrapperAccountPattern mPattern;
        private List<WrapperAccount> mAccountList;
        private long mTimeStamp;

        public SyncData(WrapperAccountPattern pattern, List<WrapperAccount> accountList, long timestamp) {
            mPattern = pattern;
            mAccountList = accountList;
            mTimeStamp = timestamp;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

        public WrapperAccountPattern getAccountPattern() {
            return mPattern;
        }

        public List<WrapperAccount> getWrapperAccounts() {
            return mAccountList;
        }
    }

    /**
     * Holds the current account for one login type and the creator that rebuilds such an account
     * from a Parcel; its account methods lock on the AccountData itself.
     */
    static class AccountData {
        private int mLoginType;
        private WrapperLoginAccountInfo mAccount;
        private Parcelable.Creator<?> mAccountCreator;

        public AccountData(final int loginType, final Parcelable.Creator<?> accountCreator) {
            mLoginType = loginType;
            mAccountCreator = accountCreator;
        }

        public int getLoginType() {
            return mLoginType;
        }

        public synchronized void setAccountOverdue(boolean overdue) {
            if (mAccount != null) {
                mAccount.setOverdue(overdue);
            }
        }

        public synchronized void setUserAccount(WrapperLoginAccountInfo wrapperLoginAccountInfo) {
            mAccount = wrapperLoginAccountInfo;
        }

        public synchronized WrapperLoginAccountInfo getUserAccount() {
            if (mAccount == null) {
                return null;
            }

            // 对输出的类进行封装，防止使用者修改数据
            return (WrapperLoginAccountInfo)mAccount.clone();
        }

        public WrapperLoginAccountInfo createAccountFromParcel(Parcel parcel) {
            if (parcel == null) {
                return null;
            }

            // The creator must produce a WrapperLoginAccountInfo, or this cast throws
            // ClassCastException.
            return (WrapperLoginAccountInfo) mAccountCreator.createFromParcel(parcel);
        }
    }

    public AccountManager(final boolean isSlave) {
        mSlave = isSlave;
    }

    /**
     * 注册一个要支持的登录类型信息
     */
    public void registerAccountInfoType(int type, Parcelable.Creator wrapperLoginAccountInfoCreator) {
        // Registering a type again replaces its entry and discards any account already stored for
        // it.
        mType2AccountMap.put(type, new AccountData(type, wrapperLoginAccountInfoCreator));
    }

    public List<Integer> getAccountInfoTypes() {
        List<Integer> resultList = new ArrayList<>();
        // Returns a new list, so callers may change it; its order follows the map's iteration and
        // is not sorted.
        resultList.addAll(((AbstractMap<Integer, AccountData>) mType2AccountMap).keySet());
        return resultList;
    }

    public long getTimeStamp() {
        synchronized (this) {
            return mTimeStamp;
        }
    }

    /**
     * Only a slave takes a timestamp from outside; on the master the call does nothing.
     */
    public void setTimeStamp(long timeStamp) {
        synchronized (this) {
            if (mSlave) {
                mTimeStamp = timeStamp;
            }
        }
    }

    /**
     * 获取所有的登录用户，主登录用户排列在第一个
     */
    public List<WrapperAccount> getAllUserAccounts(boolean isCache) {
        WrapperLoginLog.i(TAG, "getAllUserAccounts, readdisk:" + isCache);
        List<WrapperAccount> accounts = new ArrayList<>();
        // Disk fallback returns what the store gives directly, without the ordering and null
        // handling used for the in-memory path.
        if (!isValid() && isCache) {
            return WrapperLoginDataStore.readAllAccounts();
        }

        synchronized (this) {
            // 从内存中获取
            WrapperAccount mainAccount = getMainUserAccount(false);
            if (mainAccount != null && mainAccount.getUserAccount() != null) {
                accounts.add(mainAccount);
            }

            checkAccountPatternNotNull();
            List<Integer> types = mAccountPattern.getBindLoginTypes();
            if (types != null) {
                for (Integer type : types) {
                    // Calls back into a method that takes the same lock; Java monitors are
                    // reentrant, so this does not deadlock.
                    WrapperAccount account = getUserAccount(type, false);
                    if (account != null && account.getUserAccount() != null) {
                        accounts.add(account);
                    }
                }
            }

            // Gives null rather than an empty list when no account has info.
            return (accounts.size() > 0) ? accounts : null;
        }
    }

    /**
     * 获取同步数据，主要是给slave进程使用
     */
    @NonNull
    public SyncData getSyncData(long clientTimeStamp, boolean isCache) {
        WrapperLoginLog.i(TAG, "getSyncData, timestamp:" + clientTimeStamp + " readdisk:" + isCache);
        synchronized (this) {
            long timestamp = getTimeStamp();
            // For example, with the master at 5, a client sending 5 gets SyncData(null, null, 5),
            // while a client sending 3 gets the full accounts and pattern with timestamp 5.
            if (clientTimeStamp == timestamp) {
                return new SyncData(null, null, timestamp);
            }

            // With isCache true and the cache invalid, accounts and pattern come from disk while
            // the timestamp still comes from memory.
            List<WrapperAccount> allUsers = getAllUserAccounts(isCache);
            WrapperAccountPattern pattern = getAccountPattern(isCache);
            return new SyncData(pattern, allUsers, timestamp);
        }
    }

    public WrapperAccountPattern getAccountPattern(boolean isCache) {
        if (!isValid() && isCache) {
            WrapperAccountPattern pattern = WrapperLoginDataStore.readAccountPattern();
            if (pattern == null) {
                pattern = new WrapperAccountPattern();
            }

            return pattern;
        }

        synchronized (this) {
            checkAccountPatternNotNull();
            // Returns a clone, so callers cannot change the shared pattern.
            return (WrapperAccountPattern)mAccountPattern.clone();
        }
    }

    public boolean isValid() {
        return mValid;
    }

    /**
     * 判断是否是主登录用户
     */
    public boolean isMainLoginType(int type, boolean isCache) {
        if (!isValid() && isCache) {
            WrapperAccountPattern pattern = WrapperLoginDataStore.readAccountPattern();
            // A missing pattern on disk counts as not main.
            return (pattern != null) && pattern.isMainLoginType(type);
        }
        synchronized (this) {
            checkAccountPatternNotNull();
            return mAccountPattern.isMainLoginType(type);
        }
    }

    /**
     * 判断是否是辅助登录用户
     */
    public boolean isBindLoginType(int type, boolean isCache) {
        if (!isValid() && isCache) {
            WrapperAccountPattern pattern = WrapperLoginDataStore.readAccountPattern();
            return (pattern != null) && pattern.containBindLoginType(type);
        }
        synchronized (this) {
            checkAccountPatternNotNull();
            return mAccountPattern.containBindLoginType(type);
        }
    }

    public void setValid(boolean valid) {
        WrapperLoginLog.i(TAG, "setValid:" + valid);
        mValid = valid;
    }

    public void setAccountOverdue(int loginType, boolean overdue) {
        WrapperLoginLog.i(TAG, "setAccountOverdue, type:" + loginType + " overdue:" + overdue);
        AccountData data = mType2AccountMap.get(loginType);
        if (data == null) {
            return;
        }

        synchronized (this) {
            data.setAccountOverdue(overdue);
            // Marking an account overdue counts as a change, so slaves will resync.
            tryUpdateTimeStamp();
        }
    }

    /**
     * Only the master raises the version, so master and slave timestamps stay comparable.
     */
    private void tryUpdateTimeStamp() {
        synchronized (this) {
            if (!mSlave) {
                ++mTimeStamp;
            }
        }
    }

    /**
     * 获取主登录用户
     */
    public WrapperAccount getMainUserAccount(boolean isCache) {
        WrapperLoginLog.d(TAG, "getMainUserAccount:" + isCache);
        if (!isValid() && isCache) {
            return loadMainUserAccount();
        }

        synchronized (this) {
            checkAccountPatternNotNull();
            int loginType = mAccountPattern.getMainLoginType();
            // -1 means no main login type has been set.
            if (loginType == -1) {
                WrapperLoginLog.d(TAG, "getMainUserAccount, type is none.");
                return null;
            }

            AccountData data = mType2AccountMap.get(loginType);
            if (data == null) {
                return null;
            }

            WrapperLoginAccountInfo info = data.getUserAccount();
            if (info == null) {
                WrapperLoginLog.e(TAG, "getMainUserAccount, type is valid, but has no account info.");
                return null;
            }

            return new WrapperAccount(loginType, WrapperAccountPattern.ACCOUNT_MAIN, info);
        }
    }

    public int getMainLoginType(boolean isCache) {
        if (!isValid() && isCache) {
            WrapperAccountPattern pattern = WrapperLoginDataStore.readAccountPattern();
            return (pattern == null) ? -1 : pattern.getMainLoginType();
        }

        synchronized (this) {
            checkAccountPatternNotNull();
            return mAccountPattern.getMainLoginType();
        }
    }

    /**
     * 获取用户帐号
     */
    public WrapperAccount getUserAccount(int loginType, boolean isCache) {
        WrapperLoginLog.d(TAG, "getUserAccount, type:" + loginType + " readdisk:" + isCache);
        // -1 is the "no type" value and returns null before any lookup.
        if (loginType == -1) {
            return null;
        }

        if (!isValid() && isCache) {
            return loadUserAccount(loginType);
        }

        synchronized (this) {
            AccountData data = mType2AccountMap.get(loginType);
            if (data == null) {
                return null;
            }

            checkAccountPatternNotNull();
            int accountType;
            // A type is classed as main first and bound second, so a type that the pattern lists
            // as both is reported as main (1).
            if (mAccountPattern.isMainLoginType(loginType)) {
                accountType = 1;
            } else if (mAccountPattern.containBindLoginType(loginType)) {
                accountType = 2;
            } else {
                WrapperLoginLog.e(TAG, "getUserAccount, has no account.");
                return null;
            }

            // Unlike getMainUserAccount, this can return a WrapperAccount whose info is null;
            // getAllUserAccounts filters such entries out.
            WrapperLoginAccountInfo info = data.getUserAccount();
            return new WrapperAccount(loginType, accountType, info);
        }
    }

    public WrapperLoginAccountInfo createAccountFormParcel(int type, Parcel parcel) {
        AccountData data = mType2AccountMap.get(type);
        if (data == null) {
            return null;
        }

        return data.createAccountFromParcel(parcel);
    }

    public void updateCache(WrapperAccountPattern accountPattern, int type, WrapperLoginAccountInfo info) {
        WrapperLoginLog.i(TAG, "updateCache, type: " + type + " accountPattern:" + accountPattern + info);
        synchronized (this) {
            // For a type that was never registered, the account is not stored, yet the pattern is
            // still replaced and the timestamp raised.
            AccountData data = mType2AccountMap.get(type);
            if (data != null) {
                data.setUserAccount(info);
            }

            // The pattern is replaced as a whole rather than merged; null becomes a new empty
            // pattern.
            mAccountPattern = accountPattern;
            if (mAccountPattern == null) {
                mAccountPattern = new WrapperAccountPattern();
            }

            tryUpdateTimeStamp();
            WrapperLoginLog.i(TAG, "updateCache finish, pattern: " + mAccountPattern + " timestamp:" + mTimeStamp);
        }
    }

    public void updateCache(int loginType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.d(TAG, "updateUserAccount, type: " + loginType + info);
        AccountData data = mType2AccountMap.get(loginType);
        if (data == null) {
            return;
        }

        synchronized (this) {
            data.setUserAccount(info);
            tryUpdateTimeStamp();
            WrapperLoginLog.i(TAG, "updateCache finish, pattern: " + mAccountPattern + " timestamp:" + mTimeStamp);
        }
    }

    public boolean updateCache(int loginType, int accountType, WrapperLoginAccountInfo info) {
        WrapperLoginLog.d(TAG, "updateCache, type: " + loginType + " accountType:" + accountType + info);
        // The map lookup runs outside the lock because ConcurrentHashMap lookups are thread-safe
        // by themselves.
        AccountData data = mType2AccountMap.get(loginType);
        if (data == null) {
            return false;
        }

        synchronized (this) {
            data.setUserAccount(info);
            tryUpdateTimeStamp();
            checkAccountPatternNotNull();
            // The account and the timestamp are already updated before this call, so a false
            // result from updatePattern does not undo them.
            boolean ret = mAccountPattern.updatePattern(loginType, accountType);
            WrapperLoginLog.i(TAG, "updateCache finish, pattern: " + mAccountPattern + " timestamp:" + mTimeStamp + " ret:" + ret);
            return ret;
        }
    }

    /**
     * Must be called while holding this object's lock, as every caller shown does, because it may
     * replace the shared pattern.
     */
    private void checkAccountPatternNotNull() {
        if (mAccountPattern == null) {
            mAccountPattern = new WrapperAccountPattern();
        }
    }

    /**
     * Static and reads straight from disk, ignoring the in-memory cache and the valid flag.
     */
    public static WrapperAccount loadUserAccount(int type) {
        WrapperLoginLog.i(TAG, "loadUserAccount, type:" + type);
        return WrapperLoginDataStore.readAccount(type);
    }

    public static WrapperAccount loadMainUserAccount() {
        WrapperLoginLog.i(TAG, "loadMainUserAccount start");
        return WrapperLoginDataStore.readMainAccount();
    }
}
