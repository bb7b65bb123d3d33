/*
 * Holds a splash preload response in Jce form so it can be stored and read back. The response
 * constructor copies five fields, writeTo emits them under tags 0 to 4, and readFrom reads the
 * same tags back. Those tag numbers are the stored format, so writeTo and readFrom must change
 * together, and earlier data depends on them.
 */
package com.tencent.qqlive.qadsplash.model;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.jce.AdResponseCommonInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadAdProperty;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadIndex;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadResponse;

import java.util.ArrayList;

/**
 * 开屏订单信息缓存
 *
 */
public class QAdSplashOrderInfoCache extends JceStruct {
    /**
     * Shared by all instances and created lazily on the first readFrom, these serve only as type
     * templates for JceInputStream.
     */
    private static volatile AdResponseCommonInfo cacheCommonInfo;
    private static volatile ArrayList<SplashAdPreloadAdProperty> cacheLongTermOrders;
    private static volatile ArrayList<SplashAdPreloadIndex> cacheSplashAdPreloadIndices;

    private ArrayList<SplashAdPreloadIndex> splashAdPreloadIndices = null;
    private ArrayList<SplashAdPreloadAdProperty> longTermOrders = null;
    private long timestamp = 0;
    private String preRequestId = "";
    private AdResponseCommonInfo commonInfo = null;

    private static void initJceStruct() {
        if (cacheSplashAdPreloadIndices == null) {
            ArrayList<SplashAdPreloadIndex> indices = new ArrayList<>();
            // Each list holds one default element because the stream takes the element type of a
            // list from its first entry.
            indices.add(new SplashAdPreloadIndex());
            cacheSplashAdPreloadIndices = indices;
        }

        if (cacheLongTermOrders == null) {
            ArrayList<SplashAdPreloadAdProperty> orders = new ArrayList<>();
            orders.add(new SplashAdPreloadAdProperty());
            cacheLongTermOrders = orders;
        }

        if (cacheCommonInfo == null) {
            cacheCommonInfo = new AdResponseCommonInfo();
        }
    }

    /**
     * Leaves every field at its default so that readFrom can fill it in afterwards.
     */
    public QAdSplashOrderInfoCache() {
    }


    /**
     * Assigns the response's lists and commonInfo by reference, so later changes to them are
     * visible from both objects. A null response throws NullPointerException.
     */
    public QAdSplashOrderInfoCache(SplashAdPreloadResponse response) {
        splashAdPreloadIndices = response.splashAdPreloadIndices;
        longTermOrders = response.longTermOrders;
        timestamp = response.timestamp;
        preRequestId = response.preRequestId;
        commonInfo = response.commonInfo;
    }

    public AdResponseCommonInfo getCommonInfo() {
        return commonInfo;
    }

    public ArrayList<SplashAdPreloadAdProperty> getLongTermOrders() {
        return longTermOrders;
    }

    public String getPreRequestId() {
        return preRequestId;
    }

    public ArrayList<SplashAdPreloadIndex> getSplashAdPreloadIndices() {
        return splashAdPreloadIndices;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * initJceStruct must run first so the prototypes exist. Every tag is read as optional, so a
     * missing list, string or struct comes back null, while timestamp keeps the value passed as
     * its default.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        initJceStruct();
        this.splashAdPreloadIndices = (ArrayList<SplashAdPreloadIndex>) jceInputStream.read(cacheSplashAdPreloadIndices, 0, false);
        this.longTermOrders = (ArrayList<SplashAdPreloadAdProperty>) jceInputStream.read(cacheLongTermOrders, 1, false);
        this.timestamp = jceInputStream.read(this.timestamp, 2, false);
        this.preRequestId = jceInputStream.readString(3, false);
        this.commonInfo = (AdResponseCommonInfo) jceInputStream.read(cacheCommonInfo, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Null fields are skipped rather than written, so a later readFrom finds those tags
        // missing. timestamp has no null check and is written every time.
        if (this.splashAdPreloadIndices  != null) {
            jceOutputStream.write(this.splashAdPreloadIndices , 0);
        }

        if (this.longTermOrders != null) {
            jceOutputStream.write(this.longTermOrders, 1);
        }

        jceOutputStream.write(this.timestamp, 2);
        if (this.preRequestId != null) {
            jceOutputStream.write(this.preRequestId, 3);
        }

        if (this.commonInfo != null) {
            jceOutputStream.write(this.commonInfo, 4);
        }
    }
}
