// Replacement of the teen-guardian SDK module's API (not served): told when teen-guardian mode is
// switched on or off.
package com.tencent.qqlive.modules.vb.teenguardian.export;

public interface ITeenGuardianModeSwitchListener extends ITeenGuardianListener {
    void onTeenGuardianModeSwitch(boolean isOpen);
}
