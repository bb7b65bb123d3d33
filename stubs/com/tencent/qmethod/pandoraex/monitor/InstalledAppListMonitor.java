// Replacement for the privacy-call monitor SDK (outside SDK): a pass-through to the package manager.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class InstalledAppListMonitor {
    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, flags);
    }
}
