/*
 * Holds one process-wide IVBJCEPersonalize implementation, set through setPersonalizeImpl, and
 * serves bucket information from it.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.personalize.export.VBBucketInfo;

class VBJCEPersonalize {
    private static IVBJCEPersonalize sPersonalize = null;

    static void setPersonalizeImpl(IVBJCEPersonalize personalize) {
        sPersonalize = personalize;
    }

    static VBBucketInfo getBucketInfo() {
        if (sPersonalize == null) {
            // Without a registered implementation, a fresh default VBBucketInfo is returned
            // instead of null.
            return new VBBucketInfo();
        }
        return sPersonalize.getBucketInfo();
    }
}
