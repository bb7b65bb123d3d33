/*
 * State with every control hidden; a click from here asks for SHOW_CONTROL_BAR, and a switch plays
 * the none-to-X animation and shows the target's control set.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerControlConstants;

import java.util.EnumSet;

public class NoneControlStatus extends ControlStatusType {

    @Override
    ControlStatus getControlStatus() {
        return ControlStatus.NONE;
    }

    @Override
    PlayerUiState getPlayerUiStateAfterClick() {
        return PlayerUiState.SHOW_CONTROL_BAR;
    }

    @Override
    protected ControlStatusType switchChangeStatus(final ControlStatus status, final BasePlayerControlUI basePlayerControlUI) {
        // Requesting NONE again falls to the else branch and returns this unchanged, with no
        // animation; changeToControlStatus still finds a match and just stops the hide timer.
        if (status == ControlStatus.ALL) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().noneToAll();
            basePlayerControlUI.showControls(EnumSet.allOf(PlayerControlConstants.Controls.class));
        } else if (status == ControlStatus.SEEK_BAR_ONLY) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().noneToSeekOnly();
            basePlayerControlUI.showControls(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_SEEK_BAR));
        } else if (status == ControlStatus.TITLE_ONLY) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().noneToTitleOnly();
            basePlayerControlUI.showControls(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_TITLE_ROW));
        } else {
            return this;
        }
        // Only the three real transitions reach here and produce a new state object.
        return newControlStatusType(status);
    }

}
