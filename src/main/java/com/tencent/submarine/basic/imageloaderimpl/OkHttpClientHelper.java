/*
 * Builds an OkHttpClient whose connect, read and write timeouts, in seconds, are taken from
 * ImageLoaderBuilder and chosen by network type through NetworkUtilProxy. TLS uses a socket
 * factory whose trust manager wraps the platform default: it traces each check, then delegates the
 * decision to the platform. Every call to createOkHttpClient creates a new client and a new
 * SSLContext.
 */
package com.tencent.submarine.basic.imageloaderimpl;

import com.tencent.submarine.basic.imageloader.ImageLoaderBuilder;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * OkHttp初始化参考代码
 */
public final class OkHttpClientHelper {

    private static final String TAG = "OkHttpClientHelper";

    private OkHttpClientHelper() {
    }

    static class SSLSocketClient {
        static SSLSocketFactory getSSLSocketFactory() {
            try {
                // Initialising the context with null key managers means no client certificate is
                // offered. Any failure becomes a RuntimeException, which then propagates out of
                // createOkHttpClient.
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, getTrustManager(), new SecureRandom());
                return sslContext.getSocketFactory();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        private static TrustManager[] getTrustManager() throws GeneralSecurityException {
            // 证书校验交给系统默认的TrustManager
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store.
            trustManagerFactory.init((KeyStore) null);
            // Only the first trust manager is used, and it is cast to X509TrustManager. A
            // different type there would throw ClassCastException.
            final X509TrustManager systemTrustManager =
                    (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // The wrapper traces only non-empty chains and then calls the system manager, so it
            // accepts and rejects the same certificates the system would. Any CertificateException
            // is passed on to the caller.
            return new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    if (chain != null && chain.length > 0) {
                        SimpleTracer.trace(TAG, "", "checkClientTrusted: " + authType);
                    }
                    systemTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    if (chain != null && chain.length > 0) {
                        SimpleTracer.trace(TAG, "", "checkServerTrusted: " + authType);
                    }
                    systemTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrustManager.getAcceptedIssuers();
                }
            }};
        }
    }

    /**
     * Wi‑Fi values win, then mobile values, and the general values apply when neither check is
     * true. For example, on Wi‑Fi the connect timeout is mConnectionTimeoutWifi, and read and
     * write both use mReadAndWriteTimeoutWifi.
     */
    public static OkHttpClient createOkHttpClient(ImageLoaderBuilder builder, NetworkUtilProxy networkProxy) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        int timeoutSecond = builder.mConnectionTimeout;
        int readSecond = builder.mReadAndWriteTimeout;
        int writeSecond = builder.mReadAndWriteTimeout;
        if (networkProxy.isWifi()) {
            timeoutSecond = builder.mConnectionTimeoutWifi;
            readSecond = builder.mReadAndWriteTimeoutWifi;
            writeSecond = builder.mReadAndWriteTimeoutWifi;
        } else if (networkProxy.isMobile()) {
            timeoutSecond = builder.mConnectionTimeoutMobile;
            readSecond = builder.mReadAndWriteTimeoutMobile;
            writeSecond = builder.mReadAndWriteTimeoutMobile;
        }

        clientBuilder
                .connectTimeout(timeoutSecond, TimeUnit.SECONDS)
                .readTimeout(readSecond, TimeUnit.SECONDS)
                .writeTimeout(writeSecond, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory());
        return clientBuilder.build();
    }
}
