/*
 * Makes the wrapper login service available as the RAFT implementation of IVBWrapperLoginService.
 * Each listener, login, refresh, logout, query and WX-intent call is passed unchanged to the
 * VBWrapperLogin singleton, and its return value comes back as is. Creating an instance also gives
 * WrapperLoginExecutor a supplier for a static cached thread pool that every instance shares.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.raft.raftannotation.RServiceImpl;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IVBWrapperLoginService 的实现，交给 VBWrapperLogin 单例
 */
@RServiceImpl(bindInterface = IVBWrapperLoginService.class)
public class VBWrapperLoginService implements IVBWrapperLoginService {
    /**
     * Static, so every instance of the service hands out the same pool. A cached pool creates
     * threads on demand, reuses idle ones and sets no upper bound on how many it creates.
     */
    private static final ExecutorService sBackground = Executors.newCachedThreadPool();

    /**
     * Each construction replaces the supplier, but every supplier returns the same static pool.
     */
    public VBWrapperLoginService() {
        // The wrapper's background work runs on this service's pool.
        WrapperLoginExecutor.setSupplier(() -> sBackground);
    }

    @Override
    public void registerListener(IVBWrapperLoginAccountListener listener) {
        VBWrapperLogin.getInstance().registerListener(listener);
    }

    @Override
    public void unregisterListener(IVBWrapperLoginAccountListener listener) {
        VBWrapperLogin.getInstance().unregisterListener(listener);
    }

    /**
     * Returns whatever id the singleton returns for this login; this class keeps no bookkeeping of
     * its own.
     */
    @Override
    public long login(int loginType, int loginMode, boolean manual, IVBWrapperLoginEventListener eventListener) {
        return VBWrapperLogin.getInstance().login(loginType, loginMode, manual, eventListener);
    }

    @Override
    public long addLogin(int loginType, int loginMode, boolean manual, IVBWrapperLoginEventListener eventListener) {
        return VBWrapperLogin.getInstance().addLogin(loginType, loginMode, manual, eventListener);
    }

    /**
     * This overload passes no loginType; the singleton decides which account it refreshes.
     */
    @Override
    public long refresh(int refreshPriority, IVBWrapperRefreshEventListener eventListener) {
        return VBWrapperLogin.getInstance().refresh(refreshPriority, eventListener);
    }

    @Override
    public long refresh(int loginType, int refreshPriority, IVBWrapperRefreshEventListener eventListener) {
        return VBWrapperLogin.getInstance().refresh(loginType, refreshPriority, eventListener);
    }

    /**
     * Like refresh, logout has a form without a loginType and one with it; both only delegate.
     */
    @Override
    public long logout(IVBWrapperLogoutEventListener eventListener) {
        return VBWrapperLogin.getInstance().logout(eventListener);
    }

    @Override
    public long logout(int loginType, IVBWrapperLogoutEventListener eventListener) {
        return VBWrapperLogin.getInstance().logout(loginType, eventListener);
    }

    /**
     * Answered by the singleton on every call; nothing is cached here.
     */
    @Override
    public boolean isLogin() {
        return VBWrapperLogin.getInstance().isLogin();
    }

    @Override
    public boolean isLogin(int loginType) {
        return VBWrapperLogin.getInstance().isLogin(loginType);
    }

    @Override
    public IVBLoginBaseAccountInfo getLoginAccountInfo(int loginType) {
        return VBWrapperLogin.getInstance().getLoginAccountInfo(loginType);
    }

    @Override
    public IVBLoginBaseAccountInfo getLoginAccountInfo() {
        return VBWrapperLogin.getInstance().getLoginAccountInfo();
    }

    @Override
    public int getLoginType() {
        return VBWrapperLogin.getInstance().getLoginType();
    }

    @Override
    public List<IVBLoginBaseAccountInfo> getAllLoginAccountInfos() {
        return VBWrapperLogin.getInstance().getAllLoginAccountInfos();
    }

    /**
     * The activity and intent pass through untouched.
     */
    @Override
    public void handleWXIntent(Activity activity, Intent intent) {
        VBWrapperLogin.getInstance().handleWXIntent(activity, intent);
    }
}
