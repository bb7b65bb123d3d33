/*
 * Stand-in for an outside downloader SDK (not served): its configuration, built with defaults.
 */
package com.tencent.tkd.downloader;

public class TkdDownloaderConfig {
    public static class Builder {
        public TkdDownloaderConfig build() {
            return new TkdDownloaderConfig();
        }
    }
}
