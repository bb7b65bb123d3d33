/*
 * Debug screen based on RFix's developer activity. It overrides only the local-patch action, so
 * that action passes a fixed patch file path to RFix after logging it. Touch, configuration and
 * user-interaction events are reported to EventCollector and SilentCallMonitor around the default
 * handling.
 */
package com.tencent.submarine.ui.debug;

import android.content.res.Configuration;
import android.os.Build;
import android.view.MotionEvent;

import androidx.annotation.RequiresApi;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.rfix.lib.RFix;
import com.tencent.rfix.lib.dev.AbsRFixDevActivity;
import com.tencent.submarine.basic.basicapi.BasicApplication;

public class RFixDebugActivity extends AbsRFixDevActivity {

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void applyPathInSDCard() {
        // Built from the package name; for example, package com.example gives
        // /sdcard/Android/data/com.example/files/RFix-patch.apk.
        String sdCardPath = "/sdcard/Android/data/"+BasicApplication.getAppContext().getPackageName()+"/files/RFix-patch.apk";
        addLogInfo(String.format("安装本地补丁: %s", sdCardPath));
        // Hands the path to RFix; this method does not check that the file exists.
        RFix.getInstance().onPatchReceived(sdCardPath);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The touch is reported before dispatch with false, and after it with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false , true);

        boolean result = super.dispatchTouchEvent(event);

        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, result , false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
