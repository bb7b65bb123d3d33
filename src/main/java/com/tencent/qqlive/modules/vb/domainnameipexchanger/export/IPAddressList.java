/*
 * Immutable result of resolving one domain, with separate IPv4 and IPv6 address lists and the time
 * of resolution. The lists are stored as passed in, not copied, so the caller and this object
 * share them.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.export;

import java.util.List;

/**
 * 一个域名解析出的 IPv4/IPv6 地址与解析时间（elapsedRealtime）
 */
public class IPAddressList {
    private final List<AddressInfo> mIPv4Address;
    private final List<AddressInfo> mIPv6Address;
    private final long mTimeStamp;
    private final String mDomainName;

    public IPAddressList(List<AddressInfo> ipv4Address, List<AddressInfo> ipv6Address, long timeStamp,
            String domainName) {
        mIPv4Address = ipv4Address;
        mIPv6Address = ipv6Address;
        mTimeStamp = timeStamp;
        mDomainName = domainName;
    }

    public List<AddressInfo> getIPv4Address() {
        return mIPv4Address;
    }

    public List<AddressInfo> getIPv6Address() {
        return mIPv6Address;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getDomainName() {
        return mDomainName;
    }

    @Override
    public String toString() {
        return mDomainName + " v4:" + mIPv4Address + " v6:" + mIPv6Address;
    }
}
