// Replacement for the APM SDK's launch-monitor installer (outside SDK): keeps the marker files that
// switch the next launch's monitoring on, in the app's files folder.
package com.tencent.rmonitor.launch;

import com.tencent.rmonitor.base.meta.BaseInfo;

import java.io.File;
import java.io.IOException;

public class AppLaunchMonitorInstaller {

    public static File getMarkerFile(String name) {
        return BaseInfo.app == null ? null : new File(BaseInfo.app.getFilesDir(), name);
    }

    public static boolean createFile(String name) {
        File file = getMarkerFile(name);
        try {
            return file != null && (file.exists() || file.createNewFile());
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String name) {
        File file = getMarkerFile(name);
        return file != null && (!file.exists() || file.delete());
    }
}
