/*
 * Reads and writes strings in one private SharedPreferences file. After each putString it tells
 * the listeners registered for that key whether the write succeeded. Listeners are kept per key in
 * a static map shared by all callers, so a registration lasts for the life of the process.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginKVListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录数据存储（登录服务与多进程登录共用一个文件）；写入后通知登记了该 key 的监听
 */
public class WrapperLoginStorage {
    /** The storage file the login service writes its accounts into ("vb_loginservice_<type>"). */
    public static final String FILE_NAME = "vb_login_storage";
    /**
     * Copy-on-write lists let putString iterate over a key's listeners while another thread
     * registers a new one.
     */
    private static final Map<String, List<IVBLoginKVListener>> sListeners = new ConcurrentHashMap<>();

    private static SharedPreferences prefs() {
        return WrapperLoginConfig.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * The old value is read before the commit, so success listeners receive what the key held
     * before, or null if it was unset. commit writes synchronously and its result decides which
     * callback each listener gets. Listeners run on the calling thread.
     */
    static boolean putString(String key, String value) {
        SharedPreferences sp = prefs();
        String old = sp.getString(key, null);
        boolean ok = sp.edit().putString(key, value).commit();
        List<IVBLoginKVListener> listeners = sListeners.get(key);
        if (listeners != null) {
            for (IVBLoginKVListener listener : listeners) {
                if (ok) {
                    listener.onValueUpdateSuccess(key, old);
                } else {
                    listener.onValueUpdateFailure(key);
                }
            }
        }
        return ok;
    }

    static void registerListener(String key, IVBLoginKVListener listener) {
        List<IVBLoginKVListener> listeners = sListeners.get(key);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            sListeners.put(key, listeners);
        }
        // Registering the same listener twice for a key has no extra effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
