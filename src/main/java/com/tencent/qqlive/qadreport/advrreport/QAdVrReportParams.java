/*
 * Holds the params of one ad VR report in a map, filled either by addParam and addReportParams on
 * the object or by a Builder. Builder.build copies the Builder's entries into a new object, and
 * newBuilder starts a Builder from the current entries, so a variant can be built without changing
 * this object.
 */
package com.tencent.qqlive.qadreport.advrreport;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次广告 VR 上报的参数。
 */
public class QAdVrReportParams {
    /** 广告业务的默认参数 */
    public static final String KEY_BUSINESS = "ad_business";
    public static final String VALUE_BUSINESS = "qad";

    private final Map<String, Object> mReportParams = new HashMap<>();

    public QAdVrReportParams() {
    }

    private QAdVrReportParams(Map<String, Object> params) {
        // Copies into this object's own map, so later Builder calls do not change an object
        // already built.
        mReportParams.putAll(params);
    }

    public Map<String, Object> getReportParams() {
        // The live map, not a copy: changes made through it show in this object.
        return mReportParams;
    }

    public QAdVrReportParams addParam(String key, Object value) {
        // An entry with a null key or null value is skipped, not stored; an existing key gets the
        // new value.
        if (key != null && value != null) {
            mReportParams.put(key, value);
        }
        return this;
    }

    public QAdVrReportParams addReportParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * 以当前参数为起点的新 Builder。
     */
    public Builder newBuilder() {
        return new Builder().addParams(mReportParams);
    }

    public static class Builder {
        private final Map<String, Object> mParams = new HashMap<>();

        public Builder addDefaultBusiness() {
            mParams.put(KEY_BUSINESS, VALUE_BUSINESS);
            return this;
        }

        public Builder addAdActionType(int actionType) {
            // These typed setters store an int, so they need no null check.
            mParams.put("ad_act_type", actionType);
            return this;
        }

        /** The layer the ad's action sits on (AdLayerUtils). */
        public Builder addAdActionLayer(int adActionLayer) {
            mParams.put("ad_action_layer", adActionLayer);
            return this;
        }

        public Builder addParam(String key, Object value) {
            if (key != null && value != null) {
                mParams.put(key, value);
            }
            return this;
        }

        public Builder addParams(Map<String, ?> params) {
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    addParam(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public QAdVrReportParams build() {
            return new QAdVrReportParams(mParams);
        }
    }
}
