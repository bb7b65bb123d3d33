package com.tencent.qqlive.modules.vb.location.service;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.location.export.IVBLocationCallBack;
import com.tencent.qqlive.modules.vb.location.export.VBLocationInfo;
import com.tencent.raft.raftannotation.RService;

/**
 * @brief 定位
 */
@RService(scope = "Prototype", process = "ALL")
public interface IVBLocationService {
    /**
     * @brief 注册callback
     *
     * @param pCallBack callback
     */
    boolean registerCallBack(IVBLocationCallBack pCallBack);

    /**
     * @brief 获取最新定位信息
     *
     * @return 如果没有定位信息则返回null
     */
    @Nullable
    VBLocationInfo getLocationInfo();

    /**
     * @brief 发起定位
     */
    void refreshLocationInfo();

    /**
     * @brief 设置区域使用方式
     */
    void setAreaMode(int pAreaMode);

    /**
     * @brief 设置是否自动从服务端刷新定位
     */
    void setAutoRefreshLocation(boolean pIsAutoRefreshLocation);

    /**
     * @brief 设置定位服务是否可用
     */
    void setEnable(boolean pIsEnable);

    /**
     * @brief 设置是否是主进程
     */
    void setMainProcess(boolean pIsMainProcess);

    /**
     * @brief 解注册callback
     *
     * @param pCallBack callback
     * @return true 成功 false 失败
     */
    boolean unregisterCallBack(IVBLocationCallBack pCallBack);
}
