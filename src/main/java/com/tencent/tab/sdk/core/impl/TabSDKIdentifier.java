/*
 * Value key made of an app id and a scene id, built through its nested Builder. Equality and hash
 * code cover both strings, so two identifiers built from the same pair match.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

/**
 * Tab SDK 标识
 * <p>
 */
final class TabSDKIdentifier {

    @NonNull
    private final String mAppId;
    @NonNull
    private final String mSceneId;

    @NonNull
    String getAppId() {
        return this.mAppId;
    }

    @NonNull
    String getSceneId() {
        return this.mSceneId;
    }

    @Override
    @CheckResult
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        final TabSDKIdentifier that = (TabSDKIdentifier) o;
        // Both fields were made non-null in the constructor. equals and hashCode read the same two
        // fields, which keeps them consistent.
        return TabUtils.objectEquals(this.mAppId, that.mAppId)
                && TabUtils.objectEquals(this.mSceneId, that.mSceneId);
    }

    @Override
    @CheckResult
    public int hashCode() {
        return TabUtils.objectHash(this.mAppId, this.mSceneId);
    }

    private TabSDKIdentifier(@NonNull final Builder builder) {
        // Null or empty input becomes "", so both fields are never null. An identifier built with
        // appId(null) equals one built with appId("").
        this.mAppId = TextUtils.isEmpty(builder.mAppId) ? "" : builder.mAppId;
        this.mSceneId = TextUtils.isEmpty(builder.mSceneId) ? "" : builder.mSceneId;
    }

    static final class Builder {

        @NonNull
        private String mAppId;
        @NonNull
        private String mSceneId;

        /**
         * Starting from "" means an unset field gives the same identifier as an empty one.
         */
        Builder() {
            this.mAppId = "";
            this.mSceneId = "";
        }

        @NonNull
        Builder appId(@NonNull String appId) {
            this.mAppId = appId;
            return this;
        }

        @NonNull
        @CheckResult
        TabSDKIdentifier build() {
            return new TabSDKIdentifier(this);
        }

        @NonNull
        Builder sceneId(@NonNull String sceneId) {
            this.mSceneId = sceneId;
            return this;
        }
    }
}
