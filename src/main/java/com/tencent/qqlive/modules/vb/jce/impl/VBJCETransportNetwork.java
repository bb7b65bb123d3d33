/*
 * Sends packaged JCE request bytes as an HTTP POST over the transport module's OkHttp client, and
 * hands either the response bytes or an error to the request's listener on OkHttp's callback
 * thread. Calls in flight are kept in a concurrent map by request id so that cancel can find them,
 * and each callback removes its own entry. Network-state listeners sit in a copy-on-write list;
 * the first registration hooks the net-state module, whose changes are mapped to JCE states and
 * passed to every listener. The client is created lazily on the first send.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.netstate.export.IVBNetStateListener;
import com.tencent.qqlive.modules.vb.netstate.impl.VBNetStateManager;
import com.tencent.qqlive.modules.vb.transportservice.impl.VBTransportHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * JCE 的网络层实现：打好的包经传输层 OkHttp 客户端 POST 给后台，回包字节交还给任务
 */
public class VBJCETransportNetwork implements IVBJCENetwork {
    /** 后台地址；传输层的代理设置把它指向实际的后台 */
    static final String SERVER_URL = "https://jce.backend.invalid/jce";
    private static final MediaType JCE_MEDIA_TYPE = MediaType.parse("application/octet-stream");
    static final int ERROR_CODE_NETWORK = -821;
    static final int ERROR_CODE_HTTP = -822;

    private final AtomicInteger mRequestId = new AtomicInteger(0);
    private final Map<Integer, Call> mCalls = new ConcurrentHashMap<>();
    private final List<IVBJCENetworkStateListener> mStateListeners = new CopyOnWriteArrayList<>();
    private volatile OkHttpClient mClient;
    /** Follows the net-state module (which keeps its listeners weakly): each change goes to the listeners. */
    private final IVBNetStateListener mNetStateListener = new IVBNetStateListener() {
        @Override
        public void onActiveSimChanged() {
        }

        @Override
        public void onActiveSimStateChanged(int simState) {
        }

        @Override
        public void onNetStateChange(int netType, boolean isValidated, boolean networkSwitch) {
            notifyNetworkState(toState(netType));
        }
    };

    @Override
    public int getAutoIncrementId() {
        // Ids start at 1, because the counter starts at 0 and is incremented atomically before it
        // is returned.
        return mRequestId.incrementAndGet();
    }

    @Override
    public String getClientV4Ip() {
        return "";
    }

    /**
     * A listener hears the current network at once and each change after; the first one starts the following of
     * the net-state module.
     */
    @Override
    public void registerNetworkStateListener(IVBJCENetworkStateListener listener) {
        if (listener != null && !mStateListeners.contains(listener)) {
            // Registering with the net-state module only while the list is empty keeps the shared
            // inner listener to a single registration.
            if (mStateListeners.isEmpty()) {
                VBNetStateManager.getInstance().registerNetStateListener(mNetStateListener);
            }
            mStateListeners.add(listener);
            listener.onNetworkStateChange(toState(VBNetStateManager.getInstance().getActiveNetType()));
        }
    }

    /** The net-state module's types 0 (none) to 5 (5G) are the JCE states of the same value; any other is unknown. */
    private static VBJCENetworkState toState(int netType) {
        VBJCENetworkState[] states = VBJCENetworkState.values();
        // UNKNOWN's ordinal is 6, so netType 3 picks states[3], which is NETWORK_STATE_3G with
        // value 3, while -1 or 7 give UNKNOWN. This depends on the constants being declared in
        // value order.
        return netType >= 0 && netType < VBJCENetworkState.NETWORK_STATE_UNKNOWN.ordinal() ? states[netType]
                : VBJCENetworkState.NETWORK_STATE_UNKNOWN;
    }

    /** Hands a network change to the registered listeners. */
    public void notifyNetworkState(VBJCENetworkState state) {
        for (IVBJCENetworkStateListener listener : mStateListeners) {
            listener.onNetworkStateChange(state);
        }
    }

    @Override
    public void sendRequest(final VBJCENetworkRequest request, final IVBJCENetworkListener listener,
            HashMap<String, String> extras) {
        // A request without its own URL goes to SERVER_URL, and a null body is sent as an empty
        // octet-stream POST.
        String url = request.getUrl() != null ? request.getUrl() : SERVER_URL;
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(JCE_MEDIA_TYPE,
                        request.getRequestBytes() == null ? new byte[0] : request.getRequestBytes()));
        if (request.getCmd() != null) {
            // Request.Builder.header replaces any earlier value with the same name, so an extras
            // entry named jce-cmd overrides this one.
            builder.header("jce-cmd", request.getCmd());
        }
        if (extras != null) {
            for (Map.Entry<String, String> en : extras.entrySet()) {
                builder.header(en.getKey(), en.getValue());
            }
        }
        final int requestId = request.getRequestId();
        Call call = getClient().newCall(builder.build());
        // The call is stored before enqueue, so its callback's remove can never run ahead of this
        // put and leave a stale entry behind for cancel.
        mCalls.put(requestId, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCalls.remove(requestId);
                // A connection failure reaches the listener as ERROR_CODE_NETWORK with an empty
                // response. So does a call cancelled through cancel(), since OkHttp reports a
                // cancellation here.
                listener.onRequestFinish(new VBJCENetworkError(ERROR_CODE_NETWORK, String.valueOf(e), e),
                        new VBJCENetworkResponse());
            }

            @Override
            public void onResponse(Call call, Response response) {
                mCalls.remove(requestId);
                VBJCENetworkResponse networkResponse = new VBJCENetworkResponse();
                // The body is closed on every path. A null body is allowed as a try-with-resources
                // resource and is read as zero bytes.
                try (ResponseBody body = response.body()) {
                    byte[] bytes = body == null ? new byte[0] : body.bytes();
                    if (!response.isSuccessful()) {
                        // For a non-2xx status the body is still read and put into the message
                        // using the default charset. For example, status 503 with body busy gives
                        // "http 503: busy" under ERROR_CODE_HTTP.
                        String desc = "http " + response.code() + ": " + new String(bytes);
                        listener.onRequestFinish(new VBJCENetworkError(ERROR_CODE_HTTP, desc, new IOException(desc)),
                                networkResponse);
                        return;
                    }
                    networkResponse.setResponseBytes(bytes);
                    // Only a 2xx response carries bytes, and the error argument is null in that
                    // case.
                    listener.onRequestFinish(null, networkResponse);
                } catch (IOException e) {
                    listener.onRequestFinish(new VBJCENetworkError(ERROR_CODE_NETWORK, String.valueOf(e), e),
                            networkResponse);
                }
            }
        });
    }

    @Override
    public void cancel(int requestId) {
        // Removing the call first means a second cancel, or a cancel after the callback has run,
        // finds nothing and does nothing.
        Call call = mCalls.remove(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    private OkHttpClient getClient() {
        // This is double-checked lazy creation. The volatile field lets the unlocked check see a
        // fully built client, and the lock stops two first sends from each building one.
        if (mClient == null) {
            synchronized (this) {
                if (mClient == null) {
                    mClient = VBTransportHttpClient.getInstance().getNewOkHttpClient(null);
                }
            }
        }
        return mClient;
    }
}
