package com.tencent.qapmsdk.impl.instrumentation;

import android.view.View;

/**
 * Stand-in for the APM SDK's user-action hooks (not served): clicks and key presses are handed in; no
 * timing is kept.
 */
public class QAPMActionInstrumentation {

    public static void onClickEventEnter(View view, Object target) {
    }

    public static void onClickEventExit() {
    }

    public static void onKeyDownAction(int keyCode, String name) {
    }
}
