package com.tencent.submarine.basic.network.pb;

/**
 * Domain selection by main and backup domain; remembers whether the domain-name/IP exchanger is on.
 */
public class DomainMainBackupSelectPolicy {
    private final boolean mExchangerEnable;

    public DomainMainBackupSelectPolicy(boolean exchangerEnable) {
        mExchangerEnable = exchangerEnable;
    }
}
