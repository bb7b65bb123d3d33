package com.tencent.qqlive.qadreport.adaction.baseaction;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The VR report params an ad action hands on to the page it opens.
 */
public class VideoReportInfo implements Serializable {
    private final HashMap<String, Object> mReportInfo = new HashMap<>();

    /** All params as one JSON object string ("{}" when there are none). */
    public String getAllReportInfoJsonStr() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : mReportInfo.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception ignored) {
                // a key that JSON refuses is left out
            }
        }
        return json.toString();
    }
}
