package com.tencent.submarine.teenguardian;

import android.content.Context;

import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService;
import com.tencent.qqlive.modules.vb.teenguardian.service.VBTeenGuardianService;
import com.tencent.raft.raftframework.RAApplicationContext;

/**
 * Sets the teen-guardian module up for the app (from TeenGuardianInitTask): its service joins the
 * service registry, where the password page, the player and the feeds find it.
 */
public class TeenGuardianManager {
    private static final TeenGuardianManager INSTANCE = new TeenGuardianManager();

    public static TeenGuardianManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        RAApplicationContext.getGlobalContext().registerService(IVBTeenGuardianService.class,
                new VBTeenGuardianService(context));
    }
}
