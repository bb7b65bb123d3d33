// Part of the backend stand-in (see BackendServer): the ad server's request kinds for splash ads.
//  /qad/splash/preload   JCE SplashAdPreloadRequest -> SplashAdPreloadResponse: one index for the client's date with
//                        three picture orders (CPD, CPM, and an in-house fallback), whose picture URLs carry md5=
//                        (the CPM one also opens a mini program, mini_splash),
//                        and a video order (CPM); cold starts take them in turn (picture CPD, video, picture CPM,
//                        in-house) and the CPD order is the day's first-play order. Hot starts have the video
//                        order first, as their first-play order, then the three pictures.
//                        Setting -Dstandin.badmd5=splash_1: that picture is served with other bytes than its md5=
//                        says (a faulty server), so the app refuses it.
//  Each request of these kinds is printed ("== ad server ...").
//  /qad/splash/realtime  JCE SplashAdRealtimePollRequest -> SplashAdRealtimePollResponse: picks one of the client's
//                        candidate orders, in turn per poll; errCode 1 when the client sends no candidates.
//                        The paid orders (all but the in-house one) carry a landing page address.
//                        A hot launch's poll (launchType 2) also gets a best order: a picture order outside
//                        the preload (uoid <date>_best, its picture splash_best.png), to download at once.
//  /qad/material/<name>.png  the picture material: a plain PNG of one colour computed from the name.
//  /qad/material/splash_video.mp4  the video material: placeholder bytes computed from the name.
//  /qad/landing/<name>.html  the landing page of an order: an HTML page titled after the order.
//  /qad/splash/report    exposure / click / skip / complete pings: 200, kept in REPORTS.
//  /qad/mind             mind pings of the landing and canvas pages (oid, actid, ...): 200, kept in REPORTS.
//  /qad/canvas           a canvas ad page for ?oid=: an HTML page titled after the order, linking to its landing page.
//  /qad/video/vinfo      vid -> play URL for ad videos: JSON {"videos":[{vid,url,md5,format}]} for each vid of
//                        "vids" (split on |): a URL on this server, no md5; format 2 for "shd", else 1.
//  /qad/miniprogram/<name>.pkg  the package of an ad's mini program (mini_1, mini_2, and mini_splash, mini_pause,
//                        mini_mid of the splash CPM order, the pause and mid-roll orders): placeholder bytes computed
//                        from the name; miniProgramUrl(name) gives its URL with md5= and type=.
//  /qad/dsr/token        the voice-recognition token: {"access_token":"tok_<appid>","expires_in":7200} for a non-empty
//                        appid and secret, else {"errcode":40013,"errmsg":"invalid appid"}.
//  /qad/dsr/recognize    POST: JSON header, a zero byte, the audio; with a token from /qad/dsr/token the result
//                        (no speech is recognized here: the text says how many audio bytes came, result_code 0;
//                        no audio gives result_code 1 and no results), else {"errcode":40001}.
//  /qad/error            the old SDK's error reports (msg=): 200, kept in REPORTS.
//  /stdlog               the splash monitor (dp3) JSON posts: 200 when the body is a JSON object, else 400; kept
//                        in DP3_BODIES.
package standin.backend;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.jce.AdOpenMiniProgramItem;
import com.tencent.qqlive.ona.protocol.jce.AdUrlItem;
import com.tencent.qqlive.ona.protocol.jce.SplashAdActionInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdBaseInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPictureInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadAdProperty;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadIndex;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadRequest;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadResponse;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollRequest;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.ona.protocol.jce.SplashAdReportInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdUID;
import com.tencent.qqlive.ona.protocol.jce.SplashAdUIInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdVideoInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class SplashAdKinds {
    /** The report pings received, as their query maps, oldest first. */
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
    /** The dp3 monitor bodies received, oldest first. */
    public static final List<String> DP3_BODIES = new CopyOnWriteArrayList<>();
    private static final AtomicInteger POLLS = new AtomicInteger();
    private static final String BASE = "/qad";
    private static final int ORDERS = 3;
    private static final String VIDEO = "splash_video.mp4";
    private static final String BEST = "splash_best";

    private SplashAdKinds() {
    }

    /** Registers a kind of the ad server; each request is printed, so the start command shows what reached it. */
    private static void serve(String path, BackendServer.Handler handler) {
        BackendServer.register(path, request -> {
            System.out.println("== ad server " + request.method + " " + request.path
                    + (request.query.isEmpty() ? "" : " " + request.query));
            return handler.answer(request);
        });
    }

    public static void register() {
        serve(BASE + "/splash/preload", request -> {
            SplashAdPreloadRequest req = read(new SplashAdPreloadRequest(), request.body);
            return preload(req).toByteArray("UTF-8");
        });
        serve(BASE + "/splash/realtime", request -> {
            SplashAdRealtimePollRequest req = read(new SplashAdRealtimePollRequest(), request.body);
            return realtime(req).toByteArray("UTF-8");
        });
        serve(BASE + "/splash/report", request -> {
            REPORTS.add(request.query);
            request.contentType = "text/plain";
            return "ok".getBytes("UTF-8");
        });
        serve(BASE + "/mind", request -> {
            REPORTS.add(request.query);
            request.contentType = "text/plain";
            return "ok".getBytes("UTF-8");
        });
        serve(BASE + "/canvas", request -> {
            String oid = String.valueOf(request.query.get("oid"));
            request.contentType = "text/html; charset=utf-8";
            return ("<html><head><title>Canvas " + oid + "</title></head><body><a href=\"" + BackendServer.url()
                    + BASE + "/landing/" + oid + ".html\">more</a></body></html>").getBytes("UTF-8");
        });
        serve(BASE + "/video/vinfo", request -> {
            String vids = request.query.get("vids");
            String defn = request.query.get("defn");
            StringBuilder sb = new StringBuilder("{\"videos\":[");
            String[] list = vids == null || vids.isEmpty() ? new String[0] : vids.split("\\|");
            for (int i = 0; i < list.length; i++) {
                String url = BackendServer.url() + BASE + "/video/" + list[i] + ".mp4";
                sb.append(i == 0 ? "" : ",").append("{\"vid\":\"").append(list[i]).append("\",\"url\":\"")
                        .append(url).append("\",\"md5\":\"")
                        .append("\",\"format\":").append("shd".equals(defn) ? 2 : 1).append("}");
            }
            request.contentType = "application/json";
            return sb.append("]}").toString().getBytes("UTF-8");
        });
        serve(BASE + "/dsr/token", request -> {
            String appId = request.query.get("appid");
            String secret = request.query.get("secret");
            request.contentType = "application/json";
            boolean ok = appId != null && !appId.isEmpty() && secret != null && !secret.isEmpty();
            return (ok ? "{\"access_token\":\"tok_" + appId + "\",\"expires_in\":7200}"
                    : "{\"errcode\":40013,\"errmsg\":\"invalid appid\"}").getBytes("UTF-8");
        });
        serve(BASE + "/dsr/recognize", request -> {
            String token = request.query.get("access_token");
            request.contentType = "application/json";
            if (token == null || !token.startsWith("tok_")) {
                return "{\"errcode\":40001,\"errmsg\":\"invalid token\"}".getBytes("UTF-8");
            }
            byte[] body = request.body == null ? new byte[0] : request.body;
            int zero = 0;
            while (zero < body.length && body[zero] != 0) {
                zero++;
            }
            int audio = Math.max(0, body.length - zero - 1);
            return (audio == 0 ? "{\"result_code\":1,\"errmsg\":\"no audio\",\"results\":[]}"
                    : "{\"result_code\":0,\"results\":[{\"text\":\"" + audio + " audio bytes\",\"confidence\":1}]}")
                    .getBytes("UTF-8");
        });
        serve(BASE + "/error", request -> {
            REPORTS.add(request.query);
            request.contentType = "text/plain";
            return "ok".getBytes("UTF-8");
        });
        serve("/stdlog", request -> {
            String body = request.bodyText().trim();
            request.contentType = "text/plain";
            if (!body.startsWith("{") || !body.endsWith("}")) {
                request.status = 400;
                return "not a json object".getBytes("UTF-8");
            }
            DP3_BODIES.add(body);
            return "ok".getBytes("UTF-8");
        });
        serve(BASE + "/material/" + VIDEO, request -> {
            request.contentType = "video/mp4";
            return video(VIDEO);
        });
        for (String name : new String[] {"mini_1", "mini_2", "mini_splash", "mini_pause", "mini_mid"}) {
            serve(BASE + "/miniprogram/" + name + ".pkg", request -> {
                request.contentType = "application/octet-stream";
                return video(name);
            });
        }
        for (int i = 1; i <= ORDERS + 1; i++) {
            final String name = i > ORDERS ? BEST : "splash_" + i;
            serve(BASE + "/material/" + name + ".png", request -> {
                request.contentType = "image/png";
                return png(name.equals(System.getProperty("standin.badmd5")) ? name + "_other" : name);
            });
            serve(BASE + "/landing/" + name + ".html", request -> {
                request.contentType = "text/html; charset=utf-8";
                return ("<html><head><title>Landing " + name + "</title></head><body><h1>" + name
                        + "</h1></body></html>").getBytes("UTF-8");
            });
        }
    }

    private static <T extends JceStruct> T read(T struct, byte[] body) {
        JceInputStream is = new JceInputStream(body);
        is.setServerEncoding("UTF-8");
        struct.readFrom(is);
        return struct;
    }

    /** Light interaction of the first two orders: a shake (2 shakes of 1.5 g), a slide up. */
    private static com.tencent.qqlive.ona.protocol.jce.SplashAdLightInteractionItem lightInteraction(int i) {
        com.tencent.qqlive.ona.protocol.jce.SplashAdLightInteractionItem item =
                new com.tencent.qqlive.ona.protocol.jce.SplashAdLightInteractionItem();
        com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem common =
                new com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem();
        common.endTime = 3;
        if (i == 1) {
            item.lightInteractionType = 2;
            common.title = "摇一摇";
            common.desc = "摇动手机了解更多";
            item.shakeItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdShakeLightInteractionItem();
            item.shakeItem.commonItem = common;
            item.shakeItem.shakeAcceleration = 150;
            item.shakeItem.shakeTimes = 2;
        } else {
            item.lightInteractionType = 3;
            common.title = "向上滑动";
            common.desc = "上滑了解更多";
            item.slideItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem();
            item.slideItem.commonItem = common;
        }
        return item;
    }

    static SplashAdPreloadResponse preload(SplashAdPreloadRequest req) throws Exception {
        String base = BackendServer.url() + BASE;
        SplashAdPreloadResponse response = new SplashAdPreloadResponse();
        response.timestamp = System.currentTimeMillis() / 1000;
        response.preRequestId = "pre_" + req.dateKey;
        response.splashAdPreloadOrderInfo = new ArrayList<>();
        SplashAdPreloadIndex index = new SplashAdPreloadIndex();
        index.dateKey = req.dateKey;
        index.splashProperties = new ArrayList<>();
        index.hotLaunchOrders = new ArrayList<>();
        for (int i = 1; i <= ORDERS; i++) {
            String name = "splash_" + i;
            SplashAdOrderInfo order = new SplashAdOrderInfo();
            order.splashUID = uid(req.dateKey + "_" + i);
            order.splashAdPriceMode = i == 1 ? 2 : 1;
            order.splashUIType = 0;
            order.intraAd = i == ORDERS;
            order.adBaseInfo = new SplashAdBaseInfo();
            order.adBaseInfo.orderId = "oid_" + i;
            order.adBaseInfo.reportInfo = new SplashAdReportInfo();
            order.adBaseInfo.reportInfo.adReportKey = "key_" + i;
            order.adBaseInfo.reportInfo.adReportParams = "date=" + req.dateKey;
            order.splashUIInfo = new SplashAdUIInfo();
            order.splashUIInfo.timeLife = 3;
            order.splashUIInfo.pictureInfo = new SplashAdPictureInfo();
            order.splashUIInfo.pictureInfo.picUrl = base + "/material/" + name + ".png?md5=" + md5(png(name));
            order.splashUIInfo.pictureInfo.isRequireResource = true;
            order.splashUIInfo.pictureInfo.width = req.screenWidth;
            order.splashUIInfo.pictureInfo.height = req.screenHeight;
            if (!order.intraAd) {
                order.actionInfo = new SplashAdActionInfo();
                order.actionInfo.url = base + "/landing/" + name + ".html";
            }
            if (i == 2) {
                // the CPM order also opens a mini program (action 102), whose package the app caches
                order.splashActionType = 102;
                order.actionInfo.adOpenMiniProgram = miniProgram("mini_splash");
            }
            if (i <= 2) {
                order.lightInteractionItem = lightInteraction(i);
            }
            response.splashAdPreloadOrderInfo.add(order);
            SplashAdPreloadAdProperty property = new SplashAdPreloadAdProperty();
            property.splashUID = order.splashUID;
            index.splashProperties.add(property);
            index.hotLaunchOrders.add(property);
        }
        SplashAdOrderInfo video = new SplashAdOrderInfo();
        video.splashUID = uid(req.dateKey + "_video");
        video.splashAdPriceMode = 1;
        video.splashUIType = 1;
        video.adBaseInfo = new SplashAdBaseInfo();
        video.adBaseInfo.orderId = "oid_video";
        video.adBaseInfo.reportInfo = new SplashAdReportInfo();
        video.adBaseInfo.reportInfo.adReportKey = "key_video";
        video.adBaseInfo.reportInfo.adReportParams = "date=" + req.dateKey;
        video.splashUIInfo = new SplashAdUIInfo();
        video.splashUIInfo.timeLife = 5;
        video.splashUIInfo.videoInfo = new SplashAdVideoInfo();
        video.splashUIInfo.videoInfo.vid = "splash_video";
        video.splashUIInfo.videoInfo.videoUrl = base + "/material/" + VIDEO + "?md5=" + md5(video(VIDEO));
        video.splashUIInfo.videoInfo.isRequireResource = true;
        video.splashUIInfo.videoInfo.duration = 5;
        response.splashAdPreloadOrderInfo.add(video);
        SplashAdPreloadAdProperty videoProperty = new SplashAdPreloadAdProperty();
        videoProperty.splashUID = video.splashUID;
        index.splashProperties.add(1, videoProperty);
        index.hotLaunchOrders.add(0, videoProperty);
        index.firstPlayOrder = index.splashProperties.get(0);
        index.hotLaunchFirstPlayOrder = videoProperty;
        response.splashAdPreloadIndices = new ArrayList<>();
        response.splashAdPreloadIndices.add(index);
        StringBuilder cold = new StringBuilder();
        for (SplashAdPreloadAdProperty property : index.splashProperties) {
            cold.append(' ').append(property.splashUID.uoid);
        }
        System.out.println("== ad server preload " + req.dateKey + ": cold orders" + cold + ", first play "
                + index.firstPlayOrder.splashUID.uoid + ", hot first play " + video.splashUID.uoid);
        return response;
    }

    static SplashAdRealtimePollResponse realtime(SplashAdRealtimePollRequest req) {
        SplashAdRealtimePollResponse response = new SplashAdRealtimePollResponse();
        if (req.candidateUids == null || req.candidateUids.isEmpty()) {
            response.errCode = 1;
            return response;
        }
        int turn = POLLS.getAndIncrement();
        response.uoidSet = new ArrayList<>();
        response.uoidSet.add(uid(req.candidateUids.get(turn % req.candidateUids.size()).uoid));
        if (req.launchType == 2) {
            String uoid = response.uoidSet.get(0).uoid;
            response.bestOrderInfo = bestOrder(uoid.substring(0, uoid.lastIndexOf('_')) + "_best");
        }
        System.out.println("== ad server realtime: " + req.candidateUids.size() + " candidates, picks "
                + response.uoidSet.get(0).uoid
                + (response.bestOrderInfo == null ? "" : ", best order " + response.bestOrderInfo.splashUID.uoid));
        return response;
    }

    /** The best order of a hot launch's poll: a picture order with a landing page, shown for 3 s. */
    private static SplashAdOrderInfo bestOrder(String uoid) {
        String base = BackendServer.url() + BASE;
        SplashAdOrderInfo order = new SplashAdOrderInfo();
        order.splashUID = uid(uoid);
        order.splashAdPriceMode = 1;
        order.adBaseInfo = new SplashAdBaseInfo();
        order.adBaseInfo.orderId = "oid_best";
        order.adBaseInfo.reportInfo = new SplashAdReportInfo();
        order.adBaseInfo.reportInfo.adReportKey = "key_best";
        order.splashUIInfo = new SplashAdUIInfo();
        order.splashUIInfo.timeLife = 3;
        order.splashUIInfo.pictureInfo = new SplashAdPictureInfo();
        order.splashUIInfo.pictureInfo.picUrl = base + "/material/" + BEST + ".png";
        order.actionInfo = new SplashAdActionInfo();
        order.actionInfo.url = base + "/landing/" + BEST + ".html";
        return order;
    }

    private static SplashAdUID uid(String uoid) {
        SplashAdUID uid = new SplashAdUID();
        uid.uoid = uoid;
        return uid;
    }

    /** A 90x160 PNG of one colour taken from the name's hash. */
    static byte[] png(String name) throws Exception {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bos);
        return bos.toByteArray();
    }

    /** The URL of a mini program's package on this server, with its md5= and type=1. */
    public static String miniProgramUrl(String name) throws Exception {
        return BackendServer.url() + BASE + "/miniprogram/" + name + ".pkg?type=1&md5=" + md5(video(name));
    }

    /** An ad's mini program: app gh_<name>, its package mini_splash / mini_pause / mini_mid on this server. */
    static AdOpenMiniProgramItem miniProgram(String name) throws Exception {
        AdOpenMiniProgramItem mini = new AdOpenMiniProgramItem();
        mini.appName = "gh_" + name;
        mini.urlItem = new AdUrlItem();
        mini.urlItem.url = miniProgramUrl(name);
        return mini;
    }

    /** Placeholder video bytes: the name repeated to 4 KB. */
    static byte[] video(String name) throws Exception {
        byte[] unit = name.getBytes("UTF-8");
        byte[] data = new byte[4096];
        for (int i = 0; i < data.length; i++) {
            data[i] = unit[i % unit.length];
        }
        return data;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
