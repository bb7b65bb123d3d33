/*
 * Looks up the underlying IVBLoginService from the RAFT global context on every call; the result
 * is not cached.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginService;
import com.tencent.raft.raftframework.RAApplicationContext;

/**
 * 取原子登录服务
 */
class WrapperLoginInst {
    static IVBLoginService getLoginService() {
        return RAApplicationContext.getGlobalContext().getService(IVBLoginService.class);
    }
}
