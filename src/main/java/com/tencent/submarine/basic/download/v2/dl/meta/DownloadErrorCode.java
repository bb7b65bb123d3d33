package com.tencent.submarine.basic.download.v2.dl.meta;

/**
 * Why an action or a download ended the way it did.
 */
public enum DownloadErrorCode {
    SUCCESS,
    /** No stored record has the key. */
    NO_RECORD,
    /** The record has finished downloading, so it is not started or paused again. */
    STATE_HAS_FINISHED,
    /** A batch was given no records. */
    BATCH_NO_DATA,
    /** Not every record of a batch succeeded in time. */
    BATCH_PART_FAILED,
    /** The server answered with an error status. */
    HTTP_ERROR,
    /** The connection or the file failed. */
    IO_ERROR,
    /** The downloaded file does not have the expected MD5. */
    MD5_NOT_MATCH
}
