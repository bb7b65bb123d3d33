// Replacement of the teen-guardian SDK module's API (not served): the common type of the listeners
// that IVBTeenGuardianService keeps.
package com.tencent.qqlive.modules.vb.teenguardian.export;

public interface ITeenGuardianListener {
}
