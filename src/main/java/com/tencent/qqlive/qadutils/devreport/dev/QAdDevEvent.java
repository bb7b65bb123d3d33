/*
 * An immutable developer-report event. The Builder collects the event id, report host and sampling
 * flag, and build() copies them into a QAdDevEvent that cannot change afterwards.
 */
package com.tencent.qqlive.qadutils.devreport.dev;

/**
 * The event of a developer report: its id, the report host and whether it is sampled.
 */
public class QAdDevEvent {
    private final String mAdEvent;
    private final String mReportHost;
    private final boolean mReportSample;

    private QAdDevEvent(Builder builder) {
        mAdEvent = builder.mAdEvent;
        mReportHost = builder.mReportHost;
        mReportSample = builder.mReportSample;
    }

    public String getAdEvent() {
        return mAdEvent;
    }

    public String getReportHost() {
        return mReportHost;
    }

    public boolean isReportSample() {
        return mReportSample;
    }

    /**
     * Setters return the builder so calls chain. Unset fields stay null or false, and each build()
     * gives a new event with the current values.
     */
    public static class Builder {
        private String mAdEvent;
        private String mReportHost;
        private boolean mReportSample;

        public Builder adEvent(String adEvent) {
            mAdEvent = adEvent;
            return this;
        }

        public Builder reportHost(String reportHost) {
            mReportHost = reportHost;
            return this;
        }

        public Builder reportSample(boolean reportSample) {
            mReportSample = reportSample;
            return this;
        }

        public QAdDevEvent build() {
            return new QAdDevEvent(this);
        }
    }
}
