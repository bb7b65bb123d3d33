/*
 * Registers AllMessageListener under the empty name for IMessageListener. It reports a fixed key
 * and process list with the scope Prototype.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.business.push.listener.AllMessageListener;

/**
 * Entry of IMessageListener.
 *
 */

public class qqlive_modules_vb_push_impl_output_IMessageListenerEntry extends RAServiceEntry {
    public qqlive_modules_vb_push_impl_output_IMessageListenerEntry() {
        register("", AllMessageListener.class);
    }

    @Override
    public String getKey() {
        return "qqlive_modules_vb_push_impl_output_IMessageListener";
    }

    @Override
    public String[] getProcess() {
        return new String[]{"ALL"};
    }

    @Override
    public String getScope() {
        // Prototype rather than the Singleton most entries return. Only this entry and the
        // INotificationListener entry use it.
        return "Prototype";
    }
}
