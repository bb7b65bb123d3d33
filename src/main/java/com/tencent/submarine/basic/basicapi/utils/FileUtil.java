/*
 * Static helpers over java.io: cache folder paths from Config's context, deletes that go
 * depth-first because a folder must be empty to be deleted, and unzipping that checks each entry's
 * canonical path against the target folder before writing it.
 */
package com.tencent.submarine.basic.basicapi.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.submarine.basic.injector.Config;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: the app's cache folders, deleting files and folders, unpacking a zip.
 */
public class FileUtil {
    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getCacheDir() {
        // Needs Config's context; with none set, this throws NullPointerException.
        Context context = Config.getContext();
        return context.getCacheDir().getAbsolutePath();
    }

    /** The folder of the web view's own caches (offline H5 packages live below it). */
    public static String getWebViewCacheDir() {
        File dir = new File(Config.getContext().getFilesDir(), "webview");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A folder or a missing path gives false without touching anything.
        return file.isFile() && file.delete();
    }

    /** Deletes what the folder holds, keeping the folder. */
    public static void deleteFiles(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /** Deletes the folder and all it holds. */
    public static void deleteAllFolders(String dirPath) {
        if (dirPath != null) {
            deleteRecursively(new File(dirPath));
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles is null for a plain file or an unreadable folder, so the recursion stops
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children go first because File.delete fails on a non-empty folder; failures are not
        // reported.
        file.delete();
    }

    /** Unpacks the zip into the folder; false on any error or an entry leaving the folder. */
    public static boolean uncompressZip(String zipPath, String destDir) {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator keeps a sibling such as dest2 from passing the prefix test
            // for dest.
            String destPath = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            // One buffer serves every entry.
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // An entry such as ../x resolves outside the folder and stops the whole unpack
                // with false; files already written stay.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come before any entry for its folder, so parents are made on
                // demand.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Only this entry's output is closed here; the zip stream stays open for the next
                // entry.
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    copy(in, os, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        // ZipInputStream reads stop at the end of the current entry by returning -1.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
