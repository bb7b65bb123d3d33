/*
 * Maps the fully qualified name of each framework service interface to the fully qualified name of
 * the RAServiceEntry subclass that describes it, so a lookup by interface name yields a class name
 * that a caller can resolve. The table is filled once, by the static initializer, when the class
 * is initialized. It holds only strings, so this class never loads any entry class itself. Every
 * value follows one rule: drop the leading com.tencent. from the key, turn the dots into
 * underscores, append Entry, and prefix this package. The matching entry's getKey() returns that
 * same underscored string without the Entry suffix.
 */
package com.tencent.raft.transform;

import java.util.HashMap;
import java.util.Map;

/**
 * Entries of all the raft framework services.
 *
 */

public class RaftServiceEntryMap {
    /**
     * Keyed by interface name and valued by entry class name. The final modifier fixes only the
     * reference: the public HashMap stays mutable and unsynchronized, so a put made after
     * initialization replaces an entry for every reader. The puts below run during class
     * initialization, which the JVM completes before another thread can use the class.
     */
    public static final Map<String, String> sServicesMap = new HashMap<>();

    static {
        // There are 43 puts, all with distinct keys. HashMap.put overwrites, so adding a line with
        // an existing key would silently replace the earlier entry class rather than keep both.
        // Worked example: com.tencent.dynamicso.service.IDynamicSoService loses com.tencent.,
        // becomes dynamicso_service_IDynamicSoService, and gains Entry.
        sServicesMap.put("com.tencent.dynamicso.service.IDynamicSoService", "com.tencent.raft.transform.dynamicso_service_IDynamicSoServiceEntry");
        sServicesMap.put("com.tencent.ovbu.netprobeservice.service.IVBNetProbeInitConfigGetter", "com.tencent.raft.transform.ovbu_netprobeservice_service_IVBNetProbeInitConfigGetterEntry");
        sServicesMap.put("com.tencent.ovbu.netprobeservice.service.IVBNetProbeService", "com.tencent.raft.transform.ovbu_netprobeservice_service_IVBNetProbeServiceEntry");
        // Its entry registers LaunchTaskConfigImpl under the empty name. It reports the key
        // qqlive_module_launchtask_ILaunchTaskConfig, which is this value's simple name without
        // the trailing Entry.
        sServicesMap.put("com.tencent.qqlive.module.launchtask.ILaunchTaskConfig", "com.tencent.raft.transform.qqlive_module_launchtask_ILaunchTaskConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.apm.service.IVBApmService", "com.tencent.raft.transform.qqlive_modules_vb_apm_service_IVBApmServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.appupgrade.export.IVBAppUpgradeConfigProvider", "com.tencent.raft.transform.qqlive_modules_vb_appupgrade_export_IVBAppUpgradeConfigProviderEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.appupgrade.export.IVBGraySdkConfig", "com.tencent.raft.transform.qqlive_modules_vb_appupgrade_export_IVBGraySdkConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.appupgrade.service.IVBAppUpgradeService", "com.tencent.raft.transform.qqlive_modules_vb_appupgrade_service_IVBAppUpgradeServiceEntry");
        // Of the entries shown, only this one and the IVBNetInitConfig entry register two
        // implementations. Their second names are INNER and inner, which differ only in case.
        sServicesMap.put("com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IVBDomainNameIPExchangerInitConfig", "com.tencent.raft.transform.qqlive_modules_vb_domainnameipexchanger_export_IVBDomainNameIPExchangerInitConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.domainnameipexchanger.service.IVBDnsService", "com.tencent.raft.transform.qqlive_modules_vb_domainnameipexchanger_service_IVBDnsServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.domainnameipexchanger.service.IVBDomainNameIPExchanger", "com.tencent.raft.transform.qqlive_modules_vb_domainnameipexchanger_service_IVBDomainNameIPExchangerEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.impl.service.IVBQUICService", "com.tencent.raft.transform.qqlive_modules_vb_impl_service_IVBQUICServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.jce.export.IVBJCEInitConfig", "com.tencent.raft.transform.qqlive_modules_vb_jce_export_IVBJCEInitConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.jce.service.IVBJCEService", "com.tencent.raft.transform.qqlive_modules_vb_jce_service_IVBJCEServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.kv.service.IVBAshmemMMKVService", "com.tencent.raft.transform.qqlive_modules_vb_kv_service_IVBAshmemMMKVServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.kv.service.IVBKVService", "com.tencent.raft.transform.qqlive_modules_vb_kv_service_IVBKVServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.location.service.IVBLocationService", "com.tencent.raft.transform.qqlive_modules_vb_location_service_IVBLocationServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.log.IVBLogService", "com.tencent.raft.transform.qqlive_modules_vb_log_IVBLogServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.loginservice.IVBLoginService", "com.tencent.raft.transform.qqlive_modules_vb_loginservice_IVBLoginServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.lottie.service.IVBLottieConfig", "com.tencent.raft.transform.qqlive_modules_vb_lottie_service_IVBLottieConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.netstate.export.IVBNetInitConfig", "com.tencent.raft.transform.qqlive_modules_vb_netstate_export_IVBNetInitConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.netstate.service.IVBNetStateService", "com.tencent.raft.transform.qqlive_modules_vb_netstate_service_IVBNetStateServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.networkservice.export.IVBNetworkInitConfig", "com.tencent.raft.transform.qqlive_modules_vb_networkservice_export_IVBNetworkInitConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.networkservice.service.IVBNetworkService", "com.tencent.raft.transform.qqlive_modules_vb_networkservice_service_IVBNetworkServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.offlinedownload.IVBOfflineDownloadService", "com.tencent.raft.transform.qqlive_modules_vb_offlinedownload_IVBOfflineDownloadServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.pb.export.IVBPBInitConfig", "com.tencent.raft.transform.qqlive_modules_vb_pb_export_IVBPBInitConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.pb.service.IVBPBService", "com.tencent.raft.transform.qqlive_modules_vb_pb_service_IVBPBServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.personalize.service.IVBPersonalizeService", "com.tencent.raft.transform.qqlive_modules_vb_personalize_service_IVBPersonalizeServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.platforminfo.service.IVBPlatformInfoService", "com.tencent.raft.transform.qqlive_modules_vb_platforminfo_service_IVBPlatformInfoServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.logupload.ILogUploadService", "com.tencent.raft.transform.qqlive_modules_vb_logupload_ILogUploadServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.push.export.IPushService", "com.tencent.raft.transform.qqlive_modules_vb_push_export_IPushServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.push.impl.internal.report.IPushReporter", "com.tencent.raft.transform.qqlive_modules_vb_push_impl_internal_report_IPushReporterEntry");
        // This entry and the next one report scope Prototype, while every other entry shown
        // reports Singleton.
        sServicesMap.put("com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener", "com.tencent.raft.transform.qqlive_modules_vb_push_impl_output_IMessageListenerEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener", "com.tencent.raft.transform.qqlive_modules_vb_push_impl_output_INotificationListenerEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.teenguardian.export.IVBTeenGuardianMgr", "com.tencent.raft.transform.qqlive_modules_vb_teenguardian_export_IVBTeenGuardianMgrEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.threadservice.service.IVBThreadService", "com.tencent.raft.transform.qqlive_modules_vb_threadservice_service_IVBThreadServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.transportservice.impl.IVBTransportInitConfig", "com.tencent.raft.transform.qqlive_modules_vb_transportservice_impl_IVBTransportInitConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.transportservice.service.IVBTransportService", "com.tencent.raft.transform.qqlive_modules_vb_transportservice_service_IVBTransportServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.unicmd.service.IVBUniCmdInitConfig", "com.tencent.raft.transform.qqlive_modules_vb_unicmd_service_IVBUniCmdInitConfigEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.unicmd.service.IVBUniCmdService", "com.tencent.raft.transform.qqlive_modules_vb_unicmd_service_IVBUniCmdServiceEntry");
        sServicesMap.put("com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService", "com.tencent.raft.transform.qqlive_modules_vb_wrapperloginservice_IVBWrapperLoginServiceEntry");
        // Keys outside com.tencent.qqlive follow the same rule:
        // com.tencent.reshubservice.IResHubService becomes reshubservice_IResHubServiceEntry.
        sServicesMap.put("com.tencent.reshubservice.IResHubService", "com.tencent.raft.transform.reshubservice_IResHubServiceEntry");
        // The key here is a class name with no leading I, and the rule still applies. Its entry is
        // the only one shown whose getProcess() returns an empty string instead of ALL.
        sServicesMap.put("com.tencent.submarine.pagemonitor.RenderReportBridge", "com.tencent.raft.transform.submarine_pagemonitor_RenderReportBridgeEntry");
    }
}
