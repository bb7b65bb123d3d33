/*
 * Encodes a full splash order as a JCE struct with fifteen tagged fields, 0 through 14. These mix
 * nested structs, a string map, a list of linked orders and plain numbers. writeTo emits them in
 * ascending tag order, skipping any reference field that is null but always writing the ints and
 * the boolean. readFrom reads the same tags back with none required. The static cache_ objects are
 * shared type templates that tell the reader which struct, map or list element type to decode at
 * each tag.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One splash order: id, price mode (1 CPM, 2 CPD), UI type (0 picture, 1 video, 2 H5), materials, action, interaction; intraAd marks an in-house fallback order.
 */
public final class SplashAdOrderInfo extends JceStruct {
    public SplashAdUID splashUID = null;
    public int splashAdPriceMode = 0;
    public int splashDisableIfOffline = 0;
    public SplashAdBaseInfo adBaseInfo = null;
    public SplashAdActionInfo actionInfo = null;
    public Map<String, String> adExperiment = null;
    public SplashAdLinkInfo splashLinkInfo = null;
    public int splashStyle = 0;
    public int splashUIType = 0;
    public int splashActionType = 0;
    public ArrayList<SplashAdLinkAdOrderInfo> linkAdOrderInfoList = null;
    public SplashAdLightInteractionItem lightInteractionItem = null;
    public SplashAdUIInfo splashUIInfo = null;
    public boolean intraAd = false;
    public int rewardType = 0;

    static SplashAdUID cache_splashUID = new SplashAdUID();
    static SplashAdBaseInfo cache_adBaseInfo = new SplashAdBaseInfo();
    static SplashAdActionInfo cache_actionInfo = new SplashAdActionInfo();
    /**
     * The one dummy entry gives the reader the key and value types for the map at tag 5.
     */
    static Map<String, String> cache_adExperiment = new HashMap<>();
    static {
        cache_adExperiment.put("", "");
    }
    static SplashAdLinkInfo cache_splashLinkInfo = new SplashAdLinkInfo();
    /**
     * The single placeholder element added below is where the reader takes the element type for
     * tag 10 entries.
     */
    static ArrayList<SplashAdLinkAdOrderInfo> cache_linkAdOrderInfoList = new ArrayList<>();
    static {
        cache_linkAdOrderInfoList.add(new SplashAdLinkAdOrderInfo());
    }
    static SplashAdLightInteractionItem cache_lightInteractionItem = new SplashAdLightInteractionItem();
    static SplashAdUIInfo cache_splashUIInfo = new SplashAdUIInfo();

    public SplashAdOrderInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (splashUID != null) {
            os.write(splashUID, 0);
        }
        // Numeric fields are written even at their default 0, so tags 1, 2, 7, 8, 9 and 14 are
        // always present in the output.
        os.write(splashAdPriceMode, 1);
        os.write(splashDisableIfOffline, 2);
        if (adBaseInfo != null) {
            os.write(adBaseInfo, 3);
        }
        if (actionInfo != null) {
            os.write(actionInfo, 4);
        }
        if (adExperiment != null) {
            os.write(adExperiment, 5);
        }
        if (splashLinkInfo != null) {
            os.write(splashLinkInfo, 6);
        }
        os.write(splashStyle, 7);
        os.write(splashUIType, 8);
        os.write(splashActionType, 9);
        if (linkAdOrderInfoList != null) {
            os.write(linkAdOrderInfoList, 10);
        }
        if (lightInteractionItem != null) {
            os.write(lightInteractionItem, 11);
        }
        if (splashUIInfo != null) {
            os.write(splashUIInfo, 12);
        }
        // intraAd is always written, so false appears on the wire explicitly instead of as a
        // missing tag.
        os.write(intraAd, 13);
        os.write(rewardType, 14);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        // Struct reads pass the static template, not the current field, so the field's old value
        // plays no part in the result.
        splashUID = (SplashAdUID) is.read(cache_splashUID, 0, false);
        // Each primitive read passes the field's current value as the default, so a missing tag
        // leaves that value unchanged instead of resetting it.
        splashAdPriceMode = is.read(splashAdPriceMode, 1, false);
        splashDisableIfOffline = is.read(splashDisableIfOffline, 2, false);
        adBaseInfo = (SplashAdBaseInfo) is.read(cache_adBaseInfo, 3, false);
        actionInfo = (SplashAdActionInfo) is.read(cache_actionInfo, 4, false);
        adExperiment = (Map<String, String>) is.read(cache_adExperiment, 5, false);
        splashLinkInfo = (SplashAdLinkInfo) is.read(cache_splashLinkInfo, 6, false);
        splashStyle = is.read(splashStyle, 7, false);
        splashUIType = is.read(splashUIType, 8, false);
        splashActionType = is.read(splashActionType, 9, false);
        linkAdOrderInfoList = (ArrayList<SplashAdLinkAdOrderInfo>) is.read(cache_linkAdOrderInfoList, 10, false);
        lightInteractionItem = (SplashAdLightInteractionItem) is.read(cache_lightInteractionItem, 11, false);
        splashUIInfo = (SplashAdUIInfo) is.read(cache_splashUIInfo, 12, false);
        intraAd = is.read(intraAd, 13, false);
        rewardType = is.read(rewardType, 14, false);
    }
}
