package com.tencent.submarine.android.component.playerwithui.controller.controllbar;

/**
 * What the icons and title bar ask of the control bar: reset or stop its auto-hide timer, allow
 * or forbid auto hiding, hide all controls.
 */
public interface ControlBarActionRequester
        extends com.tencent.submarine.android.component.playerwithui.controller.manager.ControlBarActionRequester {
}
