/*
 * Immutable pairing of a numeric command id with a name, the value that IVBJCECmd.convert returns.
 */
package com.tencent.qqlive.modules.vb.jce.export;

/**
 * 回包类名对应的命令字
 */
public class VBJCECmd {
    private final int mCmdId;
    private final String mName;

    public VBJCECmd(int cmdId, String name) {
        mCmdId = cmdId;
        mName = name;
    }

    public int getCmdId() {
        return mCmdId;
    }

    public String getName() {
        return mName;
    }
}
