package com.tencent.submarine.basic.webview.webclient.webapp;

/**
 * The business id and version of an offline web package (its config.json).
 */
public class WebAppVersion {
    private String bid;
    private String version;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return bid + ":" + version;
    }
}
