// Replacement of the teen-guardian SDK module's API (not served): the manager the app hands the
// module through the service registry (entry qqlive_modules_vb_teenguardian_export_IVBTeenGuardianMgr).
// Nothing in the app calls a member of it.
package com.tencent.qqlive.modules.vb.teenguardian.export;

public interface IVBTeenGuardianMgr {
}
