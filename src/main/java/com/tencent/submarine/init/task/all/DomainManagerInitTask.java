/*
 * Enables main/backup domain selection and its quality reporting when the
 * "domain_select_policy_on" tab toggle is on. Runs on a worker thread during AppCreate in the main
 * process only.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.network.pb.DomainMainBackupSelectPolicy;
import com.tencent.submarine.basic.network.pb.DomainManager;
import com.tencent.submarine.business.domain.DomainQualityReport;
import com.tencent.submarine.business.qualityreport.QualityReport;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.network.TransportServiceTabConfig;

import java.util.HashMap;

public class DomainManagerInitTask extends InitTask {

    public DomainManagerInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        //域名选路策略接入
        if (TabManagerHelper.isToggleOn("domain_select_policy_on")) {
            // The selection policy is built with the transport config's exchanger flag, so that
            // setting is read once here and fixed for the policy's lifetime.
            DomainManager.getInstance().initDomainSelectPolicy(new DomainMainBackupSelectPolicy(TransportServiceTabConfig.getInstance().isExchangerEnable()));
            // The quality reporter is attached after the policy, and only in the same toggle-on
            // branch; with the toggle off neither is installed.
            DomainManager.getInstance().initQualityReport(new DomainQualityReport());
            // Capacity 1 matches the single entry put below.
            HashMap<String, String> params = new HashMap<>(1);
            params.put("toggle_domain_policy_on", "1");
            // Records that the domain policy switch was turned on; nothing is reported when the
            // toggle is off.
            QualityReport.reportQualityEvent("switch_strategy_report", params);
        }
        return true;
    }

}
