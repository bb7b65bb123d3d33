package com.tencent.submarine.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.tencent.qqlive.modules.vb.wrapperloginservice.WrapperLoginDaemon;
import com.tencent.submarine.application.SubmarineApplication;

import org.robolectric.Robolectric;

/**
 * The app's Application as the Robolectric host runs it (robolectric.properties): like a device,
 * the host answers the app's binding to its own login daemon service (started at the app's launch)
 * with the service's binder. A test may still bind its own.
 */
public class HostApplication extends SubmarineApplication {
    @Override
    public void onCreate() {
        Intent intent = new Intent(this, WrapperLoginDaemon.class);
        WrapperLoginDaemon daemon = Robolectric.buildService(WrapperLoginDaemon.class, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, WrapperLoginDaemon.class),
                daemon.onBind(intent));
        super.onCreate();
    }
}
