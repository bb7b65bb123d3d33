/*
 * Keeps one process-wide login cache and fans host login events out to ad-side listeners. The host
 * calls one of the four ByBridge methods. Each one goes to a single internal listener, which first
 * reloads the login status JSON from QADConfigServiceAdapter and then notifies every registered
 * business listener. Because the reload happens before the notifications, a listener that calls
 * getCacheLoginCookie inside its callback already sees the refreshed cookie.
 */
package com.tencent.qqlive.bridge.info.login.simplelogin;

import android.text.TextUtils;

import com.tencent.qqlive.bridge.adapter.QADConfigServiceAdapter;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QAdSimpleLoginManager {
    private static final String TAG = "QAdSimpleLoginManager";

    /**
     * Lazy holder idiom: the JVM creates the singleton on the first call to get(), and class
     * initialization keeps that creation thread-safe.
     */
    private static class Holder {
        private static final QAdSimpleLoginManager holder = new QAdSimpleLoginManager();
    }

    /**
     * Raw JSON from the last reload. It is null until the first login event arrives.
     */
    private String mCacheLoginStatus;

    /**
     * Stays null until a non-empty status parses successfully. If a later reload is empty or
     * malformed, the previous cookie is kept.
     */
    private String mCacheLoginCookie;

    /**
     * Copy-on-write, so a listener can register or unregister from inside a callback without
     * disturbing the loop that is running; that loop works on a snapshot.
     */
    private final CopyOnWriteArrayList<IQAdSimpleLoginListener> mBusinessListenerList = new CopyOnWriteArrayList<>();
    /**
     * Every event runs the same two steps in the same order: reload the cache, then notify the
     * listeners in registration order.
     */
    private final IQAdSimpleLoginListener mHostAppLoginListener = new IQAdSimpleLoginListener() {
        @Override
        public void onLoginCancel() {
            updateLoginStatus();
            for (IQAdSimpleLoginListener listener : mBusinessListenerList) {
                listener.onLoginCancel();
            }
        }

        @Override
        public void onLoginRefresh() {
            updateLoginStatus();
            for (IQAdSimpleLoginListener listener : mBusinessListenerList) {
                listener.onLoginRefresh();
            }
        }

        @Override
        public void onLoginSuccess() {
            updateLoginStatus();
            for (IQAdSimpleLoginListener listener : mBusinessListenerList) {
                listener.onLoginSuccess();
            }
        }

        @Override
        public void onLogout() {
            updateLoginStatus();
            for (IQAdSimpleLoginListener listener : mBusinessListenerList) {
                listener.onLogout();
            }
        }
    };

    public static QAdSimpleLoginManager get() {
        return Holder.holder;
    }

    private void updateLoginStatus() {
        mCacheLoginStatus = QADConfigServiceAdapter.getLoginStatus();
        // An empty status returns early and leaves mCacheLoginCookie as it was. It is not reset.
        if (TextUtils.isEmpty(mCacheLoginStatus)) {
            return;
        }

        try {
            // optString returns an empty string when the key is missing. For example, a logged-out
            // status of {"isLogin":false} sets the cookie to "", not null.
            mCacheLoginCookie = new JSONObject(mCacheLoginStatus).optString("cookie");
        } catch (JSONException e) {
            QAdLog.e(TAG, e);
        }
    }

    public String getCacheLoginCookie() {
        return mCacheLoginCookie;
    }

    public void onLoginCancelByBridge() {
        QAdLog.i(TAG, "onLoginCancelByBridge()");
        mHostAppLoginListener.onLoginCancel();
    }

    public void onLoginRefreshByBridge() {
        QAdLog.i(TAG, "onLoginRefreshByBridge()");
        mHostAppLoginListener.onLoginRefresh();
    }

    public void onLoginSuccessByBridge() {
        QAdLog.i(TAG, "onLoginSuccessByBridge()");
        mHostAppLoginListener.onLoginSuccess();
    }

    public void onLogoutByBridge() {
        QAdLog.i(TAG, "onLogoutByBridge()");
        mHostAppLoginListener.onLogout();
    }

    /**
     * Skips null and any listener already present (matched by equals), so a listener is notified
     * only once per event.
     */
    public void register(IQAdSimpleLoginListener listener) {
        if (listener != null && !mBusinessListenerList.contains(listener)) {
            mBusinessListenerList.add(listener);
        }
    }

    public void unRegister(IQAdSimpleLoginListener listener) {
        if (listener != null && mBusinessListenerList.size() != 0) {
            mBusinessListenerList.remove(listener);
        }
    }
}
