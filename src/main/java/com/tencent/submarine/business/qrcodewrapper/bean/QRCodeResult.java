package com.tencent.submarine.business.qrcodewrapper.bean;

import java.util.Map;

/**
 * The server's verdict on a scanned QR code: its result code and message and, for a code that leads somewhere,
 * the URL to open and the action's info.
 */
public class QRCodeResult {
    private int mResultCode;
    private String mErrMsg;
    private String mUrl;
    private Map<String, String> mInfo;

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setErrMsg(String errMsg) {
        mErrMsg = errMsg;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setInfo(Map<String, String> info) {
        mInfo = info;
    }
}
