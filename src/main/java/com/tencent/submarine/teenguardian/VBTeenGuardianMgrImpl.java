package com.tencent.submarine.teenguardian;

import com.tencent.qqlive.modules.vb.teenguardian.export.IVBTeenGuardianMgr;

/**
 * The app's teen-guardian manager for the module, made by the service registry.
 */
public class VBTeenGuardianMgrImpl implements IVBTeenGuardianMgr {
}
