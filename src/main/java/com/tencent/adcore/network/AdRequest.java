package com.tencent.adcore.network;

/**
 * A GET request of the old ad SDK (pings).
 */
public class AdRequest {
    private final String url;

    public AdRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
