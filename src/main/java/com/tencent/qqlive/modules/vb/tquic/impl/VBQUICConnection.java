/*
 * Runs one QUIC request as a Callable. call resolves the host, builds a native request object with
 * this connection as its network callback, and connects. It then blocks on a latch until a
 * callback reports completion, failure or, for probe requests, linking. onConnect sends headers
 * and body, onDataReceive appends bytes to the receive buffer, and the completion and failure
 * callbacks store any exception and release the latch. The codec created in the constructor shares
 * that buffer and parses it only after the wait, so the response is fully buffered before parsing.
 * reset lets the same object be called again, and releaseNativeResourceIfNeeded destroys the
 * native object only once the request has closed.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.tquic.export.VBQUICRequestWrapper;
import com.tencent.qqlive.modules.vb.tquic.export.callback.IVBNetworkCallback;

import okhttp3.internal.http.RealInterceptorChain;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Dns;
import okhttp3.EventListener;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;

/**
 * QUIC 请求连接，负责发送请求并接收、解析响应
 */
public class VBQUICConnection implements IVBNetworkCallback, Callable<Response> {

    /**
     * Passed as the call argument to every EventListener event this connection reports.
     */
    private Call mCall;
    /** 请求 */
    private Request mRequest;
    /** QUIC真实底层代理 */
    private VBQUICNative mRealQUICCall;
    /** QUIC 编解码器 */
    private IVBQUICCodec mQUICCodec;
    /** 接收数据缓冲区 */
    private Buffer mReceiveBuffer;
    /** 是否是为了连接成功回调而发送的 请求 */
    private volatile boolean mIsConnectProbeRequest;
    /** dns 解析 */
    private Dns mDns;
    /** 事件监听器 */
    private EventListener mEventListener;

    /** 链接地址 */
    private InetSocketAddress mInetSocketAddress;
    /** 是否已关闭 .
     * true 数据都接收完毕，并且已经没有数据可接收，或者接收发生错误 ；
     * false 未开始请求，或者发出请求、正在接收数据
     * */
    private volatile boolean mIsClose = false;
    /** 是否销毁底层对象 */
    private volatile boolean mIsDestroy = false;
    /** QUIC 预请求连接是否成功 */
    private volatile boolean mIsConnectProbeSucceed;
    /** 是否已经开始接收 response body数据 */
    private volatile boolean mIsReceivingData;
    /** 回调异常 **/
    private IOException mException;
    /** 锁 */
    private CountDownLatch latch = new CountDownLatch(1);

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * @param chain chain
     * @return VBQUICConnection
     */
    public static VBQUICConnection newConnection(RealInterceptorChain chain) {
        // The request must carry a VBQUICRequestWrapper tag holding an OkHttpClient, otherwise
        // this throws IllegalStateException. The DNS and the probe flag are taken from that tag.
        Objects.requireNonNull(chain, "realInterceptorChain == null");
        Request request = chain.request();
        EventListener eventListener = chain.eventListener();
        VBQUICRequestWrapper quicRequestWrapper = request.tag(VBQUICRequestWrapper.class);
        if (quicRequestWrapper == null || quicRequestWrapper.getOkHttpClient() == null) {
            throw new IllegalStateException("new request must set tag VBQUICConnectionWrapper first");
        }
        return newBuilder()
                .request(request)
                .dns(quicRequestWrapper.getOkHttpClient().dns())
                .call(chain.call())
                .isConnectProbeRequest(quicRequestWrapper.isConnectProbeRequest())
                .eventListener(eventListener)
                .build();
    }

    /**
     * @param request                 request
     * @param dns                     dns
     * @param call                    call
     * @param eventListener           eventListener
     * @return VBQUICConnection
     */
    public static VBQUICConnection newConnection(Request request, Dns dns,
            Call call, EventListener eventListener) {
        // This factory never sets the probe flag, so it stays false and the connection sends
        // request data after connecting.
        return newBuilder()
                .request(request)
                .dns(dns)
                .call(call)
                .eventListener(eventListener)
                .build();
    }

    /**
     * 添加请求头
     */
    private void addHeaders() {
        VBQUICLog.d("VBQUIC_Connection", "addHeaders() called");
        Headers headers = mRequest.headers();
        int headersSize = headers.size();
        // Copies every request header in order, duplicates included.
        for (int i = 0; i < headersSize; i++) {
            mRealQUICCall.addHeader(headers.name(i), headers.value(i));
        }
        // 未设置 :method 时按请求的方法补充
        if (!headers.names().contains(":method")) {
            String method = mRequest.method();
            mRealQUICCall.addHeader(":method", method);
        }
    }

    /**
     * 请求失败
     * @param errorCode 错误码
     * @param errorDesc 错误描述
     */
    private void internalClientFailed(int errorCode, String errorDesc, IOException exception) {
        // A caller-supplied exception takes priority; otherwise a VBQUICIOException carries the
        // code and description. The latch is then released so waitServerResponse can throw it.
        if (errorDesc == null) errorDesc = "";
        if (exception != null) {
            mException = exception;
        } else {
            mException = new VBQUICIOException(errorCode, errorDesc);
        }

        resumeCallThread();
        VBQUICLog.d("VBQUIC_Connection", "request onFailed" + errorDesc);
    }

    /**
     * 获取请求统计数据 并 添加到 response 里
     * @param response QUIC 请求返回
     */
    private void obtainRequestStatToAppendToResponse(Response response) {
        // Stats are attached only for non-probe requests answered with 200, when stat reporting is
        // enabled and the native object returns stats.
        if (response == null || mIsConnectProbeRequest) {
            return;
        }

        if (mRealQUICCall == null || response.code() != HttpURLConnection.HTTP_OK) {
            return;
        }

        // 开启了统计上报才获取统计
        if (!VBTQUICConfig.isEnableQUICStatReport()) {
            return;
        }

        // 请求统计数据 并设置到请求的 VBQUICRequestWrapper 里
        TnetStats requestStats = mRealQUICCall.getRequestStat();
        if (requestStats == null) {
            return;
        }
        VBQUICRequestWrapper quicRequestWrapper = response.request().tag(VBQUICRequestWrapper.class);
        if (quicRequestWrapper != null) {
            quicRequestWrapper.setRequestStats(requestStats);
        }
    }

    /**
     * 重置各个变量
     */
    private void reset() {
        // Prepares for a repeated call(): drops leftover bytes and the previous failure.
        if (mReceiveBuffer.size() > 0) {
            mReceiveBuffer.clear();
        }
        // 清空异常
        if (mException != null) {
            mException = null;
        }
        // 连接已关闭时重建锁，供本次请求等待
        if (mIsClose) {
            mIsClose = false;
            // A CountDownLatch cannot be re-armed once counted down; without a new one, the next
            // await would return at once.
            latch = new CountDownLatch(1);
        }
        if (mIsReceivingData) {
            mIsReceivingData = false;
        }

        // Cleared so a previous probe success cannot leak into this call's result.
        mIsConnectProbeSucceed = false;
    }

    /**
     * Marks the connection closed before counting down, so once await returns, mIsClose is true
     * and native destruction is allowed. Counting down an already released latch has no effect.
     */
    private void resumeCallThread() {
        mIsClose = true;
        if (latch != null) {
            latch.countDown();
        }
    }

    private void sendRequestData() {
        VBQUICLog.d("VBQUIC_Connection", "sendData() called");
        try {
            mEventListener.requestHeadersStart(mCall);
            // 添加 request header
            addHeaders();
            mEventListener.requestHeadersEnd(mCall, mRequest);
            // 添加 body
            mEventListener.requestBodyStart(mCall);
            if (mRequest.body() != null) {
                long contentLength = mRequest.body().contentLength();
                // Body bytes go to the native call through an output-stream wrapper that is given
                // the declared content length.
                BufferedSink buf = Okio.buffer(Okio.sink(new VBQUICOutputStream(mRealQUICCall, contentLength)));
                // 写入 body
                mRequest.body().writeTo(buf);
                buf.flush();
                buf.close();
                mEventListener.requestBodyEnd(mCall, contentLength);
            } else {
                // A request without a body still makes one send call, with an empty array.
                mRealQUICCall.sendRequest(new byte[0],0, true);
                mEventListener.requestBodyEnd(mCall, 0);
            }

            mEventListener.responseHeadersStart(mCall);
        } catch (IOException e) {
            e.printStackTrace();
            internalClientFailed(0, e.getMessage(), null);
        }
    }

    /**
     * 开始连接
     */
    private void startConnect() {
        VBQUICLog.d("VBQUIC_Connection", "startConnect() called ");
        // 发起 tnet 连接
        mRealQUICCall.connect();
    }

    /**
     * 创建真实底层请求
     * @return QUIC Http 请求
     */
    public VBQUICNative buildRealQUICCall() throws IOException {
        // An empty host fails before any listener event is sent.
        String host = mRequest.url().host();
        if (TextUtils.isEmpty(host)) {
            throw new IOException("host is null ,url is invalid " + mRequest.url());
        }

        // 开始解析域名
        mEventListener.dnsStart(mCall, host);
        // The lookup may throw UnknownHostException itself; an empty result is turned into the
        // same exception below.
        List<InetAddress> addresses = mDns.lookup(host);
        if (addresses.isEmpty()) {
            throw new UnknownHostException(mDns + " returned no addresses for " + host);
        }
        // 端口
        int port = mRequest.url().port();
        // 域名解析结束
        mEventListener.dnsEnd(mCall, host, addresses);
        // Only the first resolved address is used, both for the reported socket address and as the
        // IP for the native builder. The port comes from HttpUrl, which supplies the scheme
        // default, for example 443 for https.
        mInetSocketAddress = new InetSocketAddress(addresses.get(0), port);
        // 开始连接
        mEventListener.connectStart(mCall, mInetSocketAddress, null);
        // 第一个优先级最高的 ip
        String firstIp = addresses.get(0).getHostAddress();
        // 构建实际底层请求对象
        return VBQUICNative.newBuilder()
                .host(mRequest.url().toString())
                .ip(firstIp)
                .netWorkCallback(this)
                .build();
    }

    /**
     * Returns false when no native object was built or it was already destroyed; otherwise it asks
     * the native side to cancel.
     */
    public boolean cancel() {
        if (mRealQUICCall == null || mIsDestroy) {
            return false;
        }
        mRealQUICCall.cancelRequest();
        return true;
    }

    public TnetStats getRequestStat() {
        if (mRealQUICCall != null) {
            return mRealQUICCall.getRequestStat();
        }
        return null;
    }

    /**
     * QUIC 真正请求连接回调
     *
     * @param errorCode 0:成功，其他值是tnet内部给的错误值
     */
    @Override
    public void onConnect(int errorCode) {
        VBQUICLog.d("VBQUIC_Connection", "onConnect() code:" + errorCode);
        if (errorCode == 0) {
            // On success the listener sees connectEnd with QUIC as the protocol and no proxy.
            mEventListener.connectEnd(mCall, mInetSocketAddress, Proxy.NO_PROXY, Protocol.QUIC);

            // 是预请求，不需要执行 sendRequestData
            if (mIsConnectProbeRequest) {
                return;
            }
            // 开始发送请求数据
            sendRequestData();
        } else {
            VBQUICLog.w("VBQUIC_Connection", "onConnect() code:" + errorCode);
            // 构造连接失败异常
            IOException connectIoException= new VBQUICIOException(errorCode, "connect fail");
            // 回调连接失败事件
            mEventListener.connectFailed(mCall, mInetSocketAddress, null, Protocol.QUIC, connectIoException);
            // Connect failures are offset by 6000, so native code 3 becomes 6003;
            // onConnectionClose uses the same offset.
            internalClientFailed(6000 + errorCode, "connect fail", null);
        }
    }

    /**
     * @param errorCode 错误码
     * @param errorDesc 错误描述
     */
    @Override
    public void onConnectionClose(int errorCode, String errorDesc) {
        // A close arriving after the request already finished or failed is ignored, so a completed
        // result is not turned into an error.
        if (mIsClose) {
            return;
        }
        internalClientFailed(errorCode + 6000, errorDesc, null);
    }

    /**
     * 收到返回数据时的回调
     * @param data 返回数据
     */
    @Override
    public void onDataReceive(byte[] data) {
        VBQUICLog.d("VBQUIC_Connection", "onDataReceive");
        // The first data callback, even with an empty chunk, fires responseHeadersEnd with a null
        // response and then responseBodyStart. Headers and body arrive in one byte stream, so the
        // end of the headers is not known here.
        if (!mIsReceivingData) {
            mIsReceivingData = true;
            mEventListener.responseHeadersEnd(mCall, null);
            mEventListener.responseBodyStart(mCall);
        }

        // Null or empty chunks only trigger the events above.
        if (data == null || data.length == 0) {
            return;
        }
        // Bytes are appended at the tail; the codec reads them only after the latch is released.
        mReceiveBuffer.write(data, 0, data.length);
        mReceiveBuffer.flush();
    }

    @Override
    public void onNetworkLinked() {
        // 预连接成功
        if (mIsConnectProbeRequest) {
            // Only probe requests react here; for other requests this callback changes nothing.
            mIsConnectProbeSucceed = true;
            resumeCallThread();
        }
    }

    /**
     * QUIC 结束请求
     * @param code 请求结束状态码
     */
    @Override
    public void onRequestCompleted(int code) {
        VBQUICLog.d("VBQUIC_Connection", "onCompleted code: " + code);
        // 回调接收数据完毕
        mEventListener.responseBodyEnd(mCall, mReceiveBuffer.size());

        // The byte count reported above is everything buffered, status line and headers included,
        // because parsing has not started. Code 0 means success; any other code becomes 7000 +
        // code, for example 2 becomes 7002.
        if (code == 0) { // 成功
            resumeCallThread();
        } else { // 失败
            VBQUICLog.w("VBQUIC_Connection", "onCompleted code: " + code);
            internalClientFailed(7000 + code, "request data fail", null);
        }
    }

    /**
     * 释放 tnet 底层对象资源
     */
    public void releaseNativeResourceIfNeeded() {
        // 连接已关闭，才需要销毁原生 tnet 对象
        if (mRealQUICCall != null && mIsClose) {
            // Destruction happens only after the request has closed; setting mIsDestroy makes
            // cancel return false from then on.
            mRealQUICCall.destroy();
            mIsDestroy = true;
        } else {
            VBQUICLog.i("VBQUIC_Connection", "no need destroy() close false");
        }
    }
    /**
     * 等待服务器返回请求体
     */
    public void waitServerResponse() throws IOException {
        try {
            // Waits with no timeout until resumeCallThread runs, so it relies on some native
            // callback or failure path releasing the latch.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt is turned into an InterruptedIOException, which also counts the latch
            // down, then falls through to the throw below.
            internalClientFailed(-1, "", new InterruptedIOException());
        }

        // Any stored failure is reported as callFailed and thrown, so call never parses a failed
        // response.
        if (mException != null) {
            mEventListener.callFailed(mCall, mException);
            throw mException;
        }
    }

    private VBQUICConnection(Builder builder) {
        mRequest = builder.mRequest;
        mDns = builder.mDns;
        mCall = builder.mCall;
        mReceiveBuffer = new Buffer();
        // The codec shares the receive buffer with the callbacks and takes the builder's probe
        // flag.
        mQUICCodec = new VBQUICCodec(mRequest, mReceiveBuffer, builder.mIsConnectProbeRequest);
        mEventListener = builder.mEventListener;
        mIsConnectProbeRequest = builder.mIsConnectProbeRequest;

        // A missing listener or DNS falls back to EventListener.NONE and Dns.SYSTEM, so later
        // calls need no null checks.
        if (mEventListener == null) {
            mEventListener = EventListener.NONE;
        }

        if (mDns == null) {
            mDns = Dns.SYSTEM;
        }
    }

    @Override
    public Response call() throws IOException {
        VBQUICLog.d("VBQUIC_Connection", "call() called");

        // Reset runs first, so one connection object can be called more than once.
        reset();
        // 请求开始
        mEventListener.callStart(mCall);
        // 创建 TNET 底层对象
        try {
            // Host and DNS failures are reported through callFailed and rethrown before any native
            // object exists.
            mRealQUICCall = buildRealQUICCall();
        } catch (IOException e) {
            mEventListener.callFailed(mCall, e);
            throw e;
        }
        // Clears the destroy flag so cancel works on the newly built native object.
        mIsDestroy = false;
        // 开始连接
        startConnect();
        // 等待请求完毕
        waitServerResponse();
        // 解析响应
        Response response = mQUICCodec.readResponse(mIsConnectProbeSucceed);
        // 传入请求统计数据
        obtainRequestStatToAppendToResponse(response);

        // callEnd is reached only after the response has parsed without an exception.
        mEventListener.callEnd(mCall);

        return response;
    }

    /**
     * Only the request is mandatory (null is rejected); the probe flag defaults to false, and a
     * null DNS or listener is replaced in the connection's constructor.
     */
    public static class Builder {

        private Request mRequest;
        private Dns mDns;
        private Call mCall;
        private EventListener mEventListener;
        private boolean mIsConnectProbeRequest;

        public Builder request(Request request) {
            Objects.requireNonNull(request, "request == null");
            this.mRequest = request;
            return this;
        }

        public Builder dns(Dns dns) {
            this.mDns = dns;
            return this;
        }

        public Builder call(Call call) {
            this.mCall = call;
            return this;
        }

        public Builder eventListener(EventListener eventListener) {
            this.mEventListener = eventListener;
            return this;
        }

        public Builder isConnectProbeRequest(boolean isConnectProbeRequest) {
            this.mIsConnectProbeRequest = isConnectProbeRequest;
            return this;
        }

        public VBQUICConnection build() {
            return new VBQUICConnection(this);
        }

        private Builder() {
        }
    }

}
