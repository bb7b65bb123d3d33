// Stand-in for the carrier (free-data card) SDK's entry: hands out the card manager, whose H5 helpers
// carry no carrier service here (no URL is ever delivered).
package pelmelix.common;

import android.app.Activity;

import kingcard.h5.KingCardH5Helper;

public class KcSdkManager {
    private static final KcSdkManager INSTANCE = new KcSdkManager();
    private final KingCardManager kingCardManager = new KingCardManager();

    public static KcSdkManager getInstance() {
        return INSTANCE;
    }

    public KingCardManager getKingCardManager() {
        return kingCardManager;
    }

    public static class KingCardManager {
        /** Null without an activity, as the H5 page then has nothing to attach to. */
        public KingCardH5Helper createH5Helper(Activity activity) {
            return activity == null ? null : new KingCardH5Helper(activity);
        }
    }
}
