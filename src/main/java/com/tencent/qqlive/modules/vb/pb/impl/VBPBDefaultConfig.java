/*
 * Fallback IVBPBConfig that returns fixed constants for every identity value. It returns null for
 * env info and user status, which VBPBConfig converts to default-built objects. It always reports
 * the main process, so the NAC controller in any process using this config sends the dispatch
 * request itself. The refresh-token request and response both go through RefreshTokenAccessor with
 * this instance as the argument.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.protocol.vb.pb.EnvInfo;
import com.tencent.qqlive.protocol.vb.pb.UserStatusInfo;
import com.tencent.spp_rpc.bazel.RefreshTokenRequest;
import com.tencent.spp_rpc.bazel.RefreshTokenResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认配置类，传入一些默认值
 */
public class VBPBDefaultConfig implements IVBPBConfig {
    private static final int DEFAULT_PLATFORM = 1;
    private static final String DEFAULT_GUID = "a63cca2ec1a711ea89cd6c92bf48bcb2";
    private static final String DEFAULT_OMG_ID = "a8a3ac45b395f8417a6b8d89c3b411374658001021460d";
    /**
     * Declared as int and widened to long by getOpenId.
     */
    private static final int DEFAULT_OPENID = 615996751;
    private static final String DEFAULT_QIMEI = "";
    private static final String DEFAULT_WX_APPID = "YOUR_WX_APP_ID";
    private static final String DEFAULT_QQ_APPID = "YOUR_QQ_APP_ID";
    private static final int DEFAULT_QMF_APPID = 10012;
    private static final int DEFAULT_VN_VERSION = 0;
    private static final String DEFAULT_CAPMOCK_BUSINESS_ID = "YOUR_CAPMOCK_BUSINESS_ID";

    @Override
    public Map<String, String> getExtraRequestHeadMap() {
        // A new map is returned on each call, so header edits made by one caller do not affect the
        // next.
        return new HashMap<>();
    }

    @Override
    public String getCapMockBusinessId() {
        return DEFAULT_CAPMOCK_BUSINESS_ID;
    }

    @Override
    public EnvInfo getEnvInfo() {
        // VBPBConfig turns this null into an EnvInfo built with default values.
        return null;
    }

    @Override
    public String getGuid() {
        return DEFAULT_GUID;
    }

    @Override
    public String getOmgId() {
        return DEFAULT_OMG_ID;
    }

    @Override
    public long getOpenId() {
        return DEFAULT_OPENID;
    }

    @Override
    public String getQIMEI() {
        return DEFAULT_QIMEI;
    }

    @Override
    public String getWxAppId() {
        return DEFAULT_WX_APPID;
    }

    @Override
    public String getQQAppId() {
        return DEFAULT_QQ_APPID;
    }

    @Override
    public int getQmfAppId() {
        return DEFAULT_QMF_APPID;
    }

    @Override
    public int getCapMockId() {
        // the cap tool's id, as the JCE config's default
        return 2500;
    }

    @Override
    public byte getQmfPlatform() {
        return DEFAULT_PLATFORM;
    }

    /**
     * 动态通行证
     */
    @Override
    public RefreshTokenRequest getRefreshTokenRequest() {
        // Delegates to RefreshTokenAccessor with this instance, the same call pattern used by
        // setRefreshTokenResponse, so reading and writing token state go through one helper.
        return RefreshTokenAccessor.getRefreshTokenRequest(this);
    }

    @Override
    public UserStatusInfo getUserStatusInfo() {
        // VBPBConfig turns this null into a UserStatusInfo built with default values.
        return null;
    }

    @Override
    public int getVNVersion() {
        return DEFAULT_VN_VERSION;
    }

    @Override
    public boolean isEnableCapMock() {
        return false;
    }

    @Override
    public boolean isMainProcess() {
        // Returning true means VBNacRequestController never registers the KV listener and always
        // sends the dispatch request itself.
        return true;
    }

    /**
     * 如果需要定制, 请直接修改requestConfig中的值
     *
     * @see VBPBRequestConfig
     */
    @Override
    public VBPBRequestConfig onInterceptRequestConfig(String serviceName, VBPBRequestConfig requestConfig) {
        // Returns the passed object unchanged, so the caller's initial settings apply as they are.
        return requestConfig;
    }

    /**
     * 更新刷新token后返回的结果
     */
    @Override
    public void setRefreshTokenResponse(RefreshTokenResponse refreshTokenResp) {
        RefreshTokenAccessor.setRefreshTokenResponse(this, refreshTokenResp);
    }
}
