package com.tencent.qqlive.modules.vb.push.impl.output

/**
 * What tapping a local notification opens; actionTarget names it.
 */
enum class LocalMessageActionType(val value: Int) {
    NO_ACTION(0),
    ACTIVITY(1),
    BROWSER(2),
    INTENT(3),
    PACKAGE(4)
}
