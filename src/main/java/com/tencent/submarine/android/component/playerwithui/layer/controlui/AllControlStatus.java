/*
 * State for the fully shown control bar: a click from here asks for GOLD_ONLY, and a switch plays
 * the matching all-to-X bottom animation, shows that control set and returns a new state object
 * for the target.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerControlConstants;

import java.util.EnumSet;

public class AllControlStatus extends ControlStatusType {

    @Override
    ControlStatus getControlStatus() {
        return ControlStatus.ALL;
    }

    @Override
    PlayerUiState getPlayerUiStateAfterClick() {
        return PlayerUiState.GOLD_ONLY;
    }

    @Override
    protected ControlStatusType switchChangeStatus(final ControlStatus status, final BasePlayerControlUI basePlayerControlUI) {
        if (status == ControlStatus.NONE) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().allToNone();
            basePlayerControlUI.showControls(EnumSet.noneOf(PlayerControlConstants.Controls.class));
        } else if (status == ControlStatus.SEEK_BAR_ONLY) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().allToSeekOnly();
            basePlayerControlUI.showControls(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_SEEK_BAR));
        } else if (status == ControlStatus.TITLE_ONLY) {
            basePlayerControlUI.getBottomPlayerUIAnimManager().allToTitleOnly();
            basePlayerControlUI.showControls(EnumSet.of(PlayerControlConstants.Controls.CONTROLS_TITLE_ROW));
        }
        return newControlStatusType(status);
    }

}
