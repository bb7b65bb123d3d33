package com.tencent.submarine.promotionevents.welfaretask.concretetask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The enc data of a welfare play-time report: which video, collection and column it was played in,
 * the video and ad time played (ms) and when, as a query string signed with its SHA-256 and sent
 * Base64-encoded.
 */
public final class EncryptedDataGenerator {

    private EncryptedDataGenerator() {
    }

    public static String getEncryptedData(String lid, String cid, String vid, int videoTime, int adTime) {
        String data = "lid=" + encode(lid) + "&cid=" + encode(cid) + "&vid=" + encode(vid)
                + "&video_time=" + videoTime + "&ad_time=" + adTime + "&ts=" + System.currentTimeMillis();
        String signed = data + "&sign=" + sha256(data);
        return java.util.Base64.getEncoder().encodeToString(signed.getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
