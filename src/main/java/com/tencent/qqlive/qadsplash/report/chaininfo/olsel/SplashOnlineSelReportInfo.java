/*
 * A concrete online-selection report whose report key is the event id given at construction, not a
 * fixed value.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.olsel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class SplashOnlineSelReportInfo extends BaseSplashOnlineSelReportInfo {

    private String mEventId;

    public SplashOnlineSelReportInfo(String eventId,
                                     @Nullable String traceId,
                                     @NonNull Map<String, String> baseParams,
                                     @NonNull String reportEventStr) {
        super(traceId, baseParams, reportEventStr);
        mEventId = eventId;
    }

    @NonNull
    @Override
    public String getReportKey() {
        // Returns the stored id unchanged, so instances built with different ids report under
        // different keys while sharing the parent's parameters.
        return mEventId;
    }

}
