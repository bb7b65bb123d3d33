/*
 * Pairs a module name with a tag and prints them as one log tag.
 */
package com.tencent.qqlive.modules.vb.log;

/**
 * 日志标签：模块名与标签
 */
public class VBLogTag {
    private final String mModule;
    private final String mTag;

    public VBLogTag(String module, String tag) {
        mModule = module;
        mTag = tag;
    }

    public String getModule() {
        return mModule;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public String toString() {
        // A null or empty module gives just the tag; for example, ("jce", "send") gives
        // "jce_send".
        return mModule == null || mModule.isEmpty() ? mTag : mModule + "_" + mTag;
    }
}
