package com.tencent.submarine.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.tencent.qqlive.modules.vb.wrapperloginservice.WrapperLoginDaemon;
import com.tencent.submarine.application.SubmarineApplication;
import com.tencent.submarine.init.task.main.LifeCycleInitTask;

import org.robolectric.Robolectric;

/**
 * The app's Application as the Robolectric host runs it (robolectric.properties): like a device,
 * the host answers the app's binding to its own login daemon service (bound by a launch task while
 * the app attaches) with the service's binder; the service is created when the binding is answered,
 * once the main looper runs. A test may still bind its own.
 */
public class HostApplication extends SubmarineApplication {
    private IBinder mDaemonBinder;

    @Override
    protected void attachBaseContext(Context base) {
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(base.getPackageName(), WrapperLoginDaemon.class.getName()), new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        return daemonBinder().queryLocalInterface(descriptor);
                    }
                });
        super.attachBaseContext(base);
        // Each test's Application stands for a new process of the app, but the launch tasks run once a process (for
        // the test JVM's first Application): the activity stack is installed on each one as its launch task does,
        // so that no screen of an earlier test counts as open in this one.
        new LifeCycleInitTask().execute();
    }

    private synchronized IBinder daemonBinder() {
        if (mDaemonBinder == null) {
            Intent intent = new Intent(this, WrapperLoginDaemon.class);
            WrapperLoginDaemon daemon = Robolectric.buildService(WrapperLoginDaemon.class, intent).create().get();
            mDaemonBinder = daemon.onBind(intent);
        }
        return mDaemonBinder;
    }
}
