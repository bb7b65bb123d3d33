/*
 * Class that cannot be instantiated, with a private constructor and no constants declared.
 */
package com.tencent.submarine.basic.download.v2.dl.meta;

public class DownloadV2Constants {
    private DownloadV2Constants() {
    }
}
