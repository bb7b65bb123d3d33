// Replacement of the teen-guardian SDK module's service API (not served), with the members the app
// calls. VBTeenGuardianService is its stand-in implementation.
package com.tencent.qqlive.modules.vb.teenguardian.service;

import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.TeenGuardianModeSwitchRequest;
import com.tencent.qqlive.modules.vb.teenguardian.export.ITeenGuardianListener;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigOperation;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenPassword;

public interface IVBTeenGuardianService {
    void registerTeenGuardianListener(ITeenGuardianListener listener);

    void unregisterTeenGuardianListener(ITeenGuardianListener listener);

    boolean isTeenModeOpen();

    /** Sets the mode; the second argument is an optional callback told the new mode. */
    void switchMode(boolean open, ITeenGuardianListener callback);

    void refreshConfigData();

    /** Makes the switch request whose answers go to the given listener; later sends use it. */
    void createModeSwitchRequest(TeenGuardianModeSwitchRequest.ITeenModeSwitchRequestListener listener);

    void sendSwitchModeRequest(SubmarineTeenPassword password, SubmarineTeenConfigOperation operation);
}
