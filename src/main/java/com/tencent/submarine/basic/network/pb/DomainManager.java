/*
 * One shared holder keeps the domain selection policy and the quality report, set through the init
 * methods.
 */
package com.tencent.submarine.basic.network.pb;

import com.tencent.submarine.business.domain.DomainQualityReport;

/**
 * Holds the domain selection policy and the domain quality report set at start.
 */
public class DomainManager {
    private static final DomainManager INSTANCE = new DomainManager();
    /**
     * Volatile, so a value set by an init method on one thread is visible to readers on other
     * threads.
     */
    private volatile DomainMainBackupSelectPolicy mSelectPolicy;
    private volatile DomainQualityReport mQualityReport;

    public static DomainManager getInstance() {
        return INSTANCE;
    }

    public void initDomainSelectPolicy(DomainMainBackupSelectPolicy policy) {
        mSelectPolicy = policy;
    }

    public void initQualityReport(DomainQualityReport report) {
        mQualityReport = report;
    }
}
