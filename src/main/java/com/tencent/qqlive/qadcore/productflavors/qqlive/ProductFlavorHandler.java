package com.tencent.qqlive.qadcore.productflavors.qqlive;

import com.tencent.qqlive.ona.protocol.jce.AdInsideCoolAdxPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideCoolSpaPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;

/**
 * What this app's flavour reads differently: its standard (view type 1) and ADX (view type 2)
 * pause ads come in the layout of the in-house and ADX pause items.
 */
public class ProductFlavorHandler {

    /** The standard pause ad of a template item; null if it has no data or does not decode. */
    public static AdInsideCoolSpaPauseItem getInsideCoolSpaPauseItem(AdTempletItem item) {
        return item == null ? null : AdCoreUtils.safeBytesToJce(item.data, new AdInsideCoolSpaPauseItem());
    }

    /** The ADX pause ad of a template item; null if it has no data or does not decode. */
    public static AdInsideCoolAdxPauseItem getInsideCoolAdxPauseItem(AdTempletItem item) {
        return item == null ? null : AdCoreUtils.safeBytesToJce(item.data, new AdInsideCoolAdxPauseItem());
    }
}
