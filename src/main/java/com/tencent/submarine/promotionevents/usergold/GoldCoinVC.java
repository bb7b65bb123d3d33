package com.tencent.submarine.promotionevents.usergold;

import android.content.Context;

import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.promotionevents.manager.GoldTipsQueueManager;
import com.tencent.submarine.promotionevents.manager.entity.GoldTips;
import com.tencent.submarine.promotionevents.redenvelope.model.RedEnvelopeRequestModel;

/**
 * Controls the gold coin on the player: the gold tips it shows.
 */
public class GoldCoinVC {
    private static final GoldCoinVC INSTANCE = new GoldCoinVC();

    public static GoldCoinVC getInstance() {
        return INSTANCE;
    }

    /** Shows the tip at once, ahead of the waiting tips. */
    public void showImmediateTips(GoldTips tips) {
        showImmediateTips(tips, null);
    }

    /** Shows the tip at once; the listener is told when it shows, hides or is tapped. */
    public void showImmediateTips(GoldTips tips, GoldTipsStateListener listener) {
        GoldTipsQueueManager.getInstance().showImmediately(tips, listener);
    }

    /** Opens the user's wallet: the withdraw page of the coins, in an H5 page. */
    public void openWallet(Context context) {
        Action action = new Action();
        action.url = ActionUtils.createUrlBuilderByPath("H5CommonActivity")
                .appendParams("url", RedEnvelopeRequestModel.getWithDrawPageUrl()).getUrl();
        ActionUtils.doAction(context, action);
    }
}
