/*
 * Immutable holder of one resolved IP string; toString returns the bare IP, so lists of these
 * print as plain addresses.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.export;

/**
 * 一个解析出的地址
 */
public class AddressInfo {
    private final String mIp;

    public AddressInfo(String ip) {
        mIp = ip;
    }

    public String getIp() {
        return mIp;
    }

    @Override
    public String toString() {
        return mIp;
    }
}
