/*
 * Forwards JCE network calls to the IJceManager most recently given to attach. If none is set when
 * a call arrives, it first installs one that delegates to ProtocolManager. The instance is a
 * lazily created holder singleton, and attach may be called at any time to swap the delegate for
 * later calls.
 */
package com.tencent.qqlive.commonmodules;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.route.IProtocolListener;
import com.tencent.qqlive.route.ProtocolManager;

public class JceManagerProxy {
    private static class Holder {
        static final JceManagerProxy INSTANCE = new JceManagerProxy();
    }

    public static JceManagerProxy get() {
        return JceManagerProxy.Holder.INSTANCE;
    }

    /**
     * Declared volatile so a delegate set by attach on one thread is seen by calls made on other
     * threads.
     */
    private volatile IJceManager mImpl;
    private JceManagerProxy() {}

    /**
     * Passing null is allowed; the next call then installs the ProtocolManager default again.
     */
    public void attach(IJceManager impl) {
        mImpl = impl;
    }

    /**
     * Installs the default only when nothing is attached, so a delegate given to attach beforehand
     * is kept.
     */
    private void ensureImpl() {
        if (mImpl != null) {
            return;
        }

        attach(new IJceManager() {

            @Override
            public void cancelRequest(int requestId) {
                ProtocolManager.getInstance().cancelRequest(requestId);
            }

            @Override
            public int createRequestId() {
                return ProtocolManager.createRequestId();
            }

            @Override
            public int sendRequest(int requestId, int cmd, ProtocolManager.AutoFlag isSendToMobile, JceStruct jce, IProtocolListener listner) {
                // Returns whatever the ProtocolManager sendRequest call returns.
                return ProtocolManager.getInstance().sendRequest(requestId, cmd, isSendToMobile, jce, listner);
            }
        });
    }

    public void cancelRequest(int requestId) {
        ensureImpl();
        mImpl.cancelRequest(requestId);
    }

    public int createRequestId() {
        ensureImpl();
        return mImpl.createRequestId();
    }

    public int sendRequest(int requestId, int cmd, ProtocolManager.AutoFlag isSendToMobile, JceStruct jce, IProtocolListener listener) {
        ensureImpl();
        return mImpl.sendRequest(requestId, cmd, isSendToMobile, jce, listener);
    }
}
