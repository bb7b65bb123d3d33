/*
 * Declares the configuration contract that the PB request layer reads through the static
 * VBPBConfig facade. It covers identity values, the environment and user-status protocol objects,
 * extra request headers, the process role, a per-service hook to adjust request configs, and a
 * get/set pair for the refresh-token request and response. VBPBConfig replaces a null env info,
 * user status or header map with a default.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.protocol.vb.pb.EnvInfo;
import com.tencent.qqlive.protocol.vb.pb.UserStatusInfo;
import com.tencent.spp_rpc.bazel.RefreshTokenRequest;
import com.tencent.spp_rpc.bazel.RefreshTokenResponse;

import java.util.Map;

/**
 * 其结构为：品牌名 + 模块名 + Config。 品牌名这里统一使用VB
 * PB配置项类
 */
public interface IVBPBConfig {
    @Deprecated
    String getCapMockBusinessId();

    EnvInfo getEnvInfo();

    Map<String, String> getExtraRequestHeadMap();

    String getGuid();

    String getOmgId();

    long getOpenId();

    String getQIMEI();

    String getQQAppId();

    int getQmfAppId();

    int getCapMockId();

    byte getQmfPlatform();

    /**
     * 动态通行证
     */
    @Nullable
    RefreshTokenRequest getRefreshTokenRequest();

    UserStatusInfo getUserStatusInfo();

    int getVNVersion();

    String getWxAppId();

    @Deprecated
    boolean isEnableCapMock();

    /**
     * VBNacRequestController reads this once, when it is constructed, to decide whether it sends
     * the dispatch request itself or only listens for the stored result.
     */
    boolean isMainProcess();

    /**
     * 某些场景下, 客户端需要自定义一下请求配置项. 比如修改重试规则
     *
     * @param serviceName 服务名
     * @param requestConfig 初始化的请求配置
     */
    VBPBRequestConfig onInterceptRequestConfig(String serviceName, VBPBRequestConfig requestConfig);

    /**
     * The response may be null, so implementations must accept it.
     */
    void setRefreshTokenResponse(@Nullable RefreshTokenResponse refreshTokenResponse);
}
