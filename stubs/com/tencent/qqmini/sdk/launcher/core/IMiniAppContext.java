package com.tencent.qqmini.sdk.launcher.core;

import android.app.Activity;

/**
 * Stand-in for the mini-game SDK's (not served) view of a running game, as the host sees it.
 */
public interface IMiniAppContext {
    Activity getAttachedActivity();
}
