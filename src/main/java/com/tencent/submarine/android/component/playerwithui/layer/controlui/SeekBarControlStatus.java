/*
 * State where only the seek bar shows; each switch plays the seek-only-to-X animation, shows the
 * target's controls and returns a new state.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerControlConstants;

import java.util.EnumSet;

public class SeekBarControlStatus extends ControlStatusType {

    @Override
    ControlStatus getControlStatus() {
        return ControlStatus.SEEK_BAR_ONLY;
    }

    @Override
    protected ControlStatusType switchChangeStatus(final ControlStatus status, final BasePlayerControlUI basePlayerControlUI) {
        // Asking for SEEK_BAR_ONLY again returns this with no animation, so the caller just has
        // its hide timer stopped.
        if (status == ControlStatus.NONE) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().seekOnlyToNone();
            basePlayerControlUI.showControls(EnumSet.noneOf(PlayerControlConstants.Controls.class));
        } else if (status == ControlStatus.ALL) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().seekOnlyToAll();
            basePlayerControlUI.showControls(EnumSet.allOf(PlayerControlConstants.Controls.class));
        } else if (status == ControlStatus.TITLE_ONLY) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().seekOnlyToTitleOnly();
            basePlayerControlUI.showControls(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_TITLE_ROW));
        } else {
            return this;
        }
        return newControlStatusType(status);
    }

    @Override
    PlayerUiState getPlayerUiStateAfterClick() {
        return null;
    }

}
