/*
 * Sends one blocking HTTP DNS query for a batch of domains and turns the plain-text reply into
 * per-domain address lists. sendRequestSync joins the domains into the dn query parameter, runs a
 * GET through a shared OkHttp client with a per-call timeout, and hands the body to parse. parse
 * splits the body into lines and fields and uses addresses for each comma list. A failure comes
 * back with a null map: code -1 for setup or IO errors, and the HTTP status for a non-success
 * reply.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.AddressInfo;
import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IPAddressList;
import com.tencent.qqlive.modules.vb.transportservice.impl.VBTransportHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP DNS 请求：GET 服务地址?dn=域名1,域名2；回包每行一个域名："域名 IPv4,IPv4 IPv6,IPv6"（无地址写 "-"）
 */
class VBHttpDnsRequest {
    private static final String TAG = "VBIPExchanger_VBHttpDnsRequest";
    private static final int RESULT_NETWORK_FAIL = -1;
    /**
     * The shared base client is created lazily with double-checked locking. The volatile field
     * makes the fully built instance visible to other threads.
     */
    private static volatile OkHttpClient sClient;

    private final VBHttpDnsRequestParam mParam;

    VBHttpDnsRequest(VBHttpDnsRequestParam param) {
        mParam = param;
    }

    VBHttpResult sendRequestSync(boolean isRetry, List<String> domainList) {
        HttpUrl url = HttpUrl.parse(mParam.mServerUrl);
        // A server URL that will not parse, or a null or empty domain list, is reported as a
        // network failure and nothing is sent.
        if (url == null || domainList == null || domainList.isEmpty()) {
            return new VBHttpResult(RESULT_NETWORK_FAIL, null);
        }
        url = url.newBuilder().addQueryParameter("dn", TextUtils.join(",", domainList)).build();
        // newBuilder derives a client that shares the base client's connection pool and
        // dispatcher. The per-request call timeout therefore applies only to this call and leaves
        // the shared client unchanged.
        OkHttpClient client = client().newBuilder().callTimeout(mParam.mTimeoutMs, TimeUnit.MILLISECONDS).build();
        VBExchangerLog.i(TAG, "sendRequestSync retry:" + isRetry + " domains:" + domainList);
        // try-with-resources closes the response on every path, including the early return for a
        // non-success status.
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful()) {
                return new VBHttpResult(response.code(), null);
            }
            ResponseBody body = response.body();
            return new VBHttpResult(response.code(), parse(body == null ? "" : body.string()));
        } catch (IOException e) {
            VBExchangerLog.e(TAG, "sendRequestSync fail", e);
            return new VBHttpResult(RESULT_NETWORK_FAIL, null);
        }
    }

    static Map<String, IPAddressList> parse(String text) {
        Map<String, IPAddressList> result = new HashMap<>();
        // Every entry from one reply gets the same timestamp, which VBHttpDnsExchanger later
        // checks against the expiry.
        long now = SystemClock.elapsedRealtime();
        for (String line : text.split("\n")) {
            String[] parts = line.trim().split(" ");
            if (parts.length < 2 || parts[0].isEmpty()) {
                continue;
            }
            List<AddressInfo> v4 = addresses(parts[1]);
            List<AddressInfo> v6 = parts.length > 2 ? addresses(parts[2]) : new ArrayList<>();
            if (!v4.isEmpty() || !v6.isEmpty()) {
                result.put(parts[0], new IPAddressList(v4, v6, now, parts[0]));
            }
        }
        return result;
    }

    private static List<AddressInfo> addresses(String field) {
        List<AddressInfo> list = new ArrayList<>();
        if (!"-".equals(field)) {
            for (String ip : field.split(",")) {
                // Skips empty pieces, such as the one a trailing comma leaves behind or an empty
                // field produced by doubled spaces.
                if (!ip.isEmpty()) {
                    list.add(new AddressInfo(ip));
                }
            }
        }
        return list;
    }

    private static OkHttpClient client() {
        if (sClient == null) {
            synchronized (VBHttpDnsRequest.class) {
                if (sClient == null) {
                    // Reads the context stored by init at first use, so the first request must
                    // come after init.
                    sClient = VBTransportHttpClient.getInstance().getNewOkHttpClient(VBDomainNameIPExchangerInnerInitTask.sContext);
                }
            }
        }
        return sClient;
    }
}
