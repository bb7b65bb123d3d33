/*
 * Defines a runtime exception that carries player error details in three public holder objects,
 * filled in by a fluent builder. Callers create an ExceptionBuilder with the player state and
 * message, chain as* calls to choose the handling mode and set* calls for codes, level, timestamp,
 * retry count and flags, then call build(). build() copies the builder's fields into commInfo,
 * errInfo and retryInfo of a new exception. retryInfo receives the builder's own ErrorFlags and
 * RetryExtra objects by reference, so several builds from one builder share them.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player.common;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.state.PlayerState;
import com.tencent.qqlive.tvkplayer.vinfo.common.ErrorFlags;

/**
 * TVK 播放器的异常类定义。
 */
public class TVKPlayerWrapperException extends RuntimeException {

    public static final int LOW_INTERVAL_TIME = 10000;
    public static final int MEDIUM_INTERVAL_TIME = 1000;

    /**
     * The int groups here overlap in value (LOW and ERROR are both 2, FATAL and DISCARD both 3),
     * so a stored number only has meaning together with the field it sits in.
     */
    public static final int IMMEDIATE = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;
    public static final int FATAL = 3;

    public static final int LOW = 2;
    public static final int MEDIUM = 1;

    public static final int DISCARD = 3;
    public static final int RETRY = 4;

    public static final int SOURCE_RETRY = 1; // 出错时重新获取播放源重试

    public static final int PLAYER_RETRY = 2; // 出错时使用同一播放源重新再尝试

    public static final int REOPEN = 5; // 出错时重新启用播放器

    /**
     * 通用信息
     */
    public static class CommInfo {
        public PlayerState playerState;             // 播放器状态
        public String message;              // 描述信息
        public int mode;                    // 处理方式，取值见 SOURCE_RETRY、PLAYER_RETRY、FATAL、RETRY、REOPEN
        public int subCode;
        public long timestamp;
    }

    /**
     * 错误信息
     */
    public static class ErrorInfo {
        public int code;                    // 错误码
        public int subCode;
        public int level;
        public String message;
        public String detail;
    }

    /**
     * 重试信息
     */
    public static class RetryInfo {
        public ErrorFlags flags;                  // 业务标志
        public int count;
        public RetryExtra extra;                  // 额外信息
    }

    public static class RetryExtra {
    }

    /**
     * Private, so instances come only from ExceptionBuilder.build(). The field initializers for
     * commInfo, errInfo and retryInfo run after super(message) and before this body, so retryInfo
     * is non-null here; build() then replaces the flags and extra set here.
     */
    private TVKPlayerWrapperException(String message) {
        super(message);
        this.retryInfo.flags = new ErrorFlags();
        this.retryInfo.extra = new RetryExtra();
    }

    /**
     * Every setter returns this so calls chain; later calls overwrite earlier ones, so the last
     * as* call decides the mode.
     */
    public static class ExceptionBuilder {

        /**
         * Used when no as* method is called: fetch the play source again and retry.
         */
        private int mode = SOURCE_RETRY;
        private PlayerState playerState;
        private String message;
        private int subCode = 0;
        private int errorCode;
        private int errorSubCode;
        private int errorLevel;
        /**
         * Starts as an empty string while errorDetail starts as null, so an exception built
         * without setErrorMessage carries "" in errInfo.message but null in errInfo.detail.
         */
        private String errorMessage = "";
        private String errorDetail;
        /**
         * Stays 0 unless setTimestamp is called; build() copies it as is and does not read the
         * clock.
         */
        private long timestamp;
        private int retryCount;
        /**
         * Created once per builder and changed in place by the flag setters; build() hands this
         * same instance to every exception it creates.
         */
        private ErrorFlags flags = new ErrorFlags();
        private RetryExtra retryExtra = new RetryExtra();

        public ExceptionBuilder(PlayerState playerState, String message) {
            this.playerState = playerState;
            this.message = message;
        }

        public ExceptionBuilder asSourceRetry() {
            this.mode = SOURCE_RETRY;
            return this;
        }

        public ExceptionBuilder asPlayerRetry() {
            this.mode = PLAYER_RETRY;
            return this;
        }

        public ExceptionBuilder asFatal() {
            this.mode = FATAL;
            return this;
        }

        public ExceptionBuilder asReopen() {
            this.mode = REOPEN;
            return this;
        }

        public ExceptionBuilder asRetry() {
            this.mode = RETRY;
            return this;
        }

        public ExceptionBuilder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public ExceptionBuilder setErrorSubCode(int errorSubCode) {
            this.errorSubCode = errorSubCode;
            return this;
        }

        public ExceptionBuilder setErrorLevel(int errorLevel) {
            this.errorLevel = errorLevel;
            return this;
        }

        public ExceptionBuilder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public ExceptionBuilder setErrorDetail(String errorDetail) {
            this.errorDetail = errorDetail;
            return this;
        }

        public ExceptionBuilder setSubCode(int subCode) {
            this.subCode = subCode;
            return this;
        }

        public ExceptionBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ExceptionBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public ExceptionBuilder setFlagA(boolean a) {
            this.flags.setFlagA(a);
            return this;
        }

        public ExceptionBuilder setFlagB(boolean b) {
            this.flags.setFlagB(b);
            return this;
        }

        public ExceptionBuilder setFlagC(boolean c) {
            this.flags.setFlagC(c);
            return this;
        }

        public ExceptionBuilder setFlagValue(int value) {
            this.flags.setValue(value);
            return this;
        }

        public ExceptionBuilder setFlagD(boolean d) {
            this.flags.setFlagD(d);
            return this;
        }

        public ExceptionBuilder setFlagE(boolean e) {
            this.flags.setFlagE(e);
            return this;
        }

        public ExceptionBuilder setFlagText(String flag) {
            this.flags.setText(flag);
            return this;
        }

        /**
         * Passes the argument to copyFrom on the builder's own flags instead of keeping the
         * argument reference, so the builder keeps its own instance.
         */
        public ExceptionBuilder setFlags(ErrorFlags flags) {
            this.flags.copyFrom(flags);
            return this;
        }

        public TVKPlayerWrapperException build() {

            // The builder's message becomes both the Throwable message and commInfo.message.
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException(this.message);
            exception.commInfo.mode = this.mode;
            exception.commInfo.playerState = this.playerState;
            exception.commInfo.message = this.message;
            exception.commInfo.subCode = this.subCode;
            exception.commInfo.timestamp = this.timestamp;

            exception.errInfo.code = this.errorCode;
            exception.errInfo.subCode = this.errorSubCode;
            exception.errInfo.level = this.errorLevel;
            exception.errInfo.message = this.errorMessage;
            exception.errInfo.detail = this.errorDetail;

            exception.retryInfo.count = this.retryCount;
            // Replaces the ErrorFlags the constructor created with the builder's instance, which
            // is not copied, so a later flag setter call on the builder also changes this
            // exception's flags.
            exception.retryInfo.flags = this.flags;
            exception.retryInfo.extra = this.retryExtra;

            return exception;
        }
    }

    public CommInfo commInfo = new CommInfo();
    public ErrorInfo errInfo = new ErrorInfo();
    public RetryInfo retryInfo = new RetryInfo();
}
