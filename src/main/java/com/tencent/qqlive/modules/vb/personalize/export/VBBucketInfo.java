/*
 * Plain holder of an experiment bucket id and extra text, defaulting to empty.
 */
package com.tencent.qqlive.modules.vb.personalize.export;

/**
 * 实验分桶信息
 */
public class VBBucketInfo {
    public int mBucketId;
    public String mExtra = "";
}
