// Replacement of the teen-guardian SDK module's API (not served): told when the teen-guardian
// config changes (the mode), hits a limit, or is refreshed.
package com.tencent.qqlive.modules.vb.teenguardian.export;

public interface ITeenGuardianConfigListener extends ITeenGuardianListener {
    void onTeenGuardianConfigChange();

    void onTennGuardianLimit();

    void onTeenGuardianConfigRefresh();
}
