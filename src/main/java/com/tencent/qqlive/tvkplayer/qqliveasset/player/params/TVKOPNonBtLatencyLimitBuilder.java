/*
 * Adds one long-valued optional player param, keyed 409, whose value is the configured
 * non-bluetooth latency threshold in milliseconds, but only when a_2.b accepts the configured
 * manufacturer white list; otherwise it contributes nothing.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tpplayer.tools.a_2;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Optional param to limit non-bluetooth latency for whitelisted manufacturers.
 */
class TVKOPNonBtLatencyLimitBuilder implements ITVKOptionalParamBuilder {
    @NonNull
    @Override
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext) {
        // The player context is not read; the result depends only on the two global config values.
        if (a_2.b(TVKMediaPlayerConfig.PlayerConfig.non_bluetooth_latency_manufacturer_white_list.getValue())) {
            TPOptionalParam averageLatencyParam = new TPOptionalParam().buildLong(409,
                    TVKMediaPlayerConfig.PlayerConfig.non_bluetooth_latency_threshold_ms.getValue().longValue());
            List<TPOptionalParam> list = new ArrayList<>();
            list.add(averageLatencyParam);
            return list;
        }
        // Callers get an immutable empty list here, not null.
        return Collections.emptyList();
    }
}
