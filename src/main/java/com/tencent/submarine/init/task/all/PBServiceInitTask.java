/*
 * Builds the configuration for the PB service layer and starts that layer at AttachBase on the
 * main looper, in the main process and the SERVICES processes. A shared static config supplies
 * identity headers and app ids on demand. It reads them on each call from key-value storage and
 * helper singletons. A tab config routes feature flags to the tab manager, except for one key that
 * it redirects. Report and auto-retry handlers complete the build.
 */
package com.tencent.submarine.init.task.all;

import android.text.TextUtils;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.qqlive.modules.vb.pb.impl.IVBPBConfig;
import com.tencent.qqlive.modules.vb.pb.impl.IVBPBTabConfig;
import com.tencent.qqlive.modules.vb.pb.impl.VBPBDefaultConfig;
import com.tencent.qqlive.modules.vb.pb.impl.VBPBInitConfig;
import com.tencent.qqlive.modules.vb.pb.service.VBPBServiceInitTask;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.network.pb.VBPBAutoRetry;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.config.main.BusinessConfigImpl;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.report.qimei.QimeiHelper;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.business.turingd.TuringDIDManager;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.init.strategy.ProcessStrategyImpl;
import com.tencent.submarine.network.NetworkReport;
import com.tencent.submarine.network.TransportServiceTabConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PBServiceInitTask extends InitTask {

    /**
     * One instance is shared by every config that generateVBPBInitConfig builds; it has no fields,
     * so each getter works its value out again on every call.
     */
    private static final IVBPBConfig mPBConfig = new VBPBDefaultConfig() {

        @Override
        public Map<String, String> getExtraRequestHeadMap() {
            // A new map is built on every call, so no header values are cached here between
            // requests.
            Map<String, String> extraHeaders = new HashMap<>();
            String userQimei = BusinessConfigKV.KV_QIMEI36.get();
            // Only one identity header is sent: QIMEI36 when a stored value exists, otherwise
            // QIMEI_TOKEN; for example, an empty stored value and a null token give QIMEI_TOKEN
            // mapped to an empty string.
            if (!TextUtils.isEmpty(userQimei)) {
                extraHeaders.put("QIMEI36", userQimei);
            } else {
                String accessToken = QimeiHelper.getInstance().getToken();
                extraHeaders.put("QIMEI_TOKEN", accessToken != null ? accessToken : "");
            }

            extraHeaders.put("OAID", TuringDIDManager.getInstance().getEncryptedOaid());
            extraHeaders.put("TAID", TuringDIDManager.getInstance().getTaidTicket());
            extraHeaders.put("OPENIDTICKET", TuringDIDManager.getInstance().getOpenIdTicket());
            extraHeaders.put("os_name", "android");
            extraHeaders.put("phone_name", DeviceUtil.getDeviceName());
            extraHeaders.put("os_version", DeviceUtil.getOSVersion());
            // A null model becomes an empty string rather than a null header value.
            extraHeaders.put("vdevice_model", DeviceUtil.getModel() != null ? DeviceUtil.getModel() : "");
            extraHeaders.put("user_nickname", AccountManager.getInstance().getUserNameEncode());
            extraHeaders.put("package_name", BasicApplication.getAppContext().getPackageName());
            // The boolean recommendation setting is sent as the string 1 or 0.
            extraHeaders.put("recommendation_switch", ConfigHelper.getInstance().getSettingsConfig().getContentRecommendationSwitchBool() ? "1" : "0");
            return extraHeaders;
        }

        @Override
        public String getGuid() {
            // Each of these getters creates a fresh BusinessConfigImpl and delegates to it, while
            // the OMG id and QQ app id getters always return an empty string.
            return new BusinessConfigImpl().getCurrentGUID();
        }

        @Override
        public String getQIMEI() {
            return new BusinessConfigImpl().getQimei36();
        }

        @Override
        public String getOmgId() {
            return "";
        }

        @Override
        public int getQmfAppId() {
            return new BusinessConfigImpl().getQmfAppId();
        }

        @Override
        public byte getQmfPlatform() {
            return new BusinessConfigImpl().getQmfPlatform();
        }

        @Override
        public String getWxAppId() {
            return new BusinessConfigImpl().getWXAppId();
        }

        @Override
        public String getQQAppId() {
            return "";
        }
    };

    public PBServiceInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.MAIN,
                ProcessStrategyImpl.SERVICES);
    }

    /**
     * Each call creates a new tab config, report and retry handler but reuses the same static
     * mPBConfig.
     */
    public static VBPBInitConfig generateVBPBInitConfig() {
        // Debug mode is fixed off in every built config.
        return VBPBInitConfig.Builder.newBuilder()
                .isDebug(false)
                .setConfig(mPBConfig)
                .setTabConfig(new IVBPBTabConfig() {
                    @Override
                    public boolean getConfigBool(String key, boolean defaultValue) {
                        // The exchanger flag comes from the transport config and ignores
                        // defaultValue; every other key goes to TabManagerHelper with the caller's
                        // default.
                        if ("domainname_ip_exchanger_enable".equals(key)) {
                            return TransportServiceTabConfig.getInstance().isExchangerEnable();
                        }
                        return TabManagerHelper.getConfigBool(key, defaultValue);
                    }

                    @Override
                    public int getConfigInt(String key, int defaultValue) {
                        // Int, JSON and string lookups go straight to TabManagerHelper with no key
                        // overrides.
                        return TabManagerHelper.getConfigInt(key, defaultValue);
                    }

                    @Override
                    public JSONObject getConfigJSONObject(String key, JSONObject defaultValue) {
                        return TabManagerHelper.getConfigJSONObject(key, defaultValue);
                    }

                    @Override
                    public String getConfigString(String key, String defaultValue) {
                        return TabManagerHelper.getConfigString(key, defaultValue);
                    }
                })
                .setReportImpl(new NetworkReport())
                .setAutoRetryImpl(new VBPBAutoRetry())
                .build();
    }

    @Override
    public boolean execute() {
        // A new init config is built on each execute, while the header config inside it stays the
        // shared one.
        VBPBServiceInitTask.init(generateVBPBInitConfig());
        return true;
    }
}
