/*
 * A service entry that registers SignInService under an empty name and answers the key, process
 * list and scope that its RAServiceEntry base asks for.
 */
package com.tencent.raft.transform;

import standin.login.SignInService;
import com.tencent.raft.raftframework.service.RAServiceEntry;

/**
 * Entry of IVBLoginService (the sign-in stand-in).
 *
 */

public class qqlive_modules_vb_loginservice_IVBLoginServiceEntry extends RAServiceEntry {
    public qqlive_modules_vb_loginservice_IVBLoginServiceEntry() {
        register("", SignInService.class);
    }

    @Override
    public String getKey() {
        // The key is the class name without its trailing "Entry".
        return "qqlive_modules_vb_loginservice_IVBLoginService";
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
