/*
 * Address list that adds separate BGP IPv4 and BGP IPv6 lists to the address lists, timestamp and
 * domain name kept by IPAddressList.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.AddressInfo;
import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IPAddressList;

import java.util.List;

/**
 * @Description: IPAddressList在组件化的时候不好合并来自不同组件的，单独定义一份数据
 *
 * 使用，参考 IPAddressList 类， 就多 bgp ip字段
 */
public class NacIPAddressList extends IPAddressList {

    private List<AddressInfo> mBGPIPv4;

    private List<AddressInfo> mBgpIPv6;

    public NacIPAddressList(@NonNull List<AddressInfo> ipv4Address, @NonNull List<AddressInfo> ipv6Address, @NonNull List<AddressInfo> bgpIPv4,
                            @NonNull List<AddressInfo> bgpIPv6, long timeStamp, String domainName) {
        super(ipv4Address, ipv6Address, timeStamp, domainName);

        // The lists are stored as passed, not copied, so later changes made by the caller show
        // through the getters.
        mBGPIPv4 = bgpIPv4;
        mBgpIPv6 = bgpIPv6;
    }

    public List<AddressInfo> getBgpIPv4() {
        return mBGPIPv4;
    }

    public List<AddressInfo> getBgpIPv6() {
        return mBgpIPv6;
    }
}
