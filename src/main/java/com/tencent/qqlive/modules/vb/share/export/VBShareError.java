/*
 * Mutable pair of an error code and a description for a failed share.
 */
package com.tencent.qqlive.modules.vb.share.export;

/**
 * 分享失败的错误码与描述
 */
public class VBShareError {
    private int mErrCode;
    private String mDesc;

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int errCode) {
        mErrCode = errCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    @Override
    public String toString() {
        return "VBShareError{" + mErrCode + ", " + mDesc + "}";
    }
}
