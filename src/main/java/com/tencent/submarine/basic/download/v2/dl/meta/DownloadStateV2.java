package com.tencent.submarine.basic.download.v2.dl.meta;

/**
 * The state of one download record, as stored and as reported to observers.
 */
public enum DownloadStateV2 {
    QUEUE_WAITING,
    DOWNLOADING,
    PAUSE_BY_USER,
    PAUSE_WAIT_FOR_WIFI,
    FINISH,
    FAIL,
    DELETE;

    /** The states a pause may put a record in. */
    public static boolean isPausing(DownloadStateV2 state) {
        return state == PAUSE_BY_USER || state == PAUSE_WAIT_FOR_WIFI;
    }
}
