package com.tencent.qqlive.modules.vb.watchhistory.export;

/**
 * The app's settings for watch history; each has a default.
 */
public interface IVBWatchHistoryConfigProvider {
    /** Moves records of an older store in; none by default. */
    default IVBWatchHistoryDatabaseMigrator getMigrator() {
        return null;
    }

    default long getNowTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Service and function names of the pb requests; null uses the built-in ones. */
    default IVBWatchHistoryPBServiceConfig getPBServiceConfig() {
        return null;
    }

    default VBWatchHistoryServiceProtocolType getProtocolType() {
        return VBWatchHistoryServiceProtocolType.VBWatchHistoryServiceJCEProtocol;
    }

    /** Least time between two uploads that are not forced. */
    default long getPushIntervalMillis() {
        return 60 * 1000L;
    }

    /** Most records kept; 0 or less uses the built-in limit. */
    default int getRecordLimitCount() {
        return 0;
    }

    /** Least time in the background before coming to the front pulls again. */
    default long getRefreshIntervalMillis() {
        return 5 * 60 * 1000L;
    }

    default IVBWatchHistoryReporter getReporter() {
        return null;
    }
}
