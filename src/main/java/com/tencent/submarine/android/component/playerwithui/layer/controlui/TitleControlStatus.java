/*
 * State where only the title row shows; a click from here asks for SHOW_CONTROL_BAR, and a switch
 * plays the title-only-to-X animation and shows the target's control set.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerControlConstants;

import java.util.EnumSet;

public class TitleControlStatus extends ControlStatusType {

    @Override
    ControlStatus getControlStatus() {
        return ControlStatus.TITLE_ONLY;
    }

    @Override
    PlayerUiState getPlayerUiStateAfterClick() {
        return PlayerUiState.SHOW_CONTROL_BAR;
    }

    @Override
    protected ControlStatusType switchChangeStatus(final ControlStatus status, final BasePlayerControlUI basePlayerControlUI) {
        // All four values have their own branch, so, unlike the other states, asking for
        // TITLE_ONLY again still replays an animation and returns a fresh instance rather than
        // this.
        if (status == ControlStatus.NONE) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().titleOnlyToNone();
            basePlayerControlUI.showControls(EnumSet.noneOf(PlayerControlConstants.Controls.class));
        } else if (status == ControlStatus.SEEK_BAR_ONLY) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().titleOnlyToSeekOnly();
            basePlayerControlUI.showControls(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_SEEK_BAR));
        } else if (status == ControlStatus.ALL) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().titleOnlyToAll();
            basePlayerControlUI.showControls(EnumSet.allOf(PlayerControlConstants.Controls.class));
        } else if (status == ControlStatus.TITLE_ONLY) {
            // Because the returned object matches the target, changeToControlStatus also stops the
            // hide timer on this self-transition.
            basePlayerControlUI.getBottomPlayerUIAnimManager().titleOnlyToTitleOnly();
            basePlayerControlUI.showControls(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_TITLE_ROW));
        } else {
            return this;
        }
        return newControlStatusType(status);
    }

}
