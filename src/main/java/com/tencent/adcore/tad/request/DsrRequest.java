/*
 * Drives the voice-recognition service through NetworkManager. requestToken and recognize each set
 * the name, URL and body on this same object and queue it, and parseResponse later fills either
 * the token fields or the recognition fields from the JSON answer. One object holds one request's
 * state at a time, so calling again before the callback arrives changes what the queued run sends
 * and how its answer is read.
 */
package com.tencent.adcore.tad.request;

import com.tencent.adcore.config.AdConfig;
import com.tencent.adcore.tad.core.network.NetworkCallback;
import com.tencent.adcore.tad.core.network.NetworkManager;
import com.tencent.adcore.tad.core.network.NetworkTransaction;
import com.tencent.adcore.utility.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The voice-recognition service's requests: an access token for the app's id and secret
 * ({@code dsrAuth}), and the recognition of a recorded clip ({@code dsr}). An answer with a
 * non-zero {@code errcode} is an error answer; a recognition answer carries a {@code result_code}
 * (0: recognized) and the results.
 */
public class DsrRequest extends NetworkTransaction {
    public static final String NAME_AUTH = "dsrAuth";
    public static final String NAME_RECOGNIZE = "dsr";

    private String url;
    private byte[] body;
    private String accessToken = "";
    /**
     * Token lifetime as sent in expires_in, or 0 when absent.
     */
    private long expiresIn;
    /**
     * Keeps the previous recognition's value until a new recognition answer is parsed.
     */
    private int resultCode;
    /**
     * Replaced as a whole by each parsed recognition answer, never appended to, so a list handed
     * out earlier keeps its old entries.
     */
    private ArrayList<DsrResult> results = new ArrayList<>();

    /** One recognized text and how sure the service is of it (0 to 1). */
    public static class DsrResult {
        public String text = "";
        public double confidence;

        @Override
        public String toString() {
            return text;
        }
    }

    public DsrRequest(NetworkManager manager, NetworkCallback callback) {
        super(manager, callback);
    }

    public void requestToken(String appId, String appSecret) {
        name = NAME_AUTH;
        // Id and secret go URL-encoded into the query, so a null one is sent as empty. A null body
        // makes NetworkManager send a GET.
        url = AdConfig.getInstance().getDsrServerUrl() + "/token?appid=" + FileUtils.encode(appId) + "&secret="
                + FileUtils.encode(appSecret);
        body = null;
        manager.execute(this);
    }

    public void recognize(String accessToken, byte[] post) {
        name = NAME_RECOGNIZE;
        url = AdConfig.getInstance().getDsrServerUrl() + "/recognize?access_token=" + FileUtils.encode(accessToken);
        // The clip bytes are POSTed as given, and a null array turns this into a GET.
        body = post;
        manager.execute(this);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public int getResultCode() {
        return resultCode;
    }

    public ArrayList<DsrResult> getResults() {
        return results;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected byte[] getBody() {
        return body;
    }

    @Override
    protected boolean parseResponse(String payload) {
        // Cleared first, so an earlier answer's error does not stay on a later success.
        errorCode = "";
        errorMessage = "";
        try {
            JSONObject json = new JSONObject(payload);
            // A missing errcode counts as 0, so only a present non-zero code marks an error
            // answer. For example, {"errcode":40001,"errmsg":"bad"} gives errorCode "40001",
            // errorMessage "bad" and false.
            int errcode = json.optInt("errcode", 0);
            if (errcode != 0) {
                errorCode = String.valueOf(errcode);
                errorMessage = json.optString("errmsg");
                return false;
            }
            // NAME_AUTH picks the token branch. Any other name, including the base class's empty
            // default, is read as a recognition answer.
            if (NAME_AUTH.equals(name)) {
                accessToken = json.optString("access_token");
                expiresIn = json.optLong("expires_in");
            } else {
                resultCode = json.optInt("result_code", 0);
                // A failed recognition still returns true and reaches onResponse. Its result_code
                // is copied into errorCode, so 3 gives "3" and 0 leaves it empty.
                errorCode = resultCode == 0 ? "" : String.valueOf(resultCode);
                errorMessage = json.optString("errmsg");
                ArrayList<DsrResult> list = new ArrayList<>();
                JSONArray array = json.optJSONArray("results");
                // A missing or non-array results field gives an empty list, and entries that are
                // not objects are skipped.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        DsrResult result = new DsrResult();
                        result.text = item.optString("text");
                        // A missing confidence reads as 0.
                        result.confidence = item.optDouble("confidence", 0);
                        list.add(result);
                    }
                }
                results = list;
            }
            return true;
        } catch (Exception e) {
            errorCode = "parse";
            errorMessage = String.valueOf(e.getMessage());
            return false;
        }
    }
}
