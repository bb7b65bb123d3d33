package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's event (not served): app key, event code, kind and params.
 */
public class BeaconEvent {
    private final String appKey;
    private final String code;
    private final EventType type;
    private final Map<String, String> params;

    private BeaconEvent(Builder builder) {
        this.appKey = builder.appKey;
        this.code = builder.code;
        this.type = builder.type;
        this.params = builder.params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCode() {
        return code;
    }

    public EventType getType() {
        return type;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String appKey = "";
        private String code = "";
        private EventType type = EventType.NORMAL;
        private final Map<String, String> params = new HashMap<>();

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * This stub ignores the flag, so the built event holds no success state, unlike the SDK's
         * builder, which records it on the event.
         */
        public Builder withIsSucceed(boolean isSucceed) {
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
