/*
 * Holds the data for one feed item to be inserted into a list. It covers the video and creator
 * strings, an offline flag, an optional format, report parameters, two player callbacks, and the
 * adapter and data provider the insertion works on. Callers fill a Builder through chained setters
 * and call build(). The resulting object keeps that same Builder and reads every value through the
 * Builder's package-private static accessors, so the public getters are its only read path.
 */
package com.tencent.submarine.business.mvvm.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Read-only view over a filled Builder: it has no setters of its own, and each getter forwards to
 * the matching static accessor on Builder.
 */
public class FeedsInsertParams {

    public final static int INSERT_EXTRA_KEY_IS_OFFLINE = -1;
    public final static int INSERT_EXTRA_KEY_VIDEO_FORMAT = -2;

    /**
     * The Builder instance itself is stored, not a copy, so calling a setter on the builder after
     * build() changes what this object's getters return.
     */
    private Builder params;

    /**
     * Private, so instances come only from Builder.build().
     */
    private FeedsInsertParams(@NonNull Builder builder) {
        params = builder;
    }

    public String getCid() {
        return Builder.getCid2(params);
    }
    public String getVid() {
        return Builder.getVid2(params);
    }
    public String getFormat() {
        return Builder.getFormat2(params);
    }
    public String getLid() {
        return Builder.getLid2(params);
    }
    public String getStartTime() {
        return Builder.getStartTime2(params);
    }
    public String getTitle() {
        return Builder.getTitle2(params);
    }
    public String getSubtitle() {
        return Builder.getSubtitle2(params);
    }
    public String getCreatorId() {
        return Builder.getCreatorId2(params);
    }
    public String getCreatorName() {
        return Builder.getCreatorName2(params);
    }
    public String getCreatorImage() {
        return Builder.getCreatorImage2(params);
    }
    public boolean getIsOfflineVideo() {
        return Builder.getIsOfflineVideo2(params);
    }
    public Map<String, String> getReportMap() {
        return Builder.getReportMap2(params);
    }
    public Runnable getStartPlayCurrentRunnable() {
        return Builder.getStartPlayCurrentRunnable2(params);
    }
    public Runnable getAbortPlayerResumeRunnable() {
        return Builder.getAbortPlayerResumeRunnable2(params);
    }
    public String getCreatorLabel() {
        return Builder.getCreatorLabelText(params);
    }
    public ModuleFeedsAdapter getFeedsAdapter() {
        return Builder.getFeedsAdapter2(params);
    }
    public ModuleDataProvider getModuleDataProvider() {
        return Builder.getModuleDataProvider2(params);
    }
    public boolean isFeed() {
        return Builder.getIsFeed(params);
    }

    /**
     * Mutable, chainable collector. Each setter stores its argument unchanged and returns this. No
     * field is validated and none is required before build().
     */
    public static class Builder {

        private String cid = "";
        private String vid = "";
        private String lid = "";
        private String startTime = "";
        private String title = "";
        private String subtitle = "";
        private String creatorId = "";
        private String creatorName= "";
        private String creatorImage = "";
        /**
         * Unlike the other creator strings this has no initializer, so getCreatorLabel() returns
         * null until creatorLabelText() is called.
         */
        private String creatorLabelText;
        private boolean isOfflineVideo = false;
        /**
         * Null by default; getFormat() stays null unless format() is called.
         */
        private String format = null;
        /**
         * A fresh empty HashMap per builder is the default, but reportMap(null) replaces it with
         * null. A map passed in is stored by reference, so later changes to it show through
         * getReportMap().
         */
        private Map<String, String> reportMap = new HashMap<>();
        private Runnable startPlayCurrentRunnable = null;
        private Runnable abortPlayerResumeRunnable = null;

        /**
         * HomeFeedPageLogic.insertFeedsItem sets both of these from its own page before building,
         * replacing any values the caller set.
         */
        private ModuleFeedsAdapter feedsAdapter = null;
        private ModuleDataProvider moduleDataProvider = null;
        private boolean isFeed = false;

        public Builder() {

        }

        public Builder cid(@Nullable String cid) {
            this.cid = cid;
            return this;
        }
        public Builder vid(@NonNull String vid) {
            this.vid = vid;
            return this;
        }
        public Builder lid(@Nullable String lid) {
            this.lid = lid;
            return this;
        }
        public Builder startTime(@Nullable String startTime) {
            this.startTime = startTime;
            return this;
        }
        public Builder title(@Nullable String title) {
            this.title = title;
            return this;
        }
        public Builder subtitle(@Nullable String subtitle) {
            this.subtitle = subtitle;
            return this;
        }
        public Builder creatorId(@Nullable String creatorId) {
            this.creatorId = creatorId;
            return this;
        }
        public Builder creatorName(@Nullable String creatorName) {
            this.creatorName = creatorName;
            return this;
        }
        public Builder creatorImage(@Nullable String creatorImage) {
            this.creatorImage = creatorImage;
            return this;
        }
        public Builder isOfflineVideo(boolean isOfflineVideo) {
            this.isOfflineVideo = isOfflineVideo;
            return this;
        }
        /**
         * Stores the caller's map as is; no defensive copy is made.
         */
        public Builder reportMap(@Nullable Map<String, String> reportMap) {
            this.reportMap = reportMap;
            return this;
        }
        public Builder startPlayCurrentRunnable(@NonNull Runnable startRunnable) {
            startPlayCurrentRunnable = startRunnable;
            return this;
        }
        public Builder abortPlayerResumeRunnable(@NonNull Runnable abortRunnable) {
            abortPlayerResumeRunnable = abortRunnable;
            return this;
        }
        public Builder feedsAdapter(@NonNull ModuleFeedsAdapter adapter) {
            feedsAdapter = adapter;
            return this;
        }
        public Builder moduleDataProvider(@NonNull ModuleDataProvider provider) {
            moduleDataProvider = provider;
            return this;
        }
        public Builder isFeed(boolean isFeed) {
            this.isFeed = isFeed;
            return this;
        }
        public Builder creatorLabelText(@Nullable String text) {
            creatorLabelText = text;
            return this;
        }

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        /**
         * Each call returns a new wrapper around this same builder, so several built objects share
         * one set of values.
         */
        public FeedsInsertParams build() {
            return new FeedsInsertParams(this);
        }

        /**
         * Static package-private accessors give the outer class field access without exposing
         * getters on the builder itself; each simply returns one field.
         */
        static String getCid2(Builder builder) {
            return builder.cid;
        }

        static String getVid2(Builder builder) {
            return builder.vid;
        }

        static String getLid2(Builder builder) {
            return builder.lid;
        }

        static String getStartTime2(Builder builder) {
            return builder.startTime;
        }

        static String getTitle2(Builder builder) {
            return builder.title;
        }

        static String getSubtitle2(Builder builder) {
            return builder.subtitle;
        }

        static String getCreatorId2(Builder builder) {
            return builder.creatorId;
        }

        static String getCreatorName2(Builder builder) {
            return builder.creatorName;
        }

        static String getCreatorImage2(Builder builder) {
            return builder.creatorImage;
        }

        static String getCreatorLabelText(Builder builder) {
            return builder.creatorLabelText;
        }

        static boolean getIsOfflineVideo2(Builder builder) {
            return builder.isOfflineVideo;
        }

        /**
         * Declared with a raw Map; the outer getReportMap() returns it as Map<String, String>
         * through an unchecked conversion.
         */
        static Map getReportMap2(Builder builder) {
            return builder.reportMap;
        }

        static Runnable getStartPlayCurrentRunnable2(Builder builder) {
            return builder.startPlayCurrentRunnable;
        }

        static Runnable getAbortPlayerResumeRunnable2(Builder builder) {
            return builder.abortPlayerResumeRunnable;
        }

        static ModuleFeedsAdapter getFeedsAdapter2(Builder builder) {
            return builder.feedsAdapter;
        }
        static ModuleDataProvider getModuleDataProvider2(Builder builder) {
            return builder.moduleDataProvider;
        }

        static String getFormat2(Builder builder) {
            return builder.format;
        }

        static boolean getIsFeed(Builder builder) {
            return builder.isFeed;
        }
    }


}
