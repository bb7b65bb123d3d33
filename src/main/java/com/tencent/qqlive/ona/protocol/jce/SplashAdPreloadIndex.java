/*
 * Groups one day's preloaded order references: a date key string at tag 0, two lists of order
 * references at tags 1 and 3, and two single references at tags 2 and 4. Every field is a
 * reference, so writeTo omits each one that is null. A serialized index may therefore carry only
 * some of the five tags. readFrom reads all five as optional and uses the static templates to know
 * each element or struct type.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * The splash orders of one day (dateKey yyyy-MM-dd): cold-start properties, first-play orders, hot-start orders.
 */
public final class SplashAdPreloadIndex extends JceStruct {
    public String dateKey = "";
    public ArrayList<SplashAdPreloadAdProperty> splashProperties = null;
    public SplashAdPreloadAdProperty firstPlayOrder = null;
    public ArrayList<SplashAdPreloadAdProperty> hotLaunchOrders = null;
    public SplashAdPreloadAdProperty hotLaunchFirstPlayOrder = null;

    /**
     * Each list template holds one placeholder, so the reader knows its entries are
     * SplashAdPreloadAdProperty.
     */
    static ArrayList<SplashAdPreloadAdProperty> cache_splashProperties = new ArrayList<>();
    static {
        cache_splashProperties.add(new SplashAdPreloadAdProperty());
    }
    static SplashAdPreloadAdProperty cache_firstPlayOrder = new SplashAdPreloadAdProperty();
    static ArrayList<SplashAdPreloadAdProperty> cache_hotLaunchOrders = new ArrayList<>();
    static {
        cache_hotLaunchOrders.add(new SplashAdPreloadAdProperty());
    }
    static SplashAdPreloadAdProperty cache_hotLaunchFirstPlayOrder = new SplashAdPreloadAdProperty();

    public SplashAdPreloadIndex() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (dateKey != null) {
            os.write(dateKey, 0);
        }
        // An empty but non-null list is still written under tag 1. On the wire this differs from a
        // null list, which leaves the tag out.
        if (splashProperties != null) {
            os.write(splashProperties, 1);
        }
        if (firstPlayOrder != null) {
            os.write(firstPlayOrder, 2);
        }
        if (hotLaunchOrders != null) {
            os.write(hotLaunchOrders, 3);
        }
        if (hotLaunchFirstPlayOrder != null) {
            os.write(hotLaunchFirstPlayOrder, 4);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        dateKey = is.readString(0, false);
        splashProperties = (ArrayList<SplashAdPreloadAdProperty>) is.read(cache_splashProperties, 1, false);
        // A missing tag 2 or tag 4 gives no fallback from the current field, because the reads
        // pass the static templates rather than firstPlayOrder or hotLaunchFirstPlayOrder.
        firstPlayOrder = (SplashAdPreloadAdProperty) is.read(cache_firstPlayOrder, 2, false);
        hotLaunchOrders = (ArrayList<SplashAdPreloadAdProperty>) is.read(cache_hotLaunchOrders, 3, false);
        hotLaunchFirstPlayOrder = (SplashAdPreloadAdProperty) is.read(cache_hotLaunchFirstPlayOrder, 4, false);
    }
}
