/*
 * Turns the player control visibility modes into state objects. create maps each ControlStatus to
 * its concrete subtype. switchTo lets the current subtype choose the next one through createFor,
 * which may return a type with a different status than requested. The host is always told before
 * the change, but it hears about a completed change, or about everything being shown, only when
 * the requested status was actually reached.
 */
package com.tencent.submarine.android.component.playerwithui.layer;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;

abstract class ControlStatusType {

    enum ControlStatus {
        NONE, TITLE_ONLY, SEEK_BAR_ONLY, ALL
    }

    static ControlStatusType create(ControlStatus status) {
        switch (status) {
            case NONE:
                return new NoneStatusType();
            case TITLE_ONLY:
                return new TitleOnlyStatusType();
            case SEEK_BAR_ONLY:
                return new SeekBarOnlyStatusType();
            case ALL:
                return new AllStatusType();
            default:
                // Only reachable for an enum value added without a case; a null status throws
                // NullPointerException at the switch instead.
                throw new IllegalArgumentException("Incorrect ControlStatus");
        }
    }

    ControlStatusType switchTo(ControlStatus status, ControlHost host) {
        host.onBeforeStatusChange();
        ControlStatusType newType = createFor(status, host);
        // A subtype may refuse or redirect a transition by returning another status, in which case
        // the host gets no change callbacks.
        if (newType.getStatus() == status) {
            host.onStatusChanged();
            if (status == ControlStatus.ALL) {
                host.onAllStatusShown();
            }
        }
        return newType;
    }

    abstract ControlStatus getStatus();

    abstract PlayerUiState getUiState();

    abstract ControlStatusType createFor(ControlStatus status, ControlHost host);
}
