/*
 * Wraps one process-wide download proxy, created lazily by getInstance, and uses it to suggest a
 * playback definition. The constructor picks the proxy for the configured player platform,
 * initialises it with paths and identifiers read from TPPlayerConfig, and fixes the supported set
 * to SD, HD, SHD and BD. getSuggestDefinition then filters the proxy's suggestion against that
 * set.
 */
package com.tencent.submarine.android.component.player.impl;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.thumbplayer.config.TPPlayerConfig;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPDownloadProxy;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDLProxyInitParam;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyFactory;

import java.util.Arrays;
import java.util.HashSet;

public class TPDownloadAdapter {
    private static final String TAG = "TPDownloadAdapter";
    private final HashSet<DefinitionBean> supportDefinition;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile TPDownloadAdapter tpDownloadAdapter;
    public static final String LD = "ld";
    public static final String SD = "sd";
    private final ITPDownloadProxy tpDownloadProxy;

    /**
     * The context is used only by the call that creates the instance; contexts passed by later
     * callers are ignored.
     */
    public static TPDownloadAdapter getInstance(Context context) {
        if (tpDownloadAdapter != null) {
            return tpDownloadAdapter;
        }
        synchronized (TPDownloadAdapter.class) {
            if (tpDownloadAdapter == null) {
                tpDownloadAdapter = new TPDownloadAdapter(context);
            }
        }
        return tpDownloadAdapter;
    }

    @Nullable
    public DefinitionBean getSuggestDefinition() {
        // check remote config
        if (TabManagerHelper.getConfigInt("player_suggest_definition_list") != 1
                || TabManagerHelper.isToggleOn("toggle_quick_play_url")) {
            QQLiveLog.i(TAG, "remote config switch != 1");
            return null;
        }

        String suggestStrFromLib = tpDownloadProxy.getNativeInfo(1);
        QQLiveLog.i(TAG, "suggest definition from download proxy=" + suggestStrFromLib);
        if (StringUtils.isEmpty(suggestStrFromLib)) {
            return null;
        }
        // The supported set has no low definition, so an ld suggestion is raised to sd, which
        // gives it a chance to match.
        if (suggestStrFromLib.equals(LD)) {
            suggestStrFromLib = SD;
        }

        DefinitionBean definitionBeanFromLib = DefinitionBean.fromNames(suggestStrFromLib);
        QQLiveLog.i(TAG, "suggest definition=" + definitionBeanFromLib);

        // definitionBeanFromLib 仅仅作为推荐清晰度，可能并没有实际处于支持的清晰度集合中
        for (DefinitionBean definitionBean : supportDefinition) {
            if (definitionBean.equals(definitionBeanFromLib)) {
                return definitionBeanFromLib;
            }
        }

        return null;
    }

    private static TPDLProxyInitParam getProxyInitParam(Context context) {
        String playerPlatform = TPPlayerConfig.getPlatform();
        String appVersion = TPPlayerConfig.getAppVersionName(context);
        String guid = TPPlayerConfig.getGuid();
        String cacheDir = TPPlayerConfig.getProxyCacheDir();
        String dataDir = TPPlayerConfig.getProxyDataDir();
        String configDir = TPPlayerConfig.getProxyConfigDir();
        return new TPDLProxyInitParam(playerPlatform, appVersion, guid, cacheDir, dataDir, configDir);
    }

    private TPDownloadAdapter(Context context) {
        tpDownloadProxy = TPDownloadProxyFactory.getTPDownloadProxy(ProxyContainer.get(IBusinessConfig.class).getPlayerPlatform());
        // Only the application context reaches the proxy and its init params, and the adapter
        // itself stores no context.
        tpDownloadProxy.init(context.getApplicationContext(), getProxyInitParam(context.getApplicationContext()));

        DefinitionBean[] defaultDefinitions = new DefinitionBean[] {DefinitionBean.SD, DefinitionBean.HD, DefinitionBean.SHD, DefinitionBean.BD};
        supportDefinition = new HashSet<>(Arrays.asList(defaultDefinitions));
    }
}
