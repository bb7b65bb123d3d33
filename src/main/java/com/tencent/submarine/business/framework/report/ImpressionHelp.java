/*
 * Builds Impression records from a report key, report params and event id, and holds the static
 * hook that ImpressionModel calls for a page or list item whose exposure counts as a first
 * impression.
 */
package com.tencent.submarine.business.framework.report;

import com.tencent.submarine.business.datamodel.litejce.Impression;

public class ImpressionHelp {

    public static Impression createImpression(String reportKey, String reportParams, String reportEventId) {
        Impression exposure = new Impression();
        exposure.reportKey = reportKey;
        exposure.reportParams = reportParams;
        exposure.reportEventId = reportEventId;
        return exposure;
    }

    /**
     * 对该曝光做操作，目前是空实现
     *
     * @param impression
     */
    public static void reportImpressioin(Impression impression) {
    }
}
