// Replacement for the APK extend-info reader (outside SDK): the extend info is the APK's zip comment.
package com.tencent.qqlive.apkextend;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class ApkExtend {

    /**
     * Null when the path is null, the file is not a readable zip, or it carries no comment.
     */
    public static String read(String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            return zipFile.getComment();
        } catch (IOException e) {
            return null;
        }
    }
}
