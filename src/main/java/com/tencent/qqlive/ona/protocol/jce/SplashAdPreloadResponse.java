/*
 * Carries the server's preload answer at tags 0 to 6: an error code, the per-day indices, full
 * orders, long-term order references, a long timestamp, a pre-request id and a common-info struct.
 * Indices and long-term entries hold only SplashAdUID values, while tag 2 holds full
 * SplashAdOrderInfo records that also contain a SplashAdUID. That id is what ties the two
 * together. writeTo always writes the error code and timestamp and skips null references. readFrom
 * treats every tag as optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * Splash preload response: per-day indices, the orders they point at, long-term orders.
 */
public final class SplashAdPreloadResponse extends JceStruct {
    public int errCode = 0;
    public ArrayList<SplashAdPreloadIndex> splashAdPreloadIndices = null;
    public ArrayList<SplashAdOrderInfo> splashAdPreloadOrderInfo = null;
    public ArrayList<SplashAdPreloadAdProperty> longTermOrders = null;
    public long timestamp = 0L;
    public String preRequestId = "";
    public AdResponseCommonInfo commonInfo = null;

    /**
     * Single placeholder elements in the list templates give the reader the element type for tags
     * 1, 2 and 3.
     */
    static ArrayList<SplashAdPreloadIndex> cache_splashAdPreloadIndices = new ArrayList<>();
    static {
        cache_splashAdPreloadIndices.add(new SplashAdPreloadIndex());
    }
    static ArrayList<SplashAdOrderInfo> cache_splashAdPreloadOrderInfo = new ArrayList<>();
    static {
        cache_splashAdPreloadOrderInfo.add(new SplashAdOrderInfo());
    }
    static ArrayList<SplashAdPreloadAdProperty> cache_longTermOrders = new ArrayList<>();
    static {
        cache_longTermOrders.add(new SplashAdPreloadAdProperty());
    }
    static AdResponseCommonInfo cache_commonInfo = new AdResponseCommonInfo();

    public SplashAdPreloadResponse() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // errCode is written unconditionally, so a reader always finds tag 0, with 0 when nothing
        // was set.
        os.write(errCode, 0);
        if (splashAdPreloadIndices != null) {
            os.write(splashAdPreloadIndices, 1);
        }
        if (splashAdPreloadOrderInfo != null) {
            os.write(splashAdPreloadOrderInfo, 2);
        }
        if (longTermOrders != null) {
            os.write(longTermOrders, 3);
        }
        os.write(timestamp, 4);
        if (preRequestId != null) {
            os.write(preRequestId, 5);
        }
        if (commonInfo != null) {
            os.write(commonInfo, 6);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        errCode = is.read(errCode, 0, false);
        splashAdPreloadIndices = (ArrayList<SplashAdPreloadIndex>) is.read(cache_splashAdPreloadIndices, 1, false);
        splashAdPreloadOrderInfo = (ArrayList<SplashAdOrderInfo>) is.read(cache_splashAdPreloadOrderInfo, 2, false);
        longTermOrders = (ArrayList<SplashAdPreloadAdProperty>) is.read(cache_longTermOrders, 3, false);
        timestamp = is.read(timestamp, 4, false);
        // preRequestId comes from readString rather than a defaulted read, so its "" initializer
        // is not passed as a fallback.
        preRequestId = is.readString(5, false);
        commonInfo = (AdResponseCommonInfo) is.read(cache_commonInfo, 6, false);
    }
}
