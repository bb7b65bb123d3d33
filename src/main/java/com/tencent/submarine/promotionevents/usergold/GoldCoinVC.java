package com.tencent.submarine.promotionevents.usergold;

import com.tencent.submarine.promotionevents.manager.GoldTipsQueueManager;
import com.tencent.submarine.promotionevents.manager.entity.GoldTips;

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
}
