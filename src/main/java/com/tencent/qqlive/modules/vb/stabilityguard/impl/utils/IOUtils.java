/*
 * Reads a whole file into a UTF-8 string or writes a string to a file, logging any IOException
 * through SGLogger and returning null or false instead of throwing.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.utils;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes small text files.
 */
public class IOUtils {
    private static final String TAG = "IOUtils";

    /** The file's text; null when it cannot be read. */
    public static String readFilesAsString(String path) {
        try {
            // Loads the whole file into memory at once, so it suits only small files.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SGLogger.e(TAG, e);
            return null;
        }
    }

    /** Writes (or appends) the text; false when it fails. */
    public static boolean writeStringToFile(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates missing parent directories first; the result of mkdirs is not checked, so a
        // failure shows up as an IOException when the stream opens.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With append true the text goes at the end; with false the file is truncated first. The
        // stream is closed on both paths, and a null content throws a NullPointerException that is
        // not caught here.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            SGLogger.e(TAG, e);
            return false;
        }
    }
}
