/*
 * Routes the outcome of each login, refresh and logout request to the listener registered for it,
 * and broadcasts account-state changes to every registered account listener. A set*Listener call
 * stores a weakly held Listener under a type and an invoke id. Each fire* method checks that the
 * invoke id is registered, then posts to the main thread, which looks the entry up again and
 * invokes it. Success, cancel and failure events remove the entry; start, QR-code and scan events
 * keep it for later events. fireOnTerminateEvent drains every pending request and reports each as
 * a failure with code 20.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.utils.ListenerMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class ListenerManager {
    private static final String TAG = "ListenerManager";
    /**
     * Holders are created lazily by getListenerHolder and never removed here. Every access
     * synchronizes on this map itself.
     */
    private HashMap<Integer, ListenerHolder> mType2HolderMap = new HashMap<>(4);
    /**
     * Every callback is posted through this main-looper handler, so listeners run on the UI thread
     * whatever thread fired the event.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    //登录事件的监听
    protected ListenerMgr<IVBWrapperLoginAccountListener> mAccountListeners = new ListenerMgr<>();

    public void registerAccountListener(IVBWrapperLoginAccountListener accountListener) {
        mAccountListeners.register(accountListener);
    }

    public void unregisterAccountListener(IVBWrapperLoginAccountListener accountListener) {
        mAccountListeners.unregister(accountListener);
    }

    /**
     * The holder uses HashMap.put, so a second call with the same type and invokeId replaces the
     * earlier entry. id is passed back to the callback as its first argument.
     */
    public void setLoginListener(int type, long invokeId, Object listener, long id) {
        getListenerHolder(type).setListener(invokeId, new Listener(Listener.TYPE_LOGIN, listener, id));
    }

    public void setRefreshListener(int type, long invokeId, Object listener, long id) {
        getListenerHolder(type).setListener(invokeId, new Listener(Listener.TYPE_REFRESH, listener, id));
    }

    public void setLogoutListener(int type, long invokeId, Object listener, long id) {
        getListenerHolder(type).setListener(invokeId, new Listener(Listener.TYPE_LOGOUT, listener, id));
    }

    /**
     * 判断收到的invokeId是否为注册过的
     *
     * @param type     loginType
     */
    public boolean isValidInvokeId(int type, long invokeId) {
        // This peeks without removing. Through getListenerHolder it also creates an empty holder
        // for a type not seen before.
        Listener listener = getListenerHolder(type).getListener(invokeId, false);
        return listener != null;
    }

    public void fireOnLoginSuccessEvent(final int type, final long invokeId, final boolean mainAccount, final IVBLoginBaseAccountInfo account) {
        // The check runs on the caller's thread. An earlier posted terminal event can still remove
        // the entry before run executes, which is why run tests for null again.
        if(!isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                // remove is true because success ends the request. Any later event for this
                // invokeId then fails isValidInvokeId and is dropped.
                Listener listener = getListener(type, invokeId, true);
                IVBWrapperLoginEventListener l = null;
                long id = -1;
                if (listener != null) {
                    l = (IVBWrapperLoginEventListener) listener.getListener();
                    id = listener.getId();
                }

                // l can be null even when the entry existed, because the weak reference may have
                // been cleared by garbage collection.
                if (l != null) {
                    l.onLoginSuccess(id, type, mainAccount, account);
                }
            }
        });
    }

    /**
     * This overload delivers to a listener the caller supplies, bypassing the registry. The passed
     * invokeId of -1 and remove of false are never consulted on this path.
     */
    public void fireOnLoginFailureEvent(final IVBWrapperLoginEventListener l, final long id, final int type, final int errCode, final String errStr, final Bundle exData) {
        fireOnLoginFailureEvent(l, id, type, -1L, false, errCode, errStr, exData);
    }

    /**
     * This overload resolves the listener from the registry by invokeId and removes the entry,
     * since a failure ends the request.
     */
    public void fireOnLoginFailureEvent(final int type, final long invokeId, final int errCode, final String errStr, final Bundle exData) {
        fireOnLoginFailureEvent(null, -1, type, invokeId, true, errCode, errStr, exData);
    }

    private void fireOnLoginFailureEvent(final IVBWrapperLoginEventListener eventListener, final long sessionId, final int type, final long invokeId, final boolean remove, final int errCode, final String errStr, final Bundle exData) {
        // Only the registry path is validated. A supplied listener is always posted.
        if(eventListener == null && !isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                IVBWrapperLoginEventListener l;
                long id;
                // When eventListener is null, id stays -1 unless a live entry is found.
                if (eventListener == null) {
                    Listener listener = getListener(type, invokeId, remove);
                    l = null;
                    id = -1;
                    if (listener != null) {
                        l = (IVBWrapperLoginEventListener) listener.getListener();
                        id = listener.getId();
                    }
                } else {
                    l = eventListener;
                    id = sessionId;
                }

                if (l != null) {
                    l.onLoginFailure(id, type, errCode, errStr, exData);
                }
            }
        });
    }

    public void fireOnLoginCancelEvent(final int type, final long invokeId) {
        if(!isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                Listener listener = getListener(type, invokeId, true);
                IVBWrapperLoginEventListener l = null;
                long id = -1;
                if (listener != null) {
                    l = (IVBWrapperLoginEventListener) listener.getListener();
                    id = listener.getId();
                }

                if (l != null) {
                    l.onLoginCancel(id, type);
                }
            }
        });
    }

    public void fireOnGetQRCodeEvent(final int type, final long invokeId, final Bitmap bitmap, final long validity) {
        if(!isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                // remove is false here because the request is still pending after a QR code
                // arrives, and later scan or success events must still find the entry.
                Listener listener = getListener(type, invokeId, false);
                IVBWrapperLoginEventListener l = null;
                long id = -1;
                if (listener != null) {
                    l = (IVBWrapperLoginEventListener) listener.getListener();
                    id = listener.getId();
                }

                if (l != null) {
                    l.onGetQRCode(id, type, bitmap, validity);
                }
            }
        });

    }

    public void fireOnQRCodeScannedEvent(final int type, final long invokeId) {
        if(!isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                // The entry is kept, since a scan is followed by the login outcome.
                Listener listener = getListener(type, invokeId, false);
                IVBWrapperLoginEventListener l = null;
                long id = -1;
                if (listener != null) {
                    l = (IVBWrapperLoginEventListener) listener.getListener();
                    id = listener.getId();
                }

                if (l != null) {
                    l.onQRCodeScanned(id, type);
                }
            }
        });

    }

    public void fireOnLoginStartEvent(final int type, final long invokeId) {
        if(!isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                // A start event is not terminal, so the entry is only read.
                Listener listener = getListener(type, invokeId, false);
                IVBWrapperLoginEventListener l = null;
                long id = -1;
                if (listener != null) {
                    l = (IVBWrapperLoginEventListener) listener.getListener();
                    id = listener.getId();
                }

                if (l != null) {
                    l.onLoginStart(id, type);
                }
            }
        });
    }

    public void fireOnLogoutSuccessEvent(final int type, final long invokeId, final boolean mainAccount) {
        if(!isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                // Logout success ends the request, so the entry is removed.
                Listener listener = getListener(type, invokeId, true);
                IVBWrapperLogoutEventListener l = null;
                long id = -1;
                if (listener != null) {
                    l = (IVBWrapperLogoutEventListener) listener.getListener();
                    id = listener.getId();
                }

                if (l != null) {
                    l.onLogoutSuccess(id, type, mainAccount);
                }
            }
        });
    }

    public void fireOnLogoutFailureEvent(final IVBWrapperLogoutEventListener l, final long id, final int type, final boolean mainAccount, final int errCode, final String errStr) {
        fireOnLogoutFailureEvent(l, id, type, mainAccount, -1L, false, errCode, errStr);
    }


    /**
     * The parameter order differs from the login overload: mainAccount comes before invokeId.
     */
    public void fireOnLogoutFailureEvent(final int type, final boolean mainAccount, final long invokeId, final int errCode, final String errStr) {
        fireOnLogoutFailureEvent(null, -1, type, mainAccount, invokeId, true, errCode, errStr);
    }

    private void fireOnLogoutFailureEvent(final IVBWrapperLogoutEventListener eventListener, final long sessionId, final int type, final boolean mainAccount, final long invokeId, final boolean remove, final int errCode, final String errStr) {
        if(eventListener == null && !isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                IVBWrapperLogoutEventListener l;
                long id;
                if (eventListener == null) {
                    Listener listener = getListener(type, invokeId, remove);
                    l = null;
                    id = -1;
                    if (listener != null) {
                        l = (IVBWrapperLogoutEventListener) listener.getListener();
                        id = listener.getId();
                    }
                } else {
                    l = eventListener;
                    id = sessionId;
                }

                if (l != null) {
                    l.onLogoutFailure(id, type, mainAccount, errCode, errStr);
                }
            }
        });
    }

    public void fireOnLogoutStartEvent(final int type, final boolean mainAccount, final long invokeId) {
        if(!isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                // The entry is kept for the later logout success or failure.
                Listener listener = getListener(type, invokeId, false);
                IVBWrapperLogoutEventListener l = null;
                long id = -1;
                if (listener != null) {
                    l = (IVBWrapperLogoutEventListener) listener.getListener();
                    id = listener.getId();
                }

                if (l != null) {
                    l.onLogoutStart(id, type, mainAccount);
                }
            }
        });

    }

    public void fireOnRefreshStartEvent(final int type, final boolean mainAccount, final long invokeId) {
        if(!isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                // Peek only; refresh success or failure removes the entry later.
                Listener listener = getListener(type, invokeId, false);
                IVBWrapperRefreshEventListener l = null;
                long id = -1;
                if (listener != null) {
                    l = (IVBWrapperRefreshEventListener) listener.getListener();
                    id = listener.getId();
                }

                if (l != null) {
                    l.onRefreshStart(id, type, mainAccount);
                }
            }
        });
    }

    public void fireOnRefreshSuccessEvent(final int type, final long invokeId, final boolean mainAccount, final IVBLoginBaseAccountInfo account) {
        if(!isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                // Refresh success is terminal, so the entry is removed.
                Listener listener = getListener(type, invokeId, true);
                IVBWrapperRefreshEventListener l = null;
                long id = -1;
                if (listener != null) {
                    l = (IVBWrapperRefreshEventListener) listener.getListener();
                    id = listener.getId();
                }

                if (l != null) {
                    l.onRefreshSuccess(id, type, mainAccount, account);
                }
            }
        });
    }

    public void fireOnRefreshFailureEvent(final IVBWrapperRefreshEventListener l, final long id, final int type, final boolean mainAccount, final int errCode, final String errStr) {
        fireOnRefreshFailureEvent(l, id, type, mainAccount, -1L, false, errCode, errStr);
    }

    public void fireOnRefreshFailureEvent(final int type, final boolean mainAccount, final long invokeId, final int errCode, final String errStr) {
        fireOnRefreshFailureEvent(null, -1, type, mainAccount, invokeId, true, errCode, errStr);
    }

    private void fireOnRefreshFailureEvent(final IVBWrapperRefreshEventListener eventListener, final long sessionId, final int type, final boolean mainAccount, final long invokeId, final boolean remove, final int errCode, final String errStr) {
        if(eventListener == null && !isValidInvokeId(type, invokeId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            public void run() {
                IVBWrapperRefreshEventListener l;
                long id;
                if (eventListener == null) {
                    Listener listener = getListener(type, invokeId, remove);
                    l = null;
                    id = -1;
                    if (listener != null) {
                        l = (IVBWrapperRefreshEventListener) listener.getListener();
                        id = listener.getId();
                    }
                } else {
                    l = eventListener;
                    id = sessionId;
                }

                if (l != null) {
                    l.onRefreshFailure(id, type, mainAccount, errCode, errStr);
                }
            }
        });
    }

    /**
     * 当守护进程断开连接时，清理发出的请求，并通知SDK用户
     *
     * @param loginType 守护进程断开连接的loginType
     */
    public void fireOnTerminateEvent(int loginType) {
        // The map lock is held for the whole sweep. The nested getListenerHolder call re-enters
        // the same monitor, and for an existing key it does not modify the map, so iterating
        // keySet stays valid.
        synchronized (mType2HolderMap) {
            Iterator<Integer> iterator = mType2HolderMap.keySet().iterator();
            while (iterator.hasNext()) {
                int type = iterator.next();
                ListenerHolder holder = getListenerHolder(type);
                // This is a snapshot copy, so removing entries below does not disturb the
                // iteration.
                ArrayList<Long> invokeIds = holder.getAllInvokeIds();
                if (invokeIds == null || invokeIds.isEmpty()) {
                    continue;
                }

                // The flag is true only for holders whose type equals the disconnected loginType.
                // For example, with loginType 2 and holders for types 1 and 2, requests under 2
                // report true and those under 1 report false.
                boolean mainAccount = loginType == type ? true : false;
                Iterator<Long> idIterator = invokeIds.iterator();
                while (idIterator.hasNext()) {
                    long invokeId = idIterator.next();
                    Object listener = null;
                    long id = -1;
                    int mwType = 0;

                    // Removing each entry means no later fire* call for this invokeId can deliver
                    // again. The failure is then posted through the direct-listener overloads,
                    // which skip the validity check.
                    Listener mwListener = holder.getListener(invokeId, true);
                    if (mwListener != null) {
                        listener = mwListener.getListener();
                        id = mwListener.getId();
                        mwType = mwListener.getType();
                    }

                    // A listener that was collected or missing arrives here as null and is
                    // dropped.
                    fireOnFailureEvent(type, mainAccount, listener, mwType, id);
                }
            }
        }
    }

    /**
     * The callback is chosen by the stored kind together with an instanceof check. TYPE_NONE or a
     * kind that does not match the object's interface produces no callback. Every delivery uses
     * code 20 with the text "daemon disconnected", and login failure carries no mainAccount.
     */
    private void fireOnFailureEvent(final int loginType, final boolean mainAccount, final Object listener, final int mwType, final long id) {
        if (listener == null) {
            return;
        }

        if (mwType == Listener.TYPE_LOGIN && listener instanceof IVBWrapperLoginEventListener) {
            fireOnLoginFailureEvent((IVBWrapperLoginEventListener) listener, id, loginType, 20, "daemon disconnected", null);
        } else if (mwType == Listener.TYPE_REFRESH && listener instanceof IVBWrapperRefreshEventListener) {
            fireOnRefreshFailureEvent((IVBWrapperRefreshEventListener) listener, id, loginType, mainAccount, 20, "daemon disconnected");
        } else if (mwType == Listener.TYPE_LOGOUT && listener instanceof IVBWrapperLogoutEventListener) {
            fireOnLogoutFailureEvent((IVBWrapperLogoutEventListener) listener, id, loginType, mainAccount, 20, "daemon disconnected");
        }
    }

    public void fireOnAccountLoginEvent(final int type, final boolean mainAccount, final IVBLoginBaseAccountInfo account) {
        // Account events ignore invoke ids and holders entirely.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mAccountListeners.startNotify(new ListenerMgr.INotifyCallback<IVBWrapperLoginAccountListener>() {
                    @Override
                    public void onNotify(IVBWrapperLoginAccountListener l) {
                        l.onAccountLogin(type, mainAccount, account);
                    }
                });
            }
        });
    }

    public void fireOnAccountLogoutEvent(final int type, final boolean mainAcount) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mAccountListeners.startNotify(new ListenerMgr.INotifyCallback<IVBWrapperLoginAccountListener>() {
                    @Override
                    public void onNotify(IVBWrapperLoginAccountListener l) {
                        l.onAccountLogout(type, mainAcount);
                    }
                });
            }
        });
    }

    public void fireOnAccountOverdueEvent(final int type, final boolean mainAccount, final IVBLoginBaseAccountInfo account) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mAccountListeners.startNotify(new ListenerMgr.INotifyCallback<IVBWrapperLoginAccountListener>() {
                    @Override
                    public void onNotify(IVBWrapperLoginAccountListener l) {
                        l.onAccountOverdue(type, mainAccount, account);
                    }
                });
            }
        });
    }

    public void fireOnAccountRefreshEvent(final int type, final boolean mainAccount, final IVBLoginBaseAccountInfo account) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mAccountListeners.startNotify(new ListenerMgr.INotifyCallback<IVBWrapperLoginAccountListener>() {
                    @Override
                    public void onNotify(IVBWrapperLoginAccountListener l) {
                        l.onAccountRefresh(type, mainAccount, account);
                    }
                });
            }
        });
    }

    public void fireOnAccountFreezeEvent(final int type, final boolean mainAccount, final IVBLoginBaseAccountInfo account) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mAccountListeners.startNotify(new ListenerMgr.INotifyCallback<IVBWrapperLoginAccountListener>() {
                    @Override
                    public void onNotify(IVBWrapperLoginAccountListener l) {
                        l.onAccountFreeze(type, mainAccount, account);
                    }
                });
            }
        });
    }

    /**
     * This runs under the map lock, so concurrent callers for the same type share one holder. It
     * is used both for registering and for validity checks.
     */
    private ListenerHolder getListenerHolder(int type) {
        synchronized (mType2HolderMap) {
            ListenerHolder holder = mType2HolderMap.get(type);
            if (holder == null) {
                holder = new ListenerHolder();
                mType2HolderMap.put(type, holder);
            }

            return holder;
        }
    }

    /**
     * Unlike getListenerHolder, this never creates a holder and returns null for an unknown type.
     * The map lock is released before the holder lookup, which takes the holder's own lock.
     */
    protected Listener getListener(int type, long invokeId, boolean remove) {
        ListenerHolder holder = null;
        synchronized (mType2HolderMap) {
            holder = mType2HolderMap.get(type);
            if (holder == null) {
                return null;
            }
        }

        return holder.getListener(invokeId, remove);
    }

    /**
     * Holds pending requests for one type, from invoke id to Listener. Each method synchronizes on
     * that map.
     */
    private static class ListenerHolder {
        private HashMap<Long, Listener> mInvokeId2ListenerMap = new HashMap<>();

        public void setListener(long invokeId, Listener listener) {
            synchronized (mInvokeId2ListenerMap) {
                mInvokeId2ListenerMap.put(invokeId, listener);
                WrapperLoginLog.d(TAG, "setListener, mInvokeId2ListenerMap size:" + mInvokeId2ListenerMap.size());
            }
        }

        /**
         * The ids are copied under the lock, so callers can iterate while entries are being
         * removed.
         */
        public ArrayList<Long> getAllInvokeIds() {
            ArrayList<Long> ids = new ArrayList<>();
            synchronized (mInvokeId2ListenerMap) {
                ids.addAll(mInvokeId2ListenerMap.keySet());
            }

            return ids;
        }

        /**
         * With remove true the entry is taken out, so only one caller receives it. Otherwise it is
         * read and stays in place.
         */
        private Listener getListener(long invokeId, boolean remove) {
            Listener listener = null;
            synchronized (mInvokeId2ListenerMap) {
                if (remove) {
                    listener = mInvokeId2ListenerMap.remove(invokeId);
                } else {
                    listener = mInvokeId2ListenerMap.get(invokeId);
                }

                WrapperLoginLog.d(TAG, "getListener, invokeId:" + invokeId + " remove:" + remove + " listener:" + listener + "mListener2InvokeIdMap size:" + mInvokeId2ListenerMap.size());
            }

            return listener;
        }
    }

    /**
     * Wraps a callback in a WeakReference, so registering does not keep it alive, and getListener
     * returns null once it is collected. mType records the request kind for fireOnFailureEvent,
     * and mId is echoed back to the callback.
     */
    protected static class Listener<T> {
        public final static int TYPE_NONE = 0;
        public final static int TYPE_LOGIN = 1;
        public final static int TYPE_REFRESH = 2;
        public final static int TYPE_LOGOUT = 3;

        private int mType = TYPE_NONE;
        private WeakReference<T> mListenerRef = null;
        private long mId;

        public Listener(int type, T l, long id) {
            mListenerRef = new WeakReference<T>(l);
            mId = id;
            mType = type;
        }

        public T getListener() {
            if (mListenerRef != null) {
                return mListenerRef.get();
            }
            return null;
        }

        public long getId() {
            return mId;
        }

        public int getType() {
            return mType;
        }
    }
}
