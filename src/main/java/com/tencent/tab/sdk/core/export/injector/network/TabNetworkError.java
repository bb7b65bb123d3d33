/*
 * Immutable request result built through its Builder: the code and message are copied once at
 * build time, so changing the builder afterwards leaves a built error untouched.
 */
package com.tencent.tab.sdk.core.export.injector.network;

import androidx.annotation.NonNull;

/**
 * 请求结果：结果码与说明。
 */
public final class TabNetworkError {
    private final int mResultCode;
    private final String mResultMessage;

    private TabNetworkError(@NonNull Builder builder) {
        mResultCode = builder.mResultCode;
        mResultMessage = builder.mResultMessage;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    @NonNull
    @Override
    public String toString() {
        // The message is concatenated as is, so a null message prints as the text null.
        return "TabNetworkError{resultCode=" + mResultCode + ", resultMessage=" + mResultMessage + "}";
    }

    public static final class Builder {
        /**
         * Stays 0, and the message null, when the matching setter is never called.
         */
        private int mResultCode;
        private String mResultMessage;

        public Builder resultCode(int resultCode) {
            mResultCode = resultCode;
            return this;
        }

        public Builder resultMessage(String resultMessage) {
            mResultMessage = resultMessage;
            return this;
        }

        @NonNull
        public TabNetworkError build() {
            return new TabNetworkError(this);
        }
    }
}
