/*
 * Carries the server's realtime poll answer across tags 0 to 7: an error code, a list of order
 * ids, a full best order, a report-info update with its int flag, an action-info update with its
 * boolean flag, and a string map. The flags sit at tags 3 and 5 next to their payloads at tags 4
 * and 6. writeTo always writes the flags but writes the payloads only when non-null, so a flag is
 * present even when its payload is absent. readFrom reads every tag as optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Realtime poll answer: the chosen orders' ids (first wins), or a best order to download, and report/action updates.
 */
public final class SplashAdRealtimePollResponse extends JceStruct {
    public int errCode = 0;
    public ArrayList<SplashAdUID> uoidSet = null;
    public SplashAdOrderInfo bestOrderInfo = null;
    public int needUpdateReportInfo = 0;
    public SplashAdReportInfo updateReportInfo = null;
    public boolean needUpdateActionInfo = false;
    public SplashAdActionInfo updateActionInfo = null;
    public Map<String, String> adExperiment = null;

    static ArrayList<SplashAdUID> cache_uoidSet = new ArrayList<>();
    static {
        cache_uoidSet.add(new SplashAdUID());
    }
    /**
     * Template for tag 2. Creating it at class load also initializes SplashAdOrderInfo and that
     * class's own static templates.
     */
    static SplashAdOrderInfo cache_bestOrderInfo = new SplashAdOrderInfo();
    static SplashAdReportInfo cache_updateReportInfo = new SplashAdReportInfo();
    static SplashAdActionInfo cache_updateActionInfo = new SplashAdActionInfo();
    static Map<String, String> cache_adExperiment = new HashMap<>();
    static {
        // The dummy entry only supplies String key and value types for reading tag 7.
        cache_adExperiment.put("", "");
    }

    public SplashAdRealtimePollResponse() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(errCode, 0);
        if (uoidSet != null) {
            os.write(uoidSet, 1);
        }
        if (bestOrderInfo != null) {
            os.write(bestOrderInfo, 2);
        }
        // needUpdateReportInfo is an int, while needUpdateActionInfo at tag 5 is a boolean, so the
        // two flags use different write and read overloads.
        os.write(needUpdateReportInfo, 3);
        if (updateReportInfo != null) {
            os.write(updateReportInfo, 4);
        }
        os.write(needUpdateActionInfo, 5);
        if (updateActionInfo != null) {
            os.write(updateActionInfo, 6);
        }
        if (adExperiment != null) {
            os.write(adExperiment, 7);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        errCode = is.read(errCode, 0, false);
        uoidSet = (ArrayList<SplashAdUID>) is.read(cache_uoidSet, 1, false);
        bestOrderInfo = (SplashAdOrderInfo) is.read(cache_bestOrderInfo, 2, false);
        needUpdateReportInfo = is.read(needUpdateReportInfo, 3, false);
        updateReportInfo = (SplashAdReportInfo) is.read(cache_updateReportInfo, 4, false);
        needUpdateActionInfo = is.read(needUpdateActionInfo, 5, false);
        updateActionInfo = (SplashAdActionInfo) is.read(cache_updateActionInfo, 6, false);
        adExperiment = (Map<String, String>) is.read(cache_adExperiment, 7, false);
    }
}
