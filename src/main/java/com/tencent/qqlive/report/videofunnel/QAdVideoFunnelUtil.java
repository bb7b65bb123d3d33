package com.tencent.qqlive.report.videofunnel;

import androidx.annotation.IntDef;

import com.tencent.qqlive.ona.protocol.jce.AdInsideEmptyItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Params of the video-ad funnel reports computed from the ads of an answer: the video format of
 * the ad at an index (1 with a video, 0 without or out of range) and the order ids ("orders",
 * "empty") of the ads reported.
 */
public class QAdVideoFunnelUtil {
    /** 1: the origin exposures of an order, 2: its effect (valid) exposures. */
    @IntDef({1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderInfoType {
    }

    public static int getAdVodFormatWithIndex(List<AdInsideVideoItem> items, int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return 0;
        }
        AdInsideVideoItem item = items.get(index);
        return item != null && item.videoItem != null ? 1 : 0;
    }

    /** The orders from the index on that did not get their exposures of the given type. */
    public static String getFailVideoExposeParams(int index, int leftExposureCount, List<AdInsideVideoItem> items,
            @OrderInfoType int orderType) {
        StringBuilder builder = new StringBuilder("type=").append(orderType).append(";left=").append(leftExposureCount);
        builder.append(";orders=").append(orderIds(items, index));
        return builder.toString();
    }

    public static String getAllOrderVrParamsVideoAd(List<AdInsideVideoItem> items, List<AdInsideEmptyItem> emptyItems) {
        StringBuilder empty = new StringBuilder();
        if (emptyItems != null) {
            for (AdInsideEmptyItem item : emptyItems) {
                if (item != null && item.orderItem != null) {
                    empty.append(empty.length() == 0 ? "" : ",").append(item.orderItem.orderId);
                }
            }
        }
        return "orders=" + orderIds(items, 0) + ";empty=" + empty;
    }

    private static String orderIds(List<AdInsideVideoItem> items, int from) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (int i = Math.max(from, 0); i < items.size(); i++) {
                AdInsideVideoItem item = items.get(i);
                if (item != null && item.orderItem != null) {
                    builder.append(builder.length() == 0 ? "" : ",").append(item.orderItem.orderId);
                }
            }
        }
        return builder.toString();
    }
}
