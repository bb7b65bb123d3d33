/*
 * Mutable set of network timeout values with chainable setters; this class only stores the values.
 * Units are not stated.
 */
package com.tencent.submarine.basic.imageloader;

public class ImageLoaderBuilder {

    /**
     * The generic connection timeout defaults to 10, while the generic read/write timeout stays 0
     * unless set.
     */
    public int mConnectionTimeout = 10;
    public int mReadAndWriteTimeout;

    /**
     * The initializer value 30 is overwritten by the constructor, because field initializers run
     * before the constructor body.
     */
    public int mReadAndWriteTimeoutMobile = 30;
    public int mConnectionTimeoutMobile = 10;

    public int mConnectionTimeoutWifi;
    public int mReadAndWriteTimeoutWifi;

    /**
     * The resulting defaults are mobile 10 connect and 20 read/write, and wifi 5 connect and 10
     * read/write.
     */
    public ImageLoaderBuilder() {
       mReadAndWriteTimeoutMobile = 20;
       mConnectionTimeoutWifi = 5;
       mReadAndWriteTimeoutWifi = 10;
    }

    public ImageLoaderBuilder connectionTimeout(int connectionTimeout) {
        this.mConnectionTimeout = connectionTimeout;
        return this;
    }

    public ImageLoaderBuilder readAndWriteTimeout(int readAndWriteTimeout) {
        this.mReadAndWriteTimeout = readAndWriteTimeout;
        return this;
    }

    public ImageLoaderBuilder connectionTimeoutMobile(int mobileConnectionTimeout) {
        this.mConnectionTimeoutMobile = mobileConnectionTimeout;
        return this;
    }

    public ImageLoaderBuilder readAndWriteTimeoutMobile(int mobileReadAndWriteTimeout) {
        this.mReadAndWriteTimeoutMobile = mobileReadAndWriteTimeout;
        return this;
    }

    public ImageLoaderBuilder connectionTimeoutWifi(int wifiConnectionTimeout) {
        this.mConnectionTimeoutWifi = wifiConnectionTimeout;
        return this;
    }

    public ImageLoaderBuilder readAndWriteTimeoutWifi(int wifiReadAndWriteTimeout) {
        this.mReadAndWriteTimeoutWifi = wifiReadAndWriteTimeout;
        return this;
    }
}
