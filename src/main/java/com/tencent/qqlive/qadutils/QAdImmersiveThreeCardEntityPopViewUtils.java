package com.tencent.qqlive.qadutils;

import android.content.Context;

import com.tencent.qqlive.protocol.pb.AdFloatCardEntity;
import com.tencent.qqlive.protocol.pb.AdFloatCardEntityType;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.AbstractQAdImmersiveEntityPopView;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.big.BigCardView;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.idle.IdleCardView;

/**
 * Makes the float cards of an immersive ad page from their entities: no entity, no card. The idle
 * and the small card are drawn as the idle card; the big card as the big one.
 */
public class QAdImmersiveThreeCardEntityPopViewUtils {
    private QAdImmersiveThreeCardEntityPopViewUtils() {
    }

    public static AbstractQAdImmersiveEntityPopView createIdleCardView(AdFloatCardEntity entity, Context context) {
        return entity == null || context == null ? null
                : typed(new IdleCardView(context), AdFloatCardEntityType.AD_FLOAT_CARD_ENTITY_TYPE_IDLE);
    }

    public static AbstractQAdImmersiveEntityPopView createSmallCardView(AdFloatCardEntity entity, Context context) {
        return entity == null || context == null ? null
                : typed(new IdleCardView(context), AdFloatCardEntityType.AD_FLOAT_CARD_ENTITY_TYPE_SMALL);
    }

    public static AbstractQAdImmersiveEntityPopView createBigCardView(AdFloatCardEntity entity, Context context) {
        return entity == null || context == null ? null
                : typed(new BigCardView(context), AdFloatCardEntityType.AD_FLOAT_CARD_ENTITY_TYPE_BIG);
    }

    private static AbstractQAdImmersiveEntityPopView typed(AbstractQAdImmersiveEntityPopView view, AdFloatCardEntityType type) {
        view.setType(type);
        return view;
    }
}
