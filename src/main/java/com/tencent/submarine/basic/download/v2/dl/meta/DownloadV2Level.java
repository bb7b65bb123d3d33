/*
 * Maps the integers 1 and 2 to the WIFI and ALL download levels and back. convert() reports any
 * other value through SimpleTracer.throwOrTrace and, if that call returns, yields WIFI.
 */
package com.tencent.submarine.basic.download.v2.dl.meta;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

public enum DownloadV2Level {
    WIFI(1),

    ALL(2);


    private final int value;

    DownloadV2Level(int v) {
        value = v;
    }

    @NonNull
    public static DownloadV2Level convert(int v) {
        if (v == WIFI.getValue()) {
            return WIFI;
        } else if (v == ALL.getValue()) {
            return ALL;
        }

        SimpleTracer.throwOrTrace("DownloadV2Level", "convert", "not support level : " + v);

        return WIFI;
    }

    public int getValue() {
        return this.value;
    }
}
