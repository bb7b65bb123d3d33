/*
 * Holds the listeners that want security-verification callbacks and fans each callback out to
 * them. Register and unregister change the set under the object's lock; notifySecurityVerify posts
 * a Runnable to VBJCEExecutors which takes a locked snapshot and calls each listener in it outside
 * the lock.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.jce.export.VBJCESceurityCallBackInfo;
import com.tencent.qqlive.modules.vb.jce.export.VBJCESecurityVerifyListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * JCE安全验证回调管理器
 */
class VBJCESecurityVerifyManager {

    /**
     * Backed by a WeakHashMap, so a listener is held only weakly: once nothing else references it,
     * it can vanish from the set without being unregistered. Membership follows the listener's
     * equals and hashCode.
     */
    private Set<VBJCESecurityVerifyListener> mSecurityVerifyListenerSet;

    VBJCESecurityVerifyManager() {
        mSecurityVerifyListenerSet = Collections.newSetFromMap(new WeakHashMap<VBJCESecurityVerifyListener, Boolean>());
    }

    /**
     * Copies under the same lock as register and unregister, so iteration over the copy cannot
     * clash with concurrent changes; a listener added after the copy misses that callback.
     */
    private synchronized Set<VBJCESecurityVerifyListener> copyListenerSet() {
        return new HashSet<>(mSecurityVerifyListenerSet);
    }

    void notifySecurityVerify(final VBJCESceurityCallBackInfo callBackInfo) {
        VBJCEExecutors.execute(new Runnable() {
            @Override
            public void run() {
                for (VBJCESecurityVerifyListener listener : copyListenerSet()) {
                    listener.onSecurityVerifyCallback( callBackInfo);
                }
            }
        });
    }

    /**
     * A null listener is logged with an exception for its stack trace and rejected with false;
     * otherwise the result is false when the listener is already present.
     */
    synchronized boolean registerSecurityVerifyListener(VBJCESecurityVerifyListener listener) {
        if (listener == null) {
            VBJCELog.e("NXNetwork_JCE_SecurityVerifyManager",
                    "register callback is null", new IllegalArgumentException());
            return false;
        }
        VBJCELog.i("NXNetwork_JCE_SecurityVerifyManager",
                "register new callback");
        return mSecurityVerifyListenerSet.add(listener);
    }

    synchronized boolean unregisterSecurityVerifyListener(VBJCESecurityVerifyListener listener) {
        if (listener == null) {
            VBJCELog.e("NXNetwork_JCE_SecurityVerifyManager",
                    "unregister callback is null", new IllegalArgumentException());
            return false;
        }
        VBJCELog.i("NXNetwork_JCE_SecurityVerifyManager",
                "unregister callback");
        return mSecurityVerifyListenerSet.remove(listener);
    }
}
