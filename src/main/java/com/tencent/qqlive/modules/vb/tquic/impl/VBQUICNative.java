/*
 * Wraps one TnetQuicRequest for a single host. Host, optional IP and callback come from a Builder,
 * and timeout and feature settings are read from VBTQUICConfig when the object is built. Every
 * public method passes straight through to the TnetQuicRequest made in the constructor, so
 * settings changed in VBTQUICConfig later do not reach an existing instance.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.tquic.export.callback.IVBNetworkCallback;

import java.util.Objects;

public class VBQUICNative {
    private String mHost;
    private String mIp;
    private TnetQuicRequest mTnetQuicRequest;

    public static Builder newBuilder(){
        return new Builder();
    }

    /**
     * The header value is written to the debug log in full, together with its key.
     */
    public void addHeader(@NonNull String key, @NonNull String value) {
        mTnetQuicRequest.addHeaders(key, value);
        VBQUICLog.d("VBQUIC_vbquicnative", String.format("addHeader key = %s, value = %s", key, value));
    }

    /**
     * Any exception from the underlying cancel is caught and logged, so this method never throws.
     * The host is logged afterwards in every case.
     */
    public void cancelRequest() {
        try {
            mTnetQuicRequest.cancelRequest();
        } catch (Exception e) {
            e.printStackTrace();
            VBQUICLog.e("VBQUIC_vbquicnative", "cancel throw exception");
        }
        VBQUICLog.d("VBQUIC_vbquicnative", "cancel request url=" + mHost);
    }

    public void connect() {
        // The IP may be null, because Builder.ip() accepts null and does not check it.
        mTnetQuicRequest.connect(mHost, mIp);
    }

    public void destroy() {
        mTnetQuicRequest.destroy();
    }

    public TnetStats getRequestStat() {
        return mTnetQuicRequest.getRequestStat();
    }

    public void sendRequest(@NonNull byte[] byteBuffer, int length, boolean finish) {
        mTnetQuicRequest.sendRequest(byteBuffer, length, finish);
    }
    /**
     * Only Builder.host() and netWorkCallback() reject null. If a setter was never called, that
     * field stays null here.
     */
    private VBQUICNative(@NonNull Builder builder){
        mHost = builder.host;
        mIp = builder.ip;

        int connectTimeoutMillis = VBTQUICConfig.getConnectTimeoutMillis();
        // A zero or negative value falls back to 20000. For example, a config that returns 0 gives
        // a 20000 ms connect timeout.
        if (connectTimeoutMillis<=0){
            connectTimeoutMillis = 20000;
        }

        int idleTimeoutMillis = VBTQUICConfig.getIdleTimeoutMillis();
        // The 90000 fallback applies only to values of zero or less. VBTQUICDefaultConfig returns
        // 600000, which is positive, so that value is kept.
        if (idleTimeoutMillis<=0){
            idleTimeoutMillis = 90000;
        }

        // The total timeout is fixed at 600000 ms whatever the config says. The zero-RTT and
        // congestion flags come straight from VBTQUICConfig.
        TnetConfig config = new TnetConfig.Builder()
                .setConnectTimeoutMillis(connectTimeoutMillis)
                .setIdleTimeoutMillis(idleTimeoutMillis)
                .setTotalTimeoutMillis(600000)
                .setForceZeroRTT(VBTQUICConfig.isEnableZeroRTT())
                .setEnableCongetionOptimization(VBTQUICConfig.isEnableAlgorithmOptimize())
                .build();
        mTnetQuicRequest = new TnetQuicRequest(builder.callback, config, 0);
    }

    /**
     * The constructor is private, so the only way to get a Builder is newBuilder(). build() does
     * no validation of unset fields.
     */
    public final static class Builder{
        private String host;
        private String ip;
        private IVBNetworkCallback callback;
        private Builder(){
        }

        public VBQUICNative build(){
            return new VBQUICNative(this);
        }

        public Builder host(@NonNull final String host){
            Objects.requireNonNull(host, "host == null");
            this.host = host;
            return this;
        }

        public Builder ip(String ip){
            this.ip = ip;
            return this;
        }

        public Builder netWorkCallback(@NonNull final IVBNetworkCallback callback){
            Objects.requireNonNull(callback, "networkCallback == null");
            this.callback = callback;
            return this;
        }
    }
}
