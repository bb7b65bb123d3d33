/*
 * Implements the location service contract with no live location source. The first construction
 * runs VBLocationServiceInitTask.init once, guarded by a static flag. registerCallBack fails at
 * once through the callback. getLocationInfo returns null and unregisterCallBack returns true. The
 * refresh and configuration methods have empty bodies.
 */
package com.tencent.qqlive.modules.vb.location.service;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.location.export.IVBLocationCallBack;
import com.tencent.qqlive.modules.vb.location.export.VBLocationInfo;
import com.tencent.raft.raftannotation.RServiceImpl;

@RServiceImpl(bindInterface = IVBLocationService.class)
public class VBLocationService implements IVBLocationService {
    private static final String DISABLE_ERROR_MSG = "Location service is disable";

    /**
     * Static, so every instance shares it. Under the prototype scope declared on the interface,
     * many instances may be created, yet this flag makes only the first one run the init task.
     */
    private static volatile boolean sIsInit = false;

    public VBLocationService() {
        if (!sIsInit) {
            VBLocationServiceInitTask.init();
            sIsInit = true;
        }
    }

    /**
     * @see IVBLocationService#registerCallBack(IVBLocationCallBack)
     *
     * @deprecated 获取定位建议使用[get|refresh]LocationInfo接口，不再提供callback方式
     */
    @Deprecated
    @Override
    public boolean registerCallBack(IVBLocationCallBack pCallBack) {
        // A non-null callback is told synchronously, with code 6 and the disabled message. A null
        // callback gets no call, and false is still returned.
        if (null != pCallBack) {
            pCallBack.onLocationInfoUpdateFailed(6, DISABLE_ERROR_MSG);
        }
        return false;
    }

    /**
     * @see IVBLocationService#getLocationInfo()
     */
    @Nullable
    @Override
    public VBLocationInfo getLocationInfo() {
        // Returns null on every call, so callers must take the @Nullable path that means no
        // location is available.
        return null;
    }

    /**
     * @see IVBLocationService#refreshLocationInfo()
     */
    @Override
    public void refreshLocationInfo() {
    }

    /**
     * @see IVBLocationService#setAreaMode(int)
     */
    @Override
    public void setAreaMode(int pAreaMode) {
    }

    /**
     * @see IVBLocationService#setAutoRefreshLocation
     */
    @Override
    public void setAutoRefreshLocation(boolean pIsAutoRefreshLocation) {
    }

    @Override
    public void setEnable(boolean pIsEnable) {
    }

    @Override
    public void setMainProcess(boolean pIsMainProcess) {
    }

    @Deprecated
    @Override
    public boolean unregisterCallBack(final IVBLocationCallBack pCallBack) {
        // Returns true whatever callback is passed, including null or one that was never
        // registered.
        return true;
    }
}
