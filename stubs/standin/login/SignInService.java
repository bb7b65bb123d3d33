// Stand-in for the QQ and WeChat sign-in SDKs behind the app's atomic login service (IVBLoginService): a sign-in
// always succeeds at once for the two known login types (0 QQ, 1 WeChat) and fails for any other. The account is
// made from the type (open id and tokens fresh per sign-in, two-hour token lifetime), kept in memory and written
// as JSON into the login storage under "vb_loginservice_<type>", where the wrapper login service reads it back;
// a new process's service takes its accounts back from there.
// Refresh renews the tokens; logout removes the account. Callbacks come on the main thread, as from the SDKs.
package standin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginAccountListener;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginEventListener;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginService;
import com.tencent.qqlive.modules.vb.loginservice.IVBLogoutEventListener;
import com.tencent.qqlive.modules.vb.loginservice.IVBRefreshEventListener;
import com.tencent.qqlive.modules.vb.wrapperloginservice.WrapperLoginStorage;
import com.tencent.raft.raftframework.RAApplicationContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SignInService implements IVBLoginService {
    public static final int TYPE_QQ = 0;
    public static final int TYPE_WX = 1;
    public static final int ERR_UNKNOWN_TYPE = 1001;
    public static final int ERR_NOT_LOGIN = 1002;
    private static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;
    private static final String KEY_PREFIX = "vb_loginservice_";

    private final Map<Integer, Account> mAccounts = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<IVBLoginAccountListener> mListeners = new CopyOnWriteArrayList<>();
    private final AtomicLong mSession = new AtomicLong(1000);
    private final Handler mMain = new Handler(Looper.getMainLooper());

    @Override
    public long login(int loginType, int priority, boolean needCache, IVBLoginEventListener listener) {
        long sessionId = mSession.incrementAndGet();
        mMain.post(() -> {
            listener.onLoginStart(sessionId, loginType);
            if (loginType != TYPE_QQ && loginType != TYPE_WX) {
                listener.onLoginFailure(sessionId, loginType, ERR_UNKNOWN_TYPE, "unknown login type " + loginType,
                        new Bundle());
                return;
            }
            Account account = Account.signIn(loginType);
            mAccounts.put(loginType, account);
            store(loginType, account);
            listener.onLoginSuccess(sessionId, loginType, account);
            for (IVBLoginAccountListener l : mListeners) {
                l.onAccountLogin(loginType, account);
            }
        });
        return sessionId;
    }

    @Override
    public long refresh(int loginType, int priority, IVBRefreshEventListener listener) {
        long sessionId = mSession.incrementAndGet();
        mMain.post(() -> {
            listener.onRefreshStart(sessionId, loginType);
            Account old = account(loginType);
            if (old == null) {
                listener.onRefreshFailure(sessionId, loginType, ERR_NOT_LOGIN, "not signed in");
                return;
            }
            Account account = old.renewed();
            mAccounts.put(loginType, account);
            store(loginType, account);
            listener.onRefreshSuccess(sessionId, loginType, account);
            for (IVBLoginAccountListener l : mListeners) {
                l.onAccountRefresh(loginType, account);
            }
        });
        return sessionId;
    }

    @Override
    public long logout(int loginType, IVBLogoutEventListener listener) {
        long sessionId = mSession.incrementAndGet();
        mMain.post(() -> {
            listener.onLogoutStart(sessionId, loginType);
            if (account(loginType) == null) {
                listener.onLogoutFailure(sessionId, loginType, ERR_NOT_LOGIN, "not signed in");
                return;
            }
            mAccounts.remove(loginType);
            store(loginType, null);
            listener.onLogoutSuccess(sessionId, loginType);
            for (IVBLoginAccountListener l : mListeners) {
                l.onAccountLogout(loginType);
            }
        });
        return sessionId;
    }

    @Override
    public IVBLoginBaseAccountInfo getLoginAccountInfo(int loginType) {
        return account(loginType);
    }

    /** The signed-in account of the type: kept in memory, else the one stored (by an earlier process). */
    private Account account(int loginType) {
        Context context = RAApplicationContext.getGlobalContext().getContext();
        String stored = context == null || mAccounts.containsKey(loginType) ? null
                : context.getSharedPreferences(WrapperLoginStorage.FILE_NAME, Context.MODE_PRIVATE)
                        .getString(KEY_PREFIX + loginType, null);
        if (stored != null) {
            mAccounts.put(loginType, Account.fromJSON(stored));
        }
        return mAccounts.get(loginType);
    }

    @Override
    public void handleWXIntent(Activity activity, Intent intent) {
        // The WeChat sign-in here finishes without a round trip through the WeChat app.
    }

    @Override
    public void registerListener(IVBLoginAccountListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void unregisterListener(IVBLoginAccountListener listener) {
        mListeners.remove(listener);
    }

    private static void store(int loginType, Account account) {
        Context context = RAApplicationContext.getGlobalContext().getContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(WrapperLoginStorage.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PREFIX + loginType, account == null ? null : account.toJSON()).commit();
    }

    /** A signed-in account of the stand-in. */
    static final class Account implements com.tencent.qqlive.modules.vb.loginservice.IVBLoginQQAccountInfo,
            com.tencent.qqlive.modules.vb.loginservice.IVBLoginWXAccountInfo {
        final int type;
        final String openId;
        final String accessToken;
        final String refreshToken;
        final long expireTime;
        final long createTime;
        final long videoUserId;

        private Account(int type, String openId, long videoUserId, long now) {
            this(type, openId, videoUserId, UUID.randomUUID().toString().replace("-", ""),
                    UUID.randomUUID().toString().replace("-", ""), now, now + TOKEN_LIFETIME_MS);
        }

        private Account(int type, String openId, long videoUserId, String accessToken, String refreshToken,
                long createTime, long expireTime) {
            this.type = type;
            this.openId = openId;
            this.videoUserId = videoUserId;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.createTime = createTime;
            this.expireTime = expireTime;
        }

        static Account fromJSON(String stored) {
            try {
                JSONObject json = new JSONObject(stored);
                return new Account(json.getInt("accountType"), json.getString("openId"), json.getLong("videoUserId"),
                        json.getString("accessToken"), json.getString("refreshToken"),
                        json.getLong("videoCreateTime"), json.getLong("videoExpireTime"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        static Account signIn(int type) {
            String openId = (type == TYPE_QQ ? "qq_" : "wx_") + UUID.randomUUID().toString().substring(0, 8);
            return new Account(type, openId, Math.abs((long) openId.hashCode()), System.currentTimeMillis());
        }

        Account renewed() {
            return new Account(type, openId, videoUserId, System.currentTimeMillis());
        }

        String toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("accountType", type);
                json.put("openId", openId);
                json.put("accessToken", accessToken);
                json.put("refreshToken", refreshToken);
                json.put("nickName", getNickName());
                json.put("headImgUrl", "");
                json.put("videoUserId", videoUserId);
                json.put("videoSessionKey", accessToken);
                json.put("videoCreateTime", createTime);
                json.put("videoExpireTime", expireTime);
                json.put("accessTokenExpireTime", expireTime);
                json.put("overdue", false);
                json.put("appid", "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json.toString();
        }

        @Override
        public int getLoginType() {
            return type;
        }

        @Override
        public boolean isOverdue() {
            return false;
        }

        @Override
        public boolean isExpired() {
            return System.currentTimeMillis() > expireTime;
        }

        @Override
        public String getOpenId() {
            return openId;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public long getAccessTokenExpireTime() {
            return expireTime;
        }

        @Override
        public boolean isLogin() {
            return true;
        }

        @Override
        public long getVideoUserId() {
            return videoUserId;
        }

        @Override
        public String getVideoSessionKey() {
            return accessToken;
        }

        @Override
        public long getVideoExpireTime() {
            return expireTime;
        }

        @Override
        public long getVideoCreateTime() {
            return createTime;
        }

        @Override
        public String getNickName() {
            return (type == TYPE_QQ ? "QQ user " : "WeChat user ") + openId.substring(3);
        }

        @Override
        public String getHeadImageUrl() {
            return "";
        }

        @Override
        public String getAppId() {
            return "";
        }

        @Override
        public String getQQAuthCode() {
            return type == TYPE_QQ ? accessToken : null;
        }

        @Override
        public String getQQAccessToken() {
            return type == TYPE_QQ ? accessToken : null;
        }

        @Override
        public String getQQOpenId() {
            return type == TYPE_QQ ? openId : null;
        }

        @Override
        public long getQQExpireTime() {
            return type == TYPE_QQ ? expireTime : 0;
        }

        @Override
        public String getWXCode() {
            return type == TYPE_WX ? accessToken : null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(toJSON());
        }
    }
}
