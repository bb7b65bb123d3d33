/*
 * Static facade over one IVBPBConfig set by setConfigImpl, plus two independent static settings:
 * the current thread pool executor and the standard-trpc flag. Most getters call the
 * implementation without a null check, so setConfigImpl must run before them. Only the
 * refresh-token getter and setter tolerate a missing implementation, returning null or doing
 * nothing. A null env info, user status or header map from the implementation is replaced with a
 * default object.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.protocol.vb.pb.EnvInfo;
import com.tencent.qqlive.protocol.vb.pb.UserStatusInfo;
import com.tencent.spp_rpc.bazel.RefreshTokenRequest;
import com.tencent.spp_rpc.bazel.RefreshTokenResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * PB框架配置类
 */
class VBPBConfig {
    private static IVBPBConfig sConfigImpl;
    /**
     * Only stored and returned; it stays null until setCurrentThreadPoolExecutor is called.
     */
    private static ThreadPoolExecutor sCurrentThreadPoolExecutor;
    /**
     * 是否使用标准trpc
     */
    private static boolean sUseStandardTrpc;

    static ThreadPoolExecutor getCurrentThreadPoolExecutor() {
        return sCurrentThreadPoolExecutor;
    }

    /**
     * 获取当前环境信息
     */
    static EnvInfo getEnvInfo() {
        // Like most getters here, this dereferences sConfigImpl directly and throws
        // NullPointerException if called before setConfigImpl.
        EnvInfo envInfo = sConfigImpl.getEnvInfo();
        if (envInfo == null) {
            // 未设置时，使用默认值
            return new EnvInfo.Builder().build();
        }
        return envInfo;
    }

    /**
     * 获取当前额外的头部信息
     */
    static Map<String, String> getExtraRequstHeadMap() {
        Map<String, String> extraRequestHeadMap = sConfigImpl.getExtraRequestHeadMap();
        // A null result gets a new empty map on every call, so edits a caller makes to it do not
        // carry over. A non-null map is returned as the same object.
        if (extraRequestHeadMap == null) {
            // 未设置时，使用空值
            return new HashMap<>();
        }
        return extraRequestHeadMap;
    }

    /**
     * 获取GUID
     *
     * @return GUID
     */
    static String getGuid() {
        return sConfigImpl.getGuid();
    }

    /**
     * 获取OMGID
     *
     * @return OMGID
     */
    static String getOmgId() {
        return sConfigImpl.getOmgId();
    }

    /**
     * 获取OpenID
     *
     * @return OpenID
     */
    static long getOpenId() {
        return sConfigImpl.getOpenId();
    }

    /**
     * 获取QIMEI
     *
     * @return QIMEI
     */
    static String getQIMEI() {
        // When the init task's flag is set, the implementation is not consulted at all.
        if (VBPBInitTask.isRemoveSensitiveInformation) {
            return "";
        }
        return sConfigImpl.getQIMEI();
    }

    /**
     * 获取QQAppID
     *
     * @return QQAppID
     */
    static String getQQAppId() {
        return sConfigImpl.getQQAppId();
    }

    /**
     * 获取Qmf AppID
     *
     * @return QMF AppID
     */
    static int getQmfAppId() {
        return sConfigImpl.getQmfAppId();
    }

    static int getCapMockId() {
        return sConfigImpl.getCapMockId();
    }

    static byte getQmfPlaform() {
        return sConfigImpl.getQmfPlatform();
    }

    /**
     * 动态通行证
     */
    @Nullable
    static RefreshTokenRequest getRefreshTokenRequest() {
        // The null check makes this callable before setConfigImpl, returning null.
        if (sConfigImpl == null) {
            return null;
        }
        return sConfigImpl.getRefreshTokenRequest();
    }

    /**
     * 获取时间戳
     *
     * @return 时间戳
     */
    static long getTimeStamp() {
        // elapsedRealtime counts milliseconds since boot, including deep sleep. It is monotonic
        // and unaffected by wall-clock changes, but it restarts from zero after a reboot.
        return SystemClock.elapsedRealtime();
    }

    static boolean getUseStandardTrpc() {
        return sUseStandardTrpc;
    }

    static UserStatusInfo getUserStatusInfo() {
        UserStatusInfo userStatusInfo = sConfigImpl.getUserStatusInfo();
        if (userStatusInfo == null) {
            // 未设置时，使用默认值
            return new UserStatusInfo.Builder().build();
        }
        return userStatusInfo;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    static int getVNVersion() {
        return sConfigImpl.getVNVersion();
    }

    /**
     * 获取WX AppID
     *
     * @return WX AppID
     */
    static String getWxAppId() {
        return sConfigImpl.getWxAppId();
    }

    static boolean isMainProcess() {
        return sConfigImpl.isMainProcess();
    }

    /**
     * 某些场景下, 客户端需要自定义一下请求配置项. 比如修改重试规则
     *
     * @param serviceName 服务名
     * @param requestConfig 初始化的请求配置
     */
    static VBPBRequestConfig onInterceptRequestConfig(String serviceName, VBPBRequestConfig requestConfig) {
        // Whatever the implementation returns is used, whether it is the same object (as in
        // VBPBDefaultConfig), a new one, or null.
        return sConfigImpl.onInterceptRequestConfig(serviceName, requestConfig);
    }

    /**
     * 设置配置实现类
     */
    static void setConfigImpl(IVBPBConfig configImpl) {
        // Later replacement affects every later read. VBNacRequestController reads isMainProcess
        // only once, when it is constructed, so a change made after that does not change its role.
        sConfigImpl = configImpl;
    }

    static void setCurrentThreadPoolExecutor(ThreadPoolExecutor currentThreadPoolExecutor) {
        sCurrentThreadPoolExecutor = currentThreadPoolExecutor;
    }

    /**
     * 更新刷新token后返回的结果
     */
    static void setRefreshTokenResponse(@Nullable RefreshTokenResponse refreshTokenResp) {
        // Before setConfigImpl, the response is silently dropped.
        if (sConfigImpl == null) {
            return;
        }
        sConfigImpl.setRefreshTokenResponse(refreshTokenResp);
    }

    static void setUseStandardTrpc(boolean useStandardTrpc) {
        sUseStandardTrpc = useStandardTrpc;
    }
}
