package com.tencent.qqlive.player;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.playerinterface.IQAdPlayerView;
import com.tencent.qqlive.tvkplayer.api.TVKStandInPlayerView;

/**
 * Helpers for views the ads put over the player.
 */
public final class QAdPlayerUtils {
    private QAdPlayerUtils() {
    }

    /** Adds the view over the player view, centred, at its own size; taken from any parent it had. */
    public static void addViewToParentCenter(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        parent.addView(view, params);
    }

    /** The view an ad video renders in (the engine's; the type of view is the engine's choice here). */
    public static IQAdPlayerView createQAdPlayerView(Context context, int type) {
        return new TVKStandInPlayerView(context);
    }
}
