// Part of the backend stand-in (see BackendServer): the request kinds of the app's start and core.
//  JCE 65396 FileRequest -> FileResponse: the resource files of each type asked for. For the offline web
//      packages (type 5) of the app's systems (2712, test 2714) it offers the package of PACKAGE_BID, version
//      PACKAGE_VERSION, with its download URL here and the MD5 of the zip; other types and systems get none.
//  /webapp/<bid>.zip: the zip of that package: config.json (bid, version), rules.json (the page URL PAGE_PATH
//      here mapped to index.html) and index.html, a page that names its package.
//  GetUserProfile: the user's profile; its coins count the profile requests answered so far, its invite
//      code is the same each time (INVITE_CODE), no ban.
//  ReportLoginState: the login-state report; error 0 when it names a moment, else 1.
package standin.backend;

import com.tencent.qqlive.ona.protocol.res_file.FileListNode;
import com.tencent.qqlive.ona.protocol.res_file.FileNode;
import com.tencent.qqlive.ona.protocol.res_file.FileRequest;
import com.tencent.qqlive.ona.protocol.res_file.FileResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineAccountWallet;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineReportLoginRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineReportLoginResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineUserProfile;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineUserProfileRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineUserProfileResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CoreKinds {
    public static final int CMD_RESOURCE_CHECK = 65396;
    public static final int TYPE_WEB_PACKAGE = 5;
    public static final String PACKAGE_BID = "30033";
    public static final String PACKAGE_VERSION = "1";
    public static final String PAGE_PATH = "/h5/offline/index.html";
    public static final String INVITE_CODE = "INVITE1";
    private static final AtomicInteger sProfileRequests = new AtomicInteger();

    private CoreKinds() {
    }

    public static void register() {
        BackendServer.registerPb("/trpc.submarine.user.LoginReport/ReportLoginState",
                SubmarineReportLoginRequest.ADAPTER, request -> new SubmarineReportLoginResponse.Builder()
                        .error_code(request.moment == null ? 1 : 0).build());
        BackendServer.registerPb("/trpc.submarine.user_data_access.user_data_access/GetUserProfile",
                SubmarineUserProfileRequest.ADAPTER, request -> new SubmarineUserProfileResponse.Builder()
                        .userProfile(new SubmarineUserProfile.Builder()
                                .wallet(new SubmarineAccountWallet.Builder()
                                        .coins(sProfileRequests.incrementAndGet()).build())
                                .inviteCode(INVITE_CODE).build())
                        .build());
        BackendServer.registerJce(CMD_RESOURCE_CHECK, FileRequest.class, request -> {
            FileResponse answer = new FileResponse();
            answer.list = new ArrayList<>();
            int system = request.sourceInfo == null ? 0 : request.sourceInfo.systemId;
            if (request.list == null) {
                return answer;
            }
            for (FileListNode asked : request.list) {
                FileListNode node = new FileListNode();
                node.type = asked.type;
                node.list = new ArrayList<>();
                if (asked.type == TYPE_WEB_PACKAGE && (system == 2712 || system == 2714)) {
                    FileNode file = new FileNode();
                    file.name = PACKAGE_BID + ".zip";
                    file.version = PACKAGE_VERSION;
                    file.bid = PACKAGE_BID;
                    file.url = BackendServer.url() + "/webapp/" + PACKAGE_BID + ".zip";
                    file.md5 = md5(zip(PACKAGE_BID));
                    node.list.add(file);
                }
                answer.list.add(node);
            }
            return answer;
        });
        BackendServer.register("/webapp/" + PACKAGE_BID + ".zip", request -> {
            request.contentType = "application/zip";
            return zip(PACKAGE_BID);
        });
    }

    private static byte[] zip(String bid) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, "config.json", "{\"bid\":\"" + bid + "\",\"version\":\"" + PACKAGE_VERSION + "\"}");
            put(zip, "rules.json", "{\"rules\":[{\"remote\":\"" + BackendServer.url() + PAGE_PATH
                    + "\",\"local\":\"index.html\"}]}");
            put(zip, "index.html", "<html><body>Offline package " + bid + "</body></html>");
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0L);
        zip.putNextEntry(entry);
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
