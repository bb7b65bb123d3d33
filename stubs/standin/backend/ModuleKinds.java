// Part of the backend stand-in (see BackendServer): the request kinds of the modules and network.
package standin.backend;

import com.tencent.qqlive.ona.protocol.jce.QQVideoJCECmd;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordDeleteV1Request;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordDeleteV1Response;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordListV1Request;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordListV1Response;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordUploadV1Request;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordUploadV1Response;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordV1;

import com.tencent.qqlive.protocol.pb.submarine.GetSubmarineTeenConfigRequest;
import com.tencent.qqlive.protocol.pb.submarine.GetSubmarineTeenConfigResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigOperation;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigSwitchRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigSwitchResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleKinds {
    /** The watch records the stand-in holds, by record id, and their data version (one per change). */
    private static final Map<String, WatchRecordV1> sWatchRecords = new LinkedHashMap<>();
    private static long sWatchRecordVersion;
    /** Each user's teen-guardian password (as the app sends it) and mode. */
    private static final Map<String, String> sTeenPasswords = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> sTeenModesOn = new ConcurrentHashMap<>();

    private ModuleKinds() {
    }

    /** The user a pb request comes from: its signed-in account (the login head's open id), else its device. */
    private static String user(BackendServer.Request head) throws org.json.JSONException {
        String login = head.headers.get("login_info");
        String openId = login == null ? "" : new org.json.JSONObject(login).optString("mainOpenId");
        return !openId.isEmpty() ? openId : head.headers.getOrDefault("guid", "");
    }

    public static void register() {
        // Teen-guardian mode switch, per user: setting a password keeps it and turns the mode on; switching on or
        // off needs the password kept (else 403, the app's "wrong password"); a request without a password
        // changes nothing and says why.
        BackendServer.registerPb("/trpc.submarine.teen.Teen/SubmarineTeenConfigSwitch",
                SubmarineTeenConfigSwitchRequest.ADAPTER, (request, head) -> {
                    SubmarineTeenConfigSwitchResponse.Builder answer = new SubmarineTeenConfigSwitchResponse.Builder();
                    if (request.password == null || request.password.password == null
                            || request.password.password.isEmpty()) {
                        return answer.teen_status(SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_UNKNOWN)
                                .err_msg("password missing").build();
                    }
                    String user = user(head);
                    if (request.operation == SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SET) {
                        sTeenPasswords.put(user, request.password.password);
                    } else if (!request.password.password.equals(sTeenPasswords.get(user))) {
                        head.status = 403;
                        return answer.teen_status(SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_UNKNOWN)
                                .err_msg("wrong password").build();
                    }
                    boolean off = request.operation == SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SWITCH_OFF;
                    sTeenModesOn.put(user, !off);
                    return answer.teen_status(off ? SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_OFF
                            : SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_ON).build();
                });
        // Teen-guardian config: the user's mode (off for a user who never set a password).
        BackendServer.registerPb("/trpc.submarine.teen.Teen/GetSubmarineTeenConfig",
                GetSubmarineTeenConfigRequest.ADAPTER, (request, head) -> {
                    String user = user(head);
                    return new GetSubmarineTeenConfigResponse.Builder()
                            .teen_status(sTeenModesOn.getOrDefault(user, false) ? SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_ON
                                    : SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_OFF)
                            .has_password(sTeenPasswords.containsKey(user)).build();
                });

        // Watch records (JCE): uploads are kept, a list request gets them all back newest first, a delete
        // removes the given ones (or all). Each change raises the data version.
        BackendServer.registerJce(QQVideoJCECmd._WatchRecordUploadV1, WatchRecordUploadV1Request.class, request -> {
            WatchRecordUploadV1Response answer = new WatchRecordUploadV1Response();
            synchronized (sWatchRecords) {
                if (request.uploadList != null) {
                    for (WatchRecordV1 record : request.uploadList) {
                        if (record.recordId == null || record.recordId.isEmpty()) {
                            // A new record gets its id here, one per cover (else list, else video).
                            record.recordId = "r-" + (!record.cid.isEmpty() ? record.cid
                                    : !record.lid.isEmpty() ? record.lid : record.vid);
                        }
                        sWatchRecords.remove(record.recordId);
                        sWatchRecords.put(record.recordId, record);
                        answer.recordList.add(record);
                    }
                }
                answer.dataVersion = ++sWatchRecordVersion;
            }
            return answer;
        });
        BackendServer.registerJce(QQVideoJCECmd._WatchRecordListV1, WatchRecordListV1Request.class, request -> {
            WatchRecordListV1Response answer = new WatchRecordListV1Response();
            synchronized (sWatchRecords) {
                ArrayList<WatchRecordV1> all = new ArrayList<>(sWatchRecords.values());
                for (int i = all.size() - 1; i >= 0; i--) {
                    answer.recordList.add(all.get(i));
                }
                answer.dataVersion = sWatchRecordVersion;
            }
            answer.isUpdateAll = true;
            answer.hasNextPage = false;
            return answer;
        });
        BackendServer.registerJce(QQVideoJCECmd._WatchRecordDeleteV1, WatchRecordDeleteV1Request.class, request -> {
            WatchRecordDeleteV1Response answer = new WatchRecordDeleteV1Response();
            synchronized (sWatchRecords) {
                if (request.isDeleteAll) {
                    sWatchRecords.clear();
                } else if (request.recordList != null) {
                    for (WatchRecordV1 record : request.recordList) {
                        sWatchRecords.remove(record.recordId);
                    }
                }
                answer.dataVersion = ++sWatchRecordVersion;
            }
            return answer;
        });

        // HTTP DNS: every well-formed name resolves to this machine (the setting points all hosts here);
        // a malformed name gets no address ("-").
        // Log upload (multipart POST, the parameters as JSON in the callback-ext header): ret 0 when a non-empty
        // zip part named "log" and a task id came, else ret 1.
        BackendServer.register("/upload/file", request -> {
            String ext = request.headers.get("callback-ext");
            String body = new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1);
            int part = body.indexOf("name=\"log\"");
            int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
            boolean hasZip = start >= 0 && body.startsWith("PK", start + 4);
            boolean hasTask = ext != null && new org.json.JSONObject(ext).optString("taskId").length() > 0;
            request.contentType = "application/json";
            return ("{\"ret\":" + (hasZip && hasTask ? 0 : 1) + "}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        BackendServer.register("/d", request -> {
            StringBuilder answer = new StringBuilder();
            String names = request.query.get("dn");
            if (names != null) {
                for (String name : names.split(",")) {
                    boolean wellFormed = name.matches("[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*");
                    answer.append(name).append(wellFormed ? " 127.0.0.1 ::1" : " - -").append('\n');
                }
            }
            request.contentType = "text/plain";
            return answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
    }
}
