/*
 * Declares NacIPAddressInfo, a mutable wrapper around one address string.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

/**
 * 接入调度（NAC）服务器地址
 */
class VBNacIPCache {
    static class NacIPAddressInfo {
        String mAddress;

        NacIPAddressInfo(String address) {
            mAddress = address;
        }
    }
}
