/*
 * Holds the event ID, key and parameters for a report. The no-argument constructor leaves all
 * three as empty strings, while the other constructor stores its arguments exactly as given, nulls
 * included.
 */
package com.tencent.submarine.business.datamodel.litejce;

public final class Impression {

    public String reportEventId = "";
    public String reportKey = "";
    public String reportParams = "";

    public Impression() {

    }

    public Impression(String reportEventId, String reportKey, String reportParams) {
        this.reportEventId = reportEventId;
        this.reportKey = reportKey;
        this.reportParams = reportParams;
    }
}
