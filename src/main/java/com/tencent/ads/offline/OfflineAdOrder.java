package com.tencent.ads.offline;

import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.utility.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serializable; keep serialVersionUID unchanged so stored orders can still be read back.
 */
public class OfflineAdOrder implements Serializable {
    private static final long serialVersionUID = -3130922367838395273L;
    private List<AdItem> adItems = new CopyOnWriteArrayList<AdItem>();

    public List<AdItem> getAdItems() {
        // adItems is treated as possibly null (toString checks it too), so the getter recreates an
        // empty list instead of returning null.
        if (adItems == null) {
            adItems = new CopyOnWriteArrayList<AdItem>();
        }
        return adItems;
    }

    /**
     * Get today orders
     *
     * @param todayList The order ids of today
     * @return The orders of today
     */
    public ArrayList<AdItem> getTodayOrders(ArrayList<String> todayList) {
        ArrayList<AdItem> todayOrders = new ArrayList<AdItem>();
        if (Utils.isCollectionEmpty(adItems) || Utils.isCollectionEmpty(todayList)) {
            return todayOrders;
        }

        for (AdItem orderItem : adItems) {
            if (todayList.contains(String.valueOf(orderItem.getOid())) && orderItem.isToday()) {
                todayOrders.add(orderItem);
            }
        }
        return todayOrders;
    }

    /**
     * Get an order
     *
     * @param oid        the unique id
     * @param todayOders the today's orders
     * @return the AdOrderItem under the oid
     */
    public AdItem getOrder(String oid, ArrayList<AdItem> todayOders) {
        if (TextUtils.isEmpty(oid) || Utils.isCollectionEmpty(todayOders)) {
            return null;
        }
        for (AdItem orderItem : todayOders) {
            if (oid.equals(String.valueOf(orderItem.getOid()))) {
                return orderItem;
            }
        }
        return null;
    }

    /**
     * Find an ordre by rand number
     *
     * @param rand       The rand number
     * @param weightSum  The sum of weight of the maxtrix
     * @param todayOders The today's weight maxtrix
     * @return The order
     */
    public AdItem getOrder(int rand, int weightSum, ArrayList<AdItem> todayOders) {
        if (rand < 0) {
            return null;
        }

        // Returns null unless weightSum is at least the item count and at least the summed weight
        // of the non-null items.
        if ((todayOders == null) || (weightSum < todayOders.size()))
            return null;

        int fw = 0;
        for (AdItem orderItem : todayOders) {
            if (orderItem != null)
                fw += orderItem.getWeight();
        }

        if (weightSum < fw)
            return null;

        // if size is 0 , it will return a default ad item.
        if (todayOders.size() == 0) {
            AdItem noAdItem = new AdItem();
            noAdItem.setOid(1);
            noAdItem.setReportItem(new ReportItem(OfflineManager.getDefaultReportUrl(), 0));
            return noAdItem;
        }

        // When weightSum exceeds the summed weights, a remainder at or above that sum matches no
        // item and falls through to the default item below.
        rand = rand % weightSum;

        for (AdItem orderItem : todayOders) {
            rand -= orderItem.getWeight();
            if (rand < 0) {
                // The chosen item's ping state is reset each time it is picked.
                orderItem.resetPingState();
                return orderItem;
            }
        }

        // it will return a default ad item.
        AdItem noAdItem = new AdItem();
        noAdItem.setOid(1);
        noAdItem.setReportItem(new ReportItem(OfflineManager.getDefaultReportUrl(), 0));
        return noAdItem;
    }

    AdItem getOrderByOid(long oid) {
        if (Utils.isCollectionEmpty(adItems)) {
            return null;
        }

        for (AdItem adOrderItem : adItems) {
            if (adOrderItem != null && adOrderItem.getOid() == oid) {
                return adOrderItem;
            }
        }
        return null;
    }

    void removeExpired() {
        if (Utils.isCollectionEmpty(adItems)) {
            return;
        }

        // A CopyOnWriteArrayList iterator does not support remove(), so expired and null entries
        // are collected first and removed in one call.
        Iterator<AdItem> iterator = adItems.iterator();
        List<AdItem> list = new ArrayList<AdItem>();
        while (iterator.hasNext()) {
            AdItem adItem = iterator.next();
            if (adItem == null || adItem.isExpaired()) {
                list.add(adItem);
            }
        }

        adItems.removeAll(list);
    }

    @Override
    public String toString() {
        return adItems == null ? "adItems is NULL" : adItems.toString();
    }
}
