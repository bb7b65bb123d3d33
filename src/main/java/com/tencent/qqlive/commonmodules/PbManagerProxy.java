/*
 * Forwards protobuf network calls to the IPbManager most recently given to attach. If none is set
 * when a call arrives, it first installs one that delegates to
 * EnumSingleton.INSTANCE.PbProtocolManager(). The instance is a lazily created holder singleton,
 * and attach may be called at any time to swap the delegate.
 */
package com.tencent.qqlive.commonmodules;

import com.squareup.wire.Message;
import com.tencent.qqlive.route.v3.pb.EnumSingleton;
import com.tencent.qqlive.route.v3.pb.IProtocolBufferListener;

import java.util.Map;

public class PbManagerProxy {
    private static class Holder {
        static final PbManagerProxy INSTANCE = new PbManagerProxy();
    }

    public static PbManagerProxy get() {
        return PbManagerProxy.Holder.INSTANCE;
    }

    /**
     * Declared volatile so a delegate set by attach on one thread is seen by calls made on other
     * threads.
     */
    private volatile IPbManager mImpl;
    private PbManagerProxy() {}

    /**
     * Passing null is allowed; the next call then installs the default again.
     */
    public void attach(IPbManager impl) {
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

        attach(new IPbManager() {

            @Override
            public void cancelRequest(int requestId) {
                EnumSingleton.INSTANCE.PbProtocolManager().cancelRequest(requestId);
            }

            @Override
            public <T extends Message> int sendRequest(T builder, IProtocolBufferListener listener, String serviceName, String methodName, Map<String, String> extraInfoMap, Map<String, String> extraPbInfoMap) {
                return EnumSingleton.INSTANCE.PbProtocolManager().sendRequest(builder, listener, serviceName, methodName, extraInfoMap, extraPbInfoMap);
            }
        });
    }

    public void cancelRequest(int requestId) {
        ensureImpl();
        mImpl.cancelRequest(requestId);
    }

    public <T extends Message> int sendRequest(T builder, IProtocolBufferListener listener, String serviceName, String methodName, Map<String, String> extraInfoMap, Map<String, String> extraPbInfoMap) {
        ensureImpl();
        return mImpl.sendRequest(builder, listener, serviceName, methodName, extraInfoMap, extraPbInfoMap);
    }
}
