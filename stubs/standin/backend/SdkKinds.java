// Part of the backend stand-in (see BackendServer): the request kinds of the SDKs in the tree.
//
// TAB toggles and remote configs: the server keeps one table of toggles and one of configs; each change
// raises the table's version. A fetch answers the requested keys (all keys when none are named) with the
// table's version, or only the version when the app already has it; a request without an app id or from
// another platform is refused with a fail status. "{backend}" in a config's value stands for the stand-in's
// address (known once it listens) and is replaced when the config is answered.
//
// Install tracking (TeTrack "openApp"): the answer's transferData joins the tracking params the app
// sent (from the APK, then the clipboard, then the launch scheme; later ones win); inviteOpen is "1"
// when the clipboard or the scheme carried params, newApp mirrors isNewInstall. A body that is not
// JSON gets code -2.
//
// Diagnostics log upload (TDDiag): "/tddiag/upload" takes a zip whose MD5 must match the "md5" query
// param (else code -4) and answers its file count and a URL named after the MD5; "/tddiag/config" answers
// that uploads are on.
//
// Monitor config (APM SDK): "/rmonitor/config?appId=.." answers the app's sample ratio and plugin configs; no app
// id gets code -1.
//
// Resource hub (ResHub): "/reshub/config" answers a resource's latest version (one per resource id the
// server keeps, set by setResource) with a download URL on "/reshub/file" and the file's MD5; an unknown id
// gets code 404. "/reshub/file?resId=..&version=.." serves the resource as a zip holding index.html (its
// text names the id and version) and res.json; the vector-layout bundle "vl_bundle_v2" also holds its
// cards (VLBundleFiles).
package standin.backend;

import com.tencent.tab.sdk.pbdata.ControlData;
import com.tencent.tab.sdk.pbdata.DeviceType;
import com.tencent.tab.sdk.pbdata.GetTabRemoteConfigRequest;
import com.tencent.tab.sdk.pbdata.GetTabRemoteConfigResponse;
import com.tencent.tab.sdk.pbdata.GetTabToggleRequest;
import com.tencent.tab.sdk.pbdata.GetTabToggleResponse;
import com.tencent.tab.sdk.pbdata.GrayPolicyInfo;
import com.tencent.tab.sdk.pbdata.RconfigItem;
import com.tencent.tab.sdk.pbdata.ServerResponseStatus;
import com.tencent.tab.sdk.pbdata.ToggleInfo;
import com.tencent.tab.sdk.pbdata.ToggleStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

public final class SdkKinds {
    public static final String TAB_TOGGLE_PATH = "/tab/GetTabToggle";
    public static final String TAB_CONFIG_PATH = "/tab/GetTabRemoteConfig";
    public static final String TETRACK_OPEN_APP_PATH = "/tetrack/openApp";
    public static final String TDDIAG_UPLOAD_PATH = "/tddiag/upload";
    public static final String RESHUB_CONFIG_PATH = "/reshub/config";
    public static final String RESHUB_FILE_PATH = "/reshub/file";
    private static final Map<String, Long> RESOURCES = new LinkedHashMap<>();
    public static final String TDDIAG_CONFIG_PATH = "/tddiag/config";
    public static final String RMONITOR_CONFIG_PATH = "/rmonitor/config";

    private static final Map<String, Boolean> TOGGLES = new LinkedHashMap<>();
    private static final Map<String, String> CONFIGS = new LinkedHashMap<>();
    private static long sToggleVersion = 1;
    private static long sConfigVersion = 1;

    static {
        TOGGLES.put("toggle_favorite_entrance", true);
        TOGGLES.put("toggle_feeds_auto_retry", true);
        TOGGLES.put("toggle_player_tips_module", false);
        CONFIGS.put("config_feeds_retry_times", "3");
        CONFIGS.put("default_definition", "hd");
        CONFIGS.put("config_time_consuming_opt", "{\"toggle_pendant_async_opt\":true,\"toggle_h5_async_opt\":false}");
        TOGGLES.put("switch_check_clipboard", true);
        CONFIGS.put("keyword_clipboard", "邀请码");
        TOGGLES.put("toggle_long_press_speed_play", true);
        CONFIGS.put("true_view_advertisement_reward_enabled", "1");
        CONFIGS.put("fission_friends_url", "{backend}/promotion/invite_friend.html");
        RESOURCES.put("H5_offline_cache", 3L);
        RESOURCES.put(VLBundleFiles.BUNDLE_ID, 1L);
    }

    /** Publishes a version of a resource on the server. */
    public static synchronized void setResource(String resId, long version) {
        RESOURCES.put(resId, version);
    }

    private SdkKinds() {
    }

    /** Sets a toggle on the server (a backend change the app sees on its next fetch). */
    public static synchronized void setToggle(String key, boolean on) {
        TOGGLES.put(key, on);
        sToggleVersion++;
    }

    public static void register() {
        BackendServer.register(TAB_TOGGLE_PATH, request ->
                answerToggle(GetTabToggleRequest.ADAPTER.decode(request.body)).encode());
        BackendServer.register(TAB_CONFIG_PATH, request ->
                answerConfig(GetTabRemoteConfigRequest.ADAPTER.decode(request.body)).encode());
        BackendServer.register(TDDIAG_CONFIG_PATH, request -> {
            request.contentType = "application/json; charset=UTF-8";
            return new JSONObject().put("uploadEnabled", true).toString().getBytes(StandardCharsets.UTF_8);
        });
        BackendServer.register(TDDIAG_UPLOAD_PATH, request -> {
            request.contentType = "application/json; charset=UTF-8";
            return answerUpload(request.query.get("md5"), request.body).toString().getBytes(StandardCharsets.UTF_8);
        });
        BackendServer.register(RESHUB_CONFIG_PATH, request -> {
            request.contentType = "application/json; charset=UTF-8";
            return answerResConfig(new JSONObject(request.bodyText())).toString().getBytes(StandardCharsets.UTF_8);
        });
        BackendServer.register(RESHUB_FILE_PATH, request -> {
            request.contentType = "application/zip";
            Long version = request.query.get("version") == null ? null : Long.valueOf(request.query.get("version"));
            if (version == null || !version.equals(resourceVersion(request.query.get("resId")))) {
                request.status = 404;
                return null;
            }
            return resourceZip(request.query.get("resId"), version);
        });
        BackendServer.register(RMONITOR_CONFIG_PATH, request -> {
            request.contentType = "application/json; charset=UTF-8";
            return answerMonitorConfig(request.query.get("appId")).toString().getBytes(StandardCharsets.UTF_8);
        });
        BackendServer.register(TETRACK_OPEN_APP_PATH, request -> {
            request.contentType = "application/json; charset=UTF-8";
            return answerOpenApp(request.bodyText()).getBytes(StandardCharsets.UTF_8);
        });
    }

    private static synchronized Long resourceVersion(String resId) {
        return resId == null ? null : RESOURCES.get(resId);
    }

    static byte[] resourceZip(String resId, long version) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(fixedEntry("index.html"));
            zip.write(("<html><body>" + resId + " v" + version + "</body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(fixedEntry("res.json"));
            zip.write(new JSONObject().put("id", resId).put("version", version).toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (Map.Entry<String, byte[]> file : VLBundleFiles.BUNDLE_ID.equals(resId)
                    ? VLBundleFiles.files().entrySet() : java.util.Collections.<String, byte[]>emptyMap().entrySet()) {
                zip.putNextEntry(fixedEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** Entries carry a fixed time, so a version's zip (and its MD5) is the same on every request. */
    private static java.util.zip.ZipEntry fixedEntry(String name) {
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
        entry.setTime(0L);
        return entry;
    }

    static JSONObject answerResConfig(JSONObject request) throws Exception {
        String resId = request.optString("resId");
        Long version = resourceVersion(resId);
        if (request.optString("appId").isEmpty() || version == null) {
            return new JSONObject().put("code", 404).put("msg", "no resource " + resId);
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(resourceZip(resId, version))) {
            md5.append(String.format("%02x", b));
        }
        String url = "https://reshub.example" + RESHUB_FILE_PATH + "?resId=" + java.net.URLEncoder.encode(resId, "UTF-8")
                + "&version=" + version + "&name=" + resId + ".zip";
        return new JSONObject().put("code", 0).put("res", new JSONObject().put("id", resId).put("version", version)
                .put("downloadUrl", url).put("md5", md5.toString()));
    }

    /** The monitor config of an app: a half sample ratio, the leak check on (its threshold from the id), looper stacks off. */
    static JSONObject answerMonitorConfig(String appId) throws JSONException {
        if (appId == null || appId.isEmpty() || appId.equals("null")) {
            return new JSONObject().put("code", -1).put("msg", "no app id");
        }
        return new JSONObject().put("sample_ratio", 0.5).put("features", new org.json.JSONArray()
                .put(new JSONObject().put("name", "activity_leak").put("enabled", true).put("threshold", appId.length()))
                .put(new JSONObject().put("name", "looper_stack").put("enabled", false).put("sample_ratio", 0.2)));
    }

    static JSONObject answerUpload(String md5, byte[] zip) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(zip)) {
            hex.append(String.format("%02x", b));
        }
        if (md5 == null || !md5.equalsIgnoreCase(hex.toString())) {
            return new JSONObject().put("code", -4).put("msg", "md5 mismatch");
        }
        int files = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            while (in.getNextEntry() != null) {
                files++;
            }
        }
        return new JSONObject().put("code", 0).put("files", files).put("url", "/tddiag/files/" + hex);
    }

    static String answerOpenApp(String body) throws JSONException {
        JSONObject track;
        try {
            track = new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject().put("code", -2).put("msg", "body is not JSON").toString();
        }
        JSONObject transfer = new JSONObject();
        boolean invited = false;
        for (String key : new String[]{"trackParamsInApk", "trackParamsInClipboard", "trackParamsInSchema"}) {
            JSONObject params = track.optJSONObject(key);
            if (params == null) {
                continue;
            }
            if (!key.equals("trackParamsInApk") && params.length() > 0) {
                invited = true;
            }
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String name = it.next();
                transfer.put(name, params.get(name));
            }
        }
        JSONObject data = new JSONObject()
                .put("transferData", transfer.toString())
                .put("newApp", track.optBoolean("isNewInstall") ? "1" : "0")
                .put("inviteOpen", invited ? "1" : "0");
        return new JSONObject().put("code", 0).put("data", data).toString();
    }

    private static ControlData controlData() {
        return new ControlData.Builder().enable_report(true).refresh_duration(600).report_time_interval(0).build();
    }

    private static boolean accepted(String appId, DeviceType platform) {
        return appId != null && !appId.isEmpty() && platform == DeviceType.DEVICE_TYPE_ANDROID;
    }

    private static boolean wanted(List<String> keys, String key) {
        return keys == null || keys.isEmpty() || keys.contains(key);
    }

    static synchronized GetTabToggleResponse answerToggle(GetTabToggleRequest request) {
        GetTabToggleResponse.Builder answer = new GetTabToggleResponse.Builder();
        if (!accepted(request.app_id, request.platform)) {
            return answer.status(ServerResponseStatus.RES_STATUS_FAIL).build();
        }
        answer.status(ServerResponseStatus.RES_STATUS_SUCCESS).control_data(controlData()).version(sToggleVersion);
        if (request.toggle_version != null && request.toggle_version == sToggleVersion) {
            return answer.build();
        }
        Map<String, ToggleInfo> toggles = new LinkedHashMap<>();
        long policyId = 1000;
        for (Map.Entry<String, Boolean> entry : TOGGLES.entrySet()) {
            policyId++;
            if (!wanted(request.toggle_keys, entry.getKey())) {
                continue;
            }
            toggles.put(entry.getKey(), new ToggleInfo.Builder()
                    .key(entry.getKey())
                    .status(entry.getValue() ? ToggleStatus.TOGGLE_STATUS_ON : ToggleStatus.TOGGLE_STATUS_OFF)
                    .exp_data(new GrayPolicyInfo.Builder().sGrayPolicyId(policyId).expName(entry.getKey()).build())
                    .build());
        }
        return answer.toggles(toggles).build();
    }

    static synchronized GetTabRemoteConfigResponse answerConfig(GetTabRemoteConfigRequest request) {
        GetTabRemoteConfigResponse.Builder answer = new GetTabRemoteConfigResponse.Builder();
        if (!accepted(request.app_id, request.platform)) {
            return answer.status(ServerResponseStatus.RES_STATUS_FAIL).build();
        }
        answer.status(ServerResponseStatus.RES_STATUS_SUCCESS).control_data(controlData()).version(sConfigVersion);
        if (request.config_version != null && request.config_version == sConfigVersion) {
            return answer.build();
        }
        Map<String, RconfigItem> data = new LinkedHashMap<>();
        long conditionId = 2000;
        for (Map.Entry<String, String> entry : CONFIGS.entrySet()) {
            conditionId++;
            if (!wanted(request.config_keys, entry.getKey())) {
                continue;
            }
            data.put(entry.getKey(), new RconfigItem.Builder()
                    .key(entry.getKey())
                    .value(entry.getValue().replace("{backend}", String.valueOf(BackendServer.url())))
                    .condition_id(conditionId)
                    .exp_data(new GrayPolicyInfo.Builder().sGrayPolicyId(conditionId).expName(entry.getKey()).build())
                    .build());
        }
        return answer.data(data).build();
    }
}
