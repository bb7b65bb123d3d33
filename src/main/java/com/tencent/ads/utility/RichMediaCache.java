package com.tencent.ads.utility;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.service.AdConfig;

import java.io.File;

public class RichMediaCache {

    /**
     * Receives the result of loadIndexFile: on the caller's thread when the outcome is known at
     * once, or on the polling thread otherwise.
     */
    public static interface ResultListener {
        void onSuccess(String indexFileUrl);
        void onFailure();
    }

    /**
     * Selects the suffix getFilePath adds to a name: a trailing separator for a folder, ".zip" or
     * ".zip.tmp".
     */
    public static enum PATH_TYPE {
        FOLDER,
        ZIP,
        ZIP_TEMP
    }

    private static final String TAG = "RichMediaCache";

    /**
     * Cached absolute base path ending with a separator; it is set on the first call where the
     * external files directory is available, then reused.
     */
    private static String basePath;

    /**
     * Returns null while the context or external directory is unavailable, so later calls retry.
     * Once set, the path is returned even if mkdirs failed, because its result is not checked.
     */
    public static String getRichMediaDir() {
        if (!TextUtils.isEmpty(basePath)) {
            return basePath;
        }
        if (Utils.context == null) {
            return null;
        }
        try {
            File dir = Utils.context.getExternalFilesDir(null);
            if (dir != null) {
                basePath = dir.getAbsolutePath() + File.separator + "ad" + File.separator
                        + "richmedia" + File.separator;
                File baseFile = new File(basePath);
                if (!baseFile.exists()) {
                    baseFile.mkdirs();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return basePath;
    }

    /**
     * Example: name "abc" gives base + "abc.zip" for ZIP and base + "abc/" for FOLDER. Returns
     * null when no base directory exists, so callers must check before building a File.
     */
    public static String getFilePath(String fileName, PATH_TYPE type) {
        String filePath = null;
        String dirPath = getRichMediaDir();
        if (!TextUtils.isEmpty(dirPath)) {
            filePath = dirPath + fileName;
            switch (type) {
            case ZIP:
                filePath += ".zip";
                break;
            case ZIP_TEMP:
                filePath += ".zip.tmp";
                break;
            case FOLDER:
            default:
                filePath += File.separator;
                break;
            }
        }
        return filePath;
    }

    /**
     * Expects a folder path ending in a separator, as FOLDER paths from getFilePath do, since
     * "index.html" is appended directly. A URL is returned only if the file exists at the moment
     * of the check.
     */
    public static String findIndexFileUrl(String indexFolderPath) {
        if (TextUtils.isEmpty(indexFolderPath)) {
            return null;
        }
        String indexFilePath = indexFolderPath + "index.html";
        AdLog.i(TAG, "check file: " + indexFilePath);
        File tempFile = new File(indexFilePath);
        if (tempFile.exists()) {
            return "file://" + indexFilePath;
        } 
        return null;
    }

    /**
     * With an empty cache key, the given URL is passed through unchanged. Otherwise the key is
     * encoded to a folder name under the cache directory.
     */
    public static void loadIndexFile(String indexFileUrl, String cacheKey, ResultListener listener,
            boolean once) {
        if (TextUtils.isEmpty(cacheKey)) {
            AdLog.i(TAG, "index file path from url: " + indexFileUrl);
            listener.onSuccess(indexFileUrl);
            return;
        }
        String fileName = Utils.encodeToFileName(cacheKey);
        String indexFolderPath = getFilePath(fileName, PATH_TYPE.FOLDER);
        AdLog.i(TAG, "basePath: " + indexFolderPath);
        // 1. try get index folder path
        String path = findIndexFileUrl(indexFolderPath);
        if (!TextUtils.isEmpty(path)) {
            AdLog.i(TAG, "index file path from zip: " + path);
            listener.onSuccess(path);
            return;
        }
        // 2. try again until timeout or success
        if (once || TextUtils.isEmpty(indexFolderPath)) {
            AdLog.i(TAG, "check index file once");
            listener.onFailure();
        } else {
            AdLog.i(TAG, "check index file continued");
            // A new thread is started for each load and no reference to it is kept. It ends only
            // by finding the file, passing the deadline, or being interrupted.
            Thread t = new Thread(new CheckRunnable(indexFolderPath, listener));
            t.start();
        }
    }

    /**
     * Polls one folder for index.html every 100 ms on its own thread and reports through the
     * callback once the file is found or the deadline passes.
     */
    static class CheckRunnable implements Runnable {
        private long startTime;
        private long deadline;
        private String folderPath;
        private ResultListener callback;
        private String foundUrl;
        /**
         * Marked volatile because finishCheck clears it while run reads it in the loop condition.
         */
        private volatile boolean running;

        public CheckRunnable(String folderPath, ResultListener callback) {
            startTime = System.currentTimeMillis();
            // The deadline is in milliseconds and the configured timeout is multiplied as seconds;
            // for example, 10 gives start + 10000.
            deadline = startTime + AdConfig.getInstance().getCacheTimeout() * 1000;
            this.folderPath = folderPath;
            this.callback = callback;
        }

        @Override
        public void run() {
            running = true;
            try {
                while (running) {
                    // The deadline is checked before each lookup, so the first lookup happens
                    // immediately, and a file that appears after the deadline is reported as a
                    // failure.
                    if (System.currentTimeMillis() < deadline) {
                        foundUrl = findIndexFileUrl(folderPath);
                        if (!TextUtils.isEmpty(foundUrl)) {
                            AdLog.i(TAG, "fetch index file success");
                            finishCheck();
                            break;
                        }
                    } else {
                        AdLog.i(TAG, "stop check due to time end");
                        finishCheck();
                        break;
                    }
                    // If the sleep is interrupted, the exception is caught below and the thread
                    // ends without calling either callback method.
                    Thread.sleep(100L);
                }
                AdLog.i(TAG, "CheckRunnable FINISH");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the loop flag, then chooses the callback from whether the last lookup set
         * foundUrl.
         */
        public void finishCheck() {
            running = false;
            if (!TextUtils.isEmpty(foundUrl)) {
                AdLog.i(TAG, "index file found! url: " + foundUrl);
                callback.onSuccess(foundUrl);
            } else {
                AdLog.i(TAG, "index file not found");
                callback.onFailure();
            }
        }
    }

    /**
     * Uses the same key encoding and FOLDER path as loadIndexFile, so a key reported as cached
     * here resolves to the same folder. A plain file at that path does not count.
     */
    public static boolean isFolderCached(String url) {
        if (!TextUtils.isEmpty(url)) {
            String fileName = Utils.encodeToFileName(url);
            String filePath = getFilePath(fileName, PATH_TYPE.FOLDER);
            if (!TextUtils.isEmpty(filePath)) {
                File f = new File(filePath);
                return f.exists() && f.isDirectory();
            }
        }
        return false;
    }

    /**
     * Does nothing while the directory holds fewer entries than the configured maximum. Otherwise
     * it deletes the single entry with the oldest modification time, which may be a folder, a zip
     * or a temp zip.
     */
    public static void removeOldestOrder() {
        AdLog.i(TAG, "removeOldOrder");
        String dirPath = RichMediaCache.getRichMediaDir();
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (Utils.isArrayEmpty(files) || files.length < AdConfig.getInstance().getMaxCacheCount()) {
            return;
        }
        // get the oldest file
        File oldestFile = files[0];
        for (File f : files) {
            // Strict less-than keeps the earlier listed entry on ties, and the order returned by
            // listFiles is not defined.
            if (f.lastModified() < oldestFile.lastModified()) {
                oldestFile = f;
            }
        }
        if (oldestFile != null && oldestFile.exists()) {
            AdLog.i(TAG, "remove order: " + oldestFile.getName());
            Utils.deleteRecursively(oldestFile);
        }
    }

}
