/*
 * Supplies the experiment bucket info for the JCE module.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.personalize.export.VBBucketInfo;

/**
 * 实验分桶
 */
public interface IVBJCEPersonalize {
    VBBucketInfo getBucketInfo();
}
