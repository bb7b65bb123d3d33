/*
 * OkHttp DNS resolver that returns IP literals as they are, sends one fixed scheduling hostname to
 * the NAC address most recently set on it, and hands every other name to the system resolver.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.text.TextUtils;

import com.tencent.qqlive.utils.IPAddressUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

class VBDnsStrategy implements Dns {

    private static final String TAG = "VBIPExchanger_VBDnsStrategy";

    private VBNacIPCache.NacIPAddressInfo mNacIPAddressInfo;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        VBExchangerLog.i(TAG, "lookup hostname:" + hostname + " mNacIPAddressInfo:" + mNacIPAddressInfo);
        if (!TextUtils.isEmpty(hostname) && (IPAddressUtil.isIPv4LiteralAddress(hostname) ||
                IPAddressUtil.isIPv6LiteralAddress(hostname))) {
            // getByName parses a literal address without a network lookup.
            return Collections.singletonList(InetAddress.getByName((hostname)));
        }

        // nac 调度域名优先使用已选出的 nac ip
        if ("disp-qryapi.3g.qq.com".equals(hostname) && mNacIPAddressInfo != null) {
            String nacIP = mNacIPAddressInfo.mAddress;
            VBExchangerLog.i(TAG, "lookup nac ip:" + nacIP);
            // An empty NAC address falls through to the system resolver instead of failing.
            if (!TextUtils.isEmpty(nacIP)) {
                return Collections.singletonList(InetAddress.getByName((nacIP)));
            }

        }
        return Dns.SYSTEM.lookup(hostname);
    }

    public void setNacIPAddressInfo(VBNacIPCache.NacIPAddressInfo nacIPAddressInfo) {
        // Passing null turns the NAC override off.
        mNacIPAddressInfo = nacIPAddressInfo;
    }
}
