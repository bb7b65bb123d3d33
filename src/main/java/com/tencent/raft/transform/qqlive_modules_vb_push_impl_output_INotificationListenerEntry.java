/*
 * Registers AllNotificationListener as the unnamed implementation of INotificationListener and
 * reports a fixed key, the process list ALL and the scope Prototype.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.business.push.listener.AllNotificationListener;

/**
 * Entry of INotificationListener.
 *
 */

public class qqlive_modules_vb_push_impl_output_INotificationListenerEntry extends RAServiceEntry {
    public qqlive_modules_vb_push_impl_output_INotificationListenerEntry() {
        register("", AllNotificationListener.class);
    }

    @Override
    public String getKey() {
        return "qqlive_modules_vb_push_impl_output_INotificationListener";
    }

    @Override
    public String[] getProcess() {
        return new String[]{"ALL"};
    }

    @Override
    public String getScope() {
        // Matches the IMessageListener entry, while every other entry shown returns Singleton.
        return "Prototype";
    }
}
