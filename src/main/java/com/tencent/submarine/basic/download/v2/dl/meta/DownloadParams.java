/*
 * Describes one download: its URL, expected size and MD5, file name and path, HTTP headers, extra
 * values and a flag to ignore the network state. A generic Builder collects these through fluent
 * setters that check their input, and the protected constructor reads them through the Builder's
 * static accessors. from() copies an existing instance back into a Builder so it can be changed.
 * The file path is resolved during construction and falls back to DownloadV2Module's config when
 * none was set. Only the downloaded and total sizes can change after building, and getProgress()
 * turns them into a percentage.
 */
package com.tencent.submarine.basic.download.v2.dl.meta;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.helper.StringHelper;
import com.tencent.submarine.basic.download.v2.DownloadV2Module;

import java.util.HashMap;
import java.util.Map;

public class DownloadParams {
    protected final String mDownloadUrl;

    /**
     * Not final, unlike the other descriptive fields, because setTotalFileSize() can replace the
     * size given at build time.
     */
    protected long mTotalFileSize;
    protected final String mFileMD5;
    protected final String mFileName;
    protected final String mFilePath;
    // 已下载文件大小
    private long mDownloadedFileSize;

    /**
     * 参与下载的附加参数
     */
    protected final HashMap<String, Object> mExtraMap;
    /**
     * Holds the Builder's own map object rather than a copy, so headers added to that Builder
     * after build() also show up here.
     */
    protected final HashMap<String, String> mHttpHeader;
    protected final boolean mNeedIgnoreNetState;

    protected DownloadParams(Builder builder) {
        mDownloadUrl = builder.mUrl;
        mTotalFileSize = Builder.getOriginalSize(builder);
        mFileMD5 = Builder.getOriginalMD5(builder);
        mFileName = Builder.getFileName(builder);
        mHttpHeader = Builder.getHttpHeader(builder);
        mExtraMap = Builder.getExtraMap(builder);
        mNeedIgnoreNetState = Builder.isNeedIgnoreNetState2(builder);
        // makeFileName receives this object while it is still being constructed; every field
        // except mFilePath has already been assigned at this point.
        if (TextUtils.isEmpty(Builder.getFilePath(builder))) {
            mFilePath = DownloadV2Module.config().makeFileName(this);
        } else {
            mFilePath = Builder.getFilePath(builder);
        }
    }

    /**
     * Copies the URL, size, MD5, path, name and extra map into a fresh Builder. Headers and the
     * ignore-net-state flag are not copied, so the new Builder holds only its default User-Agent
     * header and false. The extra map is shared by reference, so a later extraMap() call on this
     * Builder also adds entries to the source instance's map. A null argument yields an empty
     * Builder.
     */
    public static Builder from(DownloadParams offlineDownloadParams) {
        Builder builder = new Builder();
        if (offlineDownloadParams != null) {
            builder.mUrl = Utils.emptyAs(offlineDownloadParams.downloadUrl(), "");
            Builder.setOriginalSize(builder, offlineDownloadParams.totalFileSize());
            Builder.setOriginalMD5(builder, Utils.emptyAs(offlineDownloadParams.fileMD5(), ""));
            Builder.setFilePath(builder, Utils.emptyAs(offlineDownloadParams.filePath(), ""));
            Builder.setFileName(builder, Utils.emptyAs(offlineDownloadParams.fileName(), ""));
            Builder.setExtraMap(builder, offlineDownloadParams.extraMap());
        }
        return builder;
    }

    public static Builder newBuilder(String url) {
        Builder builder = new Builder();
        builder.mUrl = Utils.emptyAs(url, "");

        return builder;
    }

    public String downloadUrl() {
        return StringHelper.getSafely(mDownloadUrl);
    }

    public HashMap<String, Object> extraMap() {
        return mExtraMap;
    }

    public String fileMD5() {
        return StringHelper.getSafely(mFileMD5);
    }

    public String fileName() {
        return StringHelper.getSafely(mFileName);
    }

    public String filePath() {
        return StringHelper.getSafely(mFilePath);
    }

    public long getDownloadedFileSize() {
        return mDownloadedFileSize;
    }

    /**
     * Returns a percentage rather than a fraction and avoids division by zero. For example, 512 of
     * 2048 bytes gives 512 * 100 / 2048 = 25.0, and a total of 0 gives 0.
     */
    public float getProgress() {
        return mTotalFileSize == 0 ? 0 : mDownloadedFileSize * 100f / mTotalFileSize;
    }

    public HashMap<String, String> httpHeader() {
        return mHttpHeader;
    }

    public boolean isNeedIgnoreNetState() {
        return mNeedIgnoreNetState;
    }

    /**
     * Zero or negative values are ignored, so the size never drops back to 0 once it has been set.
     */
    public void setDownloadedFileSize(long downloadedFileSize) {
        if (downloadedFileSize > 0) {
            mDownloadedFileSize = downloadedFileSize;
        }
    }

    /**
     * Unlike originalSize(), nothing is checked here, so 0 or a negative value can be stored; a
     * stored 0 makes getProgress() return 0.
     */
    public void setTotalFileSize(long totalFileSize) {
        this.mTotalFileSize = totalFileSize;
    }


    @NonNull
    @Override
    public String toString() {
        return "DownloadParams{" +
                "mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mTotalFileSize=" + mTotalFileSize +
                ", mFileMD5='" + mFileMD5 + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                '}';
    }

    public long totalFileSize() {
        return mTotalFileSize;
    }

    /**
     * The type parameter lets Builder subclasses keep chaining their own setters, because each
     * setter returns this cast to T.
     */
    public static class Builder<T extends Builder> {
        public String mUrl = "";
        private long mOriginalSize = 0;
        private String mOriginalMD5 = "";

        /**
         * This name is kept unless fileName() receives a non-empty value.
         */
        private String mFileName = "temp";
        /**
         * Null by default, which makes the DownloadParams constructor ask the module config for a
         * path.
         */
        private String mFilePath;

        // http header area
        private HashMap<String, String> mHttpHeader;
        private boolean mNeedIgnoreNetState;

        // 额外参数区
        private HashMap<String, Object> mExtraMap;

        /**
         * Headers start with the http.agent system property as User-Agent when it is non-empty;
         * later httpHeader() calls can overwrite that entry.
         */
        public Builder() {
            mHttpHeader = new HashMap<>();
            // 默认带上系统的 User-Agent
            String userAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(userAgent)) {
                mHttpHeader.put("User-Agent", userAgent);
            }
        }

        public DownloadParams build() {
            return new DownloadParams(this);
        }

        /**
         * Merges rather than replaces: the first call copies the given map, later calls add to
         * that copy, and for equal keys the later value wins.
         */
        public T extraMap(Map<String, Object> map) {
            if (map != null) {
                if (mExtraMap == null) {
                    mExtraMap = new HashMap<>(map);
                } else {
                    mExtraMap.putAll(map);
                }
            }
            return (T) this;
        }

        public T fileName(@NonNull String fileName) {
            if (!TextUtils.isEmpty(fileName)) {
                this.mFileName = fileName;
            }
            return (T) this;
        }

        public T filePath(@NonNull String filePath) {
            if (!TextUtils.isEmpty(filePath)) {
                this.mFilePath = filePath;
            }
            return (T) this;
        }

        /**
         * A pair with an empty key or an empty value is dropped without notice.
         */
        public T httpHeader(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                this.mHttpHeader.put(key, value);
            }
            return (T) this;
        }

        public T ignoreNetState(boolean ignoreNetState) {
            this.mNeedIgnoreNetState = ignoreNetState;
            return (T) this;
        }

        public T originalMD5(@NonNull String originalMD5) {
            this.mOriginalMD5 = Utils.emptyAs(originalMD5, "");
            return (T) this;
        }

        /**
         * Only positive sizes are kept; otherwise the size stays at its previous value, which
         * starts at 0.
         */
        public T originalSize(long originalSize) {
            if (originalSize > 0) {
                this.mOriginalSize = originalSize;
            }
            return (T) this;
        }


        /**
         * Unlike the single-pair overload, entries are not filtered, so empty values from the map
         * are stored as given.
         */
        public T httpHeader(Map<String, String> header) {
            if (header != null) {
                this.mHttpHeader.putAll(header);
            }

            return (T) this;
        }

        /**
         * These static accessors let the outer class and from() reach the private fields. The
         * setters below skip the checks that the fluent methods apply.
         */
        static HashMap getExtraMap(Builder builder) {
            return builder.mExtraMap;
        }

        static String getFileName(Builder builder) {
            return builder.mFileName;
        }

        static String getFilePath(Builder builder) {
            return builder.mFilePath;
        }

        static HashMap getHttpHeader(Builder builder) {
            return builder.mHttpHeader;
        }

        static boolean isNeedIgnoreNetState2(Builder builder) {
            return builder.mNeedIgnoreNetState;
        }

        static String getOriginalMD5(Builder builder) {
            return builder.mOriginalMD5;
        }

        static long getOriginalSize(Builder builder) {
            return builder.mOriginalSize;
        }

        static void setExtraMap(Builder builder, HashMap map) {
            builder.mExtraMap = map;
        }

        static void setFileName(Builder builder, String value) {
            builder.mFileName = value;
        }

        static void setFilePath(Builder builder, String value) {
            builder.mFilePath = value;
        }

        static void setOriginalMD5(Builder builder, String value) {
            builder.mOriginalMD5 = value;
        }

        static void setOriginalSize(Builder builder, long value) {
            builder.mOriginalSize = value;
        }
    }
}
