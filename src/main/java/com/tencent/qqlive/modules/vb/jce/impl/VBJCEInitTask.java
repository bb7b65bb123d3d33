/*
 * Connects the JCE module's static facades to the implementations the host supplies, in a single
 * call to init. init must run before any facade is used: VBJCEKV, VBJCELog and VBJCENetwork
 * forward to static fields that stay null until it sets them. init rejects a config that lacks a
 * log, KV, network or executors implementation. It then installs each implementation and
 * subscribes to network state changes. Finally it chooses how command ids are resolved. A tab
 * implementation, when present, also decides whether sensitive information removal stays on.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.ona.protocol.jce.QQVideoJCECmd;

import java.util.ArrayList;
import java.util.List;

public class VBJCEInitTask {

    /**
     * Key looked up in the tab config to decide isRemoveSensitiveInformation.
     */
    static final String KEY_REMOVE_SENSITIVE_INFORMATION = "jceservice_remove_sensitive_info_enable";
    /**
     * Starts true and keeps its current value when the config has no tab implementation. Otherwise
     * setTabImpl overwrites it with the tab value, which also defaults to true.
     */
    static boolean isRemoveSensitiveInformation = true;
    static boolean sIsDebug;
    /**
     * Pushes every network state change into VBJCEHeaderConfig, so the header config tracks the
     * current network type.
     */
    private static IVBJCENetworkStateListener sNetworkStateListener = new IVBJCENetworkStateListener() {
        @Override
        public void onNetworkStateChange(VBJCENetworkState vbNetworkState) {
            VBJCEHeaderConfig.setNetworkType(vbNetworkState);
        }
    };

    /**
     * Validation happens before any facade is touched, so a rejected config leaves earlier state
     * unchanged. Device info, version info, personalize, report, tab and config implementations
     * may be null.
     */
    public static void init(VBJCEInitConfig vbjceInitConfig) {
        if (vbjceInitConfig == null) {
            throw new IllegalArgumentException("JCE init config is null");
        }
        if (vbjceInitConfig.getLogImpl() == null) {
            throw new IllegalArgumentException("JCE logImpl is null");
        }
        if (vbjceInitConfig.getKVImpl() == null) {
            throw new IllegalArgumentException("JCE kvImpl is null");
        }
        if (vbjceInitConfig.getNetworkImpl() == null) {
            throw new IllegalArgumentException("JCE networkImpl is null");
        }
        if (vbjceInitConfig.getExecutosImpl() == null) {
            throw new IllegalArgumentException("JCE executorsImpl is null");
        }
        sIsDebug = vbjceInitConfig.isDebug();
        VBJCELog.setLogImpl(vbjceInitConfig.getLogImpl());
        VBJCEKV.setKVImpl(vbjceInitConfig.getKVImpl());
        VBJCEDeviceInfo.setDeviceInfoImpl(vbjceInitConfig.getDeviceInfoImpl());
        VBJCEVersionInfo.setVersionInfoImpl(vbjceInitConfig.getVersionInfoImpl());
        VBJCENetwork.setNetworkImpl(vbjceInitConfig.getNetworkImpl());
        VBJCEPersonalize.setPersonalizeImpl(vbjceInitConfig.getPersonalizeImpl());
        VBJCEReport.setReportImpl(vbjceInitConfig.getReportImpl());
        VBJCEExecutors.setExecutorsImpl(vbjceInitConfig.getExecutosImpl());
        VBJCECmdConverter.setCmdConverterList(vbjceInitConfig.getCmdConverterList());
        setTabImpl(vbjceInitConfig);
        // A null config implementation falls back to VBJCEDefaultConfig, so the config facade is
        // always non-null after init.
        VBJCEConfig.setConfigImpl(vbjceInitConfig.getConfigImpl() != null ? vbjceInitConfig.getConfigImpl() : new VBJCEDefaultConfig());
        // Must come after setNetworkImpl, because registration is forwarded through the network
        // implementation installed just above.
        VBJCENetwork.registerNetworkStateListener(sNetworkStateListener);
        // Without a custom command id implementation, ids come from enum classes. QQVideoJCECmd
        // always comes first, followed by any extra classes in the config. A null or empty extra
        // list leaves only QQVideoJCECmd.
        if (vbjceInitConfig.getCmdIdImpl() == null) {
            List<Class> classList = new ArrayList<>();
            classList.add(QQVideoJCECmd.class);
            List<Class> classList1 = vbjceInitConfig.getCmdClassList();
            if (classList1 != null && !classList1.isEmpty()) {
                classList.addAll(classList1);
            }
            VBJCECmdEnumClass.init(classList);
        } else {
            VBJCECmdAssist.setCmdIdImpl(vbjceInitConfig.getCmdIdImpl());
        }
    }

    /**
     * The tab implementation is installed even when null. Only a non-null one is queried for the
     * flag.
     */
    private static void setTabImpl(VBJCEInitConfig vbjceInitConfig) {
        VBJCETab.setTabImpl(vbjceInitConfig.getTabImpl());
        if (vbjceInitConfig.getTabImpl() != null) {
            isRemoveSensitiveInformation = VBJCETab.getConfigBool(KEY_REMOVE_SENSITIVE_INFORMATION, true);
        }
    }
}
