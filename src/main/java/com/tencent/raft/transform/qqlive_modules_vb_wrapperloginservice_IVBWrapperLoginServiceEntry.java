/*
 * A service entry that registers VBWrapperLoginService under an empty name and answers the key,
 * process list and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.wrapperloginservice.VBWrapperLoginService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of IVBWrapperLoginService.
 *
 */

public class qqlive_modules_vb_wrapperloginservice_IVBWrapperLoginServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_wrapperloginservice_IVBWrapperLoginServiceEntry() {
        register("", VBWrapperLoginService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "qqlive_modules_vb_wrapperloginservice_IVBWrapperLoginService";
    }

    @Override
    public String[] getProcess() {
        return new String[]{"ALL"};
    }

    @Override
    public String getScope() {
        return "Singleton";
    }
}
