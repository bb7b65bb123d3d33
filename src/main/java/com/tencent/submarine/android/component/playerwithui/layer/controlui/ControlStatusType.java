/*
 * Base of a small state machine for which player controls are visible: each of the four
 * ControlStatus values has a subclass that knows its own outgoing transitions, and
 * newControlStatusType builds the object for a value. A switch hands back the state object to hold
 * next instead of changing this one, and the base method then sets the hide timer from the result.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;

abstract class ControlStatusType {

    enum ControlStatus {
        NONE, TITLE_ONLY, SEEK_BAR_ONLY, ALL
    }

    static ControlStatusType newControlStatusType(@NonNull ControlStatus controlStatus) {
        // Each call builds a new instance; a null value fails on the switch itself before the
        // default branch is reached.
        switch (controlStatus) {
            case ALL:
                return new AllControlStatus();
            case SEEK_BAR_ONLY:
                return new SeekBarControlStatus();
            case NONE:
                return new NoneControlStatus();
            case TITLE_ONLY:
                return new TitleControlStatus();
            default:
                throw new IllegalArgumentException("Incorrect ControlStatus");
        }
    }

    /**
     * 切换状态，该函数实现模板模式，不同的状态切换逻辑需要子类实现 {@link #switchChangeStatus}
     *
     * @param targetControlStatus 切换到的controlStatus状态
     * @return 切换目标状态的实体
     */
    ControlStatusType changeToControlStatus(@NonNull ControlStatus targetControlStatus, @NonNull BasePlayerControlUI basePlayerControlUI) {
        ControlStatusType switchAfterControlStatusType = switchChangeStatus(targetControlStatus, basePlayerControlUI);
        // The timer is touched only when the switch reached the target; it is then stopped and
        // re-armed only for ALL, so NONE to ALL starts it while ALL to TITLE_ONLY leaves it
        // stopped.
        if (switchAfterControlStatusType.getControlStatus() == targetControlStatus) {
            basePlayerControlUI.stopHideTimer();
            if (targetControlStatus == ControlStatus.ALL) {
                basePlayerControlUI.startHideTimer();
            }
        }
        return switchAfterControlStatusType;
    }

    /**
     * The same switch when the full bar first shows (isInit): the states' transitions do not
     * differ for it.
     */
    ControlStatusType changeToControlStatus(@NonNull ControlStatus targetControlStatus,
            @NonNull BasePlayerControlUI basePlayerControlUI, boolean isInit) {
        return changeToControlStatus(targetControlStatus, basePlayerControlUI);
    }

    abstract ControlStatusType switchChangeStatus(ControlStatus targetControlStatus, BasePlayerControlUI basePlayerControlUI);

    abstract ControlStatus getControlStatus();

    abstract PlayerUiState getPlayerUiStateAfterClick();
}
