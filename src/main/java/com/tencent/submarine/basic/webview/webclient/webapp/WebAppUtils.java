/*
 * Reads a web app package's config.json into a WebAppVersion and decides whether a server version
 * is newer than a local one. getAppVersionForBid loads the whole file as text and hands it to
 * parseJsonVersionInfo, which pulls out the "bid" and "version" strings. checkVersionUpdate
 * compares two version strings as whole numbers. Any failure is printed or logged and shows up as
 * a null result or false rather than an exception.
 */
package com.tencent.submarine.basic.webview.webclient.webapp;

import android.text.TextUtils;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public class WebAppUtils {
    private static final String TAG = "WebAppUtils";
    private static final int USE_LOCAL_PACKAGE_FALSE = 0;
    private static final int USE_LOCAL_PACKAGE_INVALID = -1;
    private static final int USE_LOCAL_PACKAGE_TRUE = 1;

    // Reads config.json from the package directory and parses its bid and version.
    public static WebAppVersion getAppVersionForBid(String webAppPckPath) {
        FileInputStream fileIn = null;
        ByteArrayOutputStream baos = null;
        WebAppVersion versionForBid = null;
        // The path is the package directory joined with "config.json"; if that file is missing,
        // the method returns null without trying to read.
        File assetFile = new File(webAppPckPath + File.separator + "config.json");
        if (assetFile.exists()) {
            try {
                fileIn = new FileInputStream(assetFile);
                // The file is copied in 1024-byte chunks until read returns -1, so a file of any
                // length is read in full.
                byte[] bytes = new byte[1024];
                baos = new ByteArrayOutputStream();
                while (true) {
                    int readBytes = fileIn.read(bytes);
                    if (readBytes == -1) {
                        break;
                    }
                    baos.write(bytes, 0, readBytes);
                }
                // ByteArrayOutputStream.toString decodes the bytes with the platform default
                // charset.
                versionForBid = parseJsonVersionInfo(baos.toString());
            } catch (IOException e) {
                // A read failure is only printed, so the caller gets null.
                e.printStackTrace();
            } finally {
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return versionForBid;
    }

    public static WebAppVersion parseJsonVersionInfo(String json) {
        // Null or empty text returns null before any JSON parsing.
        if (TextUtils.isEmpty(json)) {
            QQLiveLog.i(TAG, "config.json is empty");
            return null;
        }
        WebAppVersion version = null;
        try {
            // If the text is not valid JSON, this constructor throws before a WebAppVersion is
            // created, so null is returned.
            JSONObject jsonObject = new JSONObject(json);
            version = new WebAppVersion();
            version.setBid(jsonObject.getString("bid"));
            version.setVersion(jsonObject.getString("version"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * An empty local version always means an update is due, and an empty server version means it
     * is not; for example "12" against "13" returns true, while "13" against "12" or any
     * non-numeric value returns false.
     */
    public static boolean checkVersionUpdate(String localVersion, String serverVersion) {
        if (Utils.isEmpty(localVersion)) {
            return true;
        }
        if (Utils.isEmpty(serverVersion)) {
            return false;
        }
        try {
            return Long.parseLong(localVersion) < Long.parseLong(serverVersion);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
