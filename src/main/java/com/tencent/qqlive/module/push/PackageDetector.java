/*
 * Registers one receiver for app installs and removals on the first getInstance call and passes
 * each broadcast, with the changed app's package name, to every registered detector.
 */
package com.tencent.qqlive.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when an app is installed or removed.
 */
class PackageDetector {
    private static PackageDetector sInstance;
    private final CopyOnWriteArrayList<IPackageDetector> mDetectors = new CopyOnWriteArrayList<>();

    private PackageDetector(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // These broadcasts carry the package as a "package:" URI, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The package name is the URI's scheme-specific part, e.g.
                // "package:com.example.app" gives "com.example.app"; with no data it is null.
                String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
                for (IPackageDetector detector : mDetectors) {
                    if (added) {
                        detector.onAdd(context, packageName);
                    } else {
                        detector.onRemove(context, packageName);
                    }
                }
            }
        }, filter);
    }

    static synchronized PackageDetector getInstance(Context context) {
        // The context matters only on the first call; later calls return the same instance.
        if (sInstance == null) {
            sInstance = new PackageDetector(context);
        }
        return sInstance;
    }

    void register(IPackageDetector detector) {
        // addIfAbsent keeps a detector from being called twice per event.
        mDetectors.addIfAbsent(detector);
    }

    interface IPackageDetector {
        void onAdd(Context context, String packageName);

        void onRemove(Context context, String packageName);
    }
}
