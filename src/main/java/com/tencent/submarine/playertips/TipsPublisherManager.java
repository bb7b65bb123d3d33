/*
 * Reads the tip lines once per process and schedules each as a short toast on the handler, the
 * first one interval after the call and each later one a further interval on.
 */
package com.tencent.submarine.playertips;

import android.text.TextUtils;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The player's operation tips: once a run, the tips of the remote config "config_player_tips"
 * (lines of text) are shown one after another, an interval apart.
 */
public class TipsPublisherManager {
    private static final String TAG = "TipsPublisherManager";
    private static final String CONFIG_KEY = "config_player_tips";
    private static final long TIPS_INTERVAL_MS = 5000L;
    private static final TipsPublisherManager INSTANCE = new TipsPublisherManager();

    private final AtomicBoolean started = new AtomicBoolean(false);

    public static TipsPublisherManager getInstance() {
        return INSTANCE;
    }

    public void startPublishTipsTask() {
        // getAndSet lets only the first call through, even when two calls race; the flag stays set
        // when the config is empty, so a later call never reads the config again.
        if (started.getAndSet(true)) {
            return;
        }
        String config = TabManagerHelper.getConfigString(CONFIG_KEY);
        if (TextUtils.isEmpty(config)) {
            QQLiveLog.i(TAG, "no tips");
            return;
        }
        String[] tips = config.split("\n");
        for (int i = 0; i < tips.length; i++) {
            String tip = tips[i].trim();
            if (!tip.isEmpty()) {
                // The delay follows the raw line index, blank lines included: for "a\n\nb", a
                // shows at 5000 ms and b at 15000 ms.
                HandlerUtils.postDelayed(() -> ToastHelper.showShortToast(Config.getContext(), tip),
                        (i + 1) * TIPS_INTERVAL_MS);
            }
        }
    }
}
