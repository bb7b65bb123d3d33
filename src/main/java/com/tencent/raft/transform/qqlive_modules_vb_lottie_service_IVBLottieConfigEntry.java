/*
 * Registers LottieTaskConfigImpl under the empty name for IVBLottieConfig and reports constant
 * key, process and scope values.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.init.config.LottieTaskConfigImpl;

/**
 * Entry of IVBLottieConfig.
 *
 */

public class qqlive_modules_vb_lottie_service_IVBLottieConfigEntry extends RAServiceEntry {
    public qqlive_modules_vb_lottie_service_IVBLottieConfigEntry() {
        register("", LottieTaskConfigImpl.class);
    }

    @Override
    public String getKey() {
        return "qqlive_modules_vb_lottie_service_IVBLottieConfig";
    }

    @Override
    public String[] getProcess() {
        return new String[]{"ALL"};
    }

    @Override
    public String getScope() {
        // Only the two push listener entries differ from this and use Prototype instead.
        return "Singleton";
    }
}
